package app.lock;

import java.util.HashMap;

/** One WUP call: its id, servant/function, the named values to send and, after handle, the reply. */
public class WupRequest {
	public int id;
	public RequestInfo info;
	public HashMap<String, Object> extras;
	public SessionHandler responsePacket;

	public WupRequest(int id, RequestInfo info) {
		this.id = id;
		this.info = info;
	}
}
