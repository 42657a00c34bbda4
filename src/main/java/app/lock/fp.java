package app.lock;

/** Short name of {@link JceStruct}. */
public abstract class fp extends JceStruct {
}
