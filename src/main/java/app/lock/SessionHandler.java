package app.lock;

/** The reply packet of one WUP session, which RequestDispatcher.invoke reads values from. */
public class SessionHandler extends WupPacket {
}
