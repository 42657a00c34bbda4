package app.lock;

/** Return type of a RequestDispatcher store that no caller asks for; it has no fields. */
public final class ClientInfo extends JceStruct {
}
