package app.lock;

/** Short name of {@link JceUtil}. */
public class fq extends JceUtil {
}
