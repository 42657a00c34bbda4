/*
 * Carries a list of CloudInfoResponse items as tag 0 of a JCE struct. On read the list is
 * required, and a shared one-element prototype list, built the first time, gives the stream the
 * element type to decode.
 */
package app.lock;

import java.util.ArrayList;

/** Results of cloud tasks sent back to the server ("cmdinfores"). */
public final class ReportRequest extends JceStruct {
	static ArrayList<CloudInfoResponse> defaultItems;
	public ArrayList<CloudInfoResponse> items = null;

	public ReportRequest() {
	}

	public ReportRequest(ArrayList<CloudInfoResponse> items) {
		this.items = items;
	}

	@Override
	public void writeTo(JceOutputStream out) {
		out.write(items, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readFrom(JceInputStream in) {
		if (defaultItems == null) {
			defaultItems = new ArrayList<CloudInfoResponse>();
			defaultItems.add(new CloudInfoResponse());
		}
		items = (ArrayList<CloudInfoResponse>) in.read(defaultItems, 0, true);
	}
}
