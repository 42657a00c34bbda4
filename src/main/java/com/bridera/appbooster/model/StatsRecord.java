package com.bridera.appbooster.model;

/**
 * One stored count of StatsManager: its type id, when it was counted, how often, the values and
 * error code that came with it.
 */
public class StatsRecord {
	/**
	 * Every type id the program counts (StatsManager.countAction/countSwitch/countPattern/
	 * reportError callers); only these are read back for the report.
	 */
	public static final int[] TYPES = { 29259, 29260, 29261, 29263, 29264, 29266, 29267, 29268, 29269,
			29270, 29271, 29272, 29273, 29274, 29275, 29276, 29277, 29278, 29279, 29280, 29281, 29282,
			29283, 29284, 29285, 29286, 29287, 29288, 29289, 29290, 29291, 29292, 29293, 29294, 29295,
			29296, 29297, 29298, 29299, 29300, 29301, 29302, 29303, 29304, 29305, 29306, 29307, 29315,
			29316, 29317, 29318, 29319, 29320, 29321, 29322, 29323, 29328, 29333, 29334, 29335, 29336,
			29337, 29338, 29339, 29340, 29341, 29342, 230001, 230002, 230003, 230053, 230144, 230146,
			230164, 230166, 230171, 230178 };

	public int type;
	public long time;
	public int count;
	public String values;
	public int errorCode;
}
