/*
 * Buffers integer pairs in memory as "type:data;" and appends them to one string in a PrefsStore
 * on commit. loadRecords parses the stored string back into pairs.
 */
package app.lock;

import android.text.TextUtils;

/**
 * 用于记录检查点数据，以"类型:数据;"的形式累积保存
 */
public class CheckpointRecorder {
	 
	private PrefsStore store = new PrefsStore("CheckPoint");
	
	private StringBuffer records = new StringBuffer();
	
	public static final int TYPE_PROGRESS = 0;
	public static final int TYPE_COMPLETE = 1;
	
	/**
	 * Does nothing if nothing is buffered. Otherwise it appends the buffer to the stored string
	 * and starts a fresh buffer.
	 */
	public void commit() {
		
		if(records.length() > 0) {
			String all = store.getString("data", null);
			if (all == null) {
				all = "";
			}
			all += (records.toString());
			
			store.putString("data", all, true);
			records = new StringBuffer();
		}
	}
	
	public void appendRecord(int type, int data) {
		records.append(type + ":" + data + ";");
	}
	
	/**
	 * "0:40;1:100;" gives {{0,40},{1,100}}; split drops the trailing empty piece. Returns null if
	 * nothing is stored. After parsing, it writes null under the key; a malformed entry throws
	 * before that write.
	 */
	public int[][] loadRecords() {
		String all = store.getString("data", null);
		int[][] array = null;
		if (all != null && !TextUtils.isEmpty(all)) {
			String[] speeds = all.split(";");
			array = new int[speeds.length][2];
			for (int i=0; i<array.length; i++) {
				String s = speeds[i];
				int index = s.indexOf(':');
				int st = Integer.parseInt(s.substring(0, index));
				int speed = Integer.parseInt(s.substring(index+1, s.length()));
				array[i][0] = st;
				array[i][1] = speed;
			}
			
			store.putString("data", null, true);
		}
		
		return array;
	}
}
