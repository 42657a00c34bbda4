package app.lock;

/** Return type of a RequestDispatcher store that no caller asks for; it has no fields. */
public final class AppInfo3 extends JceStruct {
}
