package app.lock;

public final class DataFileTable {
	/**
	 * Order matters: fileNames and fileIdForLanguage use positions in this array, with index 2 for
	 * zh and 3 for ja.
	 */
	public static final int[] fileIds = {
			40004,
	        40200,
	        40202, // zh
	        40201, // ja
			};
	
	public static final String zhFileName = intToString(fileIds[2]) + ".dat"; // zh
	public static final String[] fileNames = {
			intToString(fileIds[0]) + ".dat",
			intToString(fileIds[1]) + ".dat",
			intToString(fileIds[2]) + ".dat",
			intToString(fileIds[3]) + ".dat",
			};
	
	/**
	 * Returns null for an id not in fileIds; 40202 gives "40202.dat".
	 */
	public static String fileNameForId(int fileId) {
		String fileName = null;
		
		for (int i = 0; i < fileIds.length; i++) {
			if (fileId == fileIds[i]) {
				fileName = fileNames[i];
				break;
			}
		}
		
		return fileName;
	}

	public static String intToString(int i) {
		String rtnStr = "";
		try {
			rtnStr = Integer.toString(i);
		} catch (Exception e) {
		}
		return rtnStr;
	}
	
	public static boolean isKnownFileName(String fileName) {
		boolean rtnVal = false;
		
		if(fileName == null || fileName.length() == 0) {
			return rtnVal;
		}
		
		for (String str : fileNames) {
			if(fileName.equals(str)) {
				rtnVal = true;
				break;
			};
		}
		
		return rtnVal;
	}
	
	/**
	 * language must not be null; anything but "zh" or "ja" returns 0, which matches no id.
	 */
	public static int fileIdForLanguage(String language) {
	    if (language.equals("zh")) {
			return fileIds[2];
		}
	    if (language.equals("ja")) {
			return fileIds[3];
		}
	    
		return 0;
	}
}
