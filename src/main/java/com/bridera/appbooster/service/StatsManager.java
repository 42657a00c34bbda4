/*
 * Persists usage statistics in four SharedPreferences files, each keyed by the decimal string of a
 * type id: action counts and error codes in actionStats, latest-switch records in switchStats,
 * latest-pattern records in patternStats and integer lists in mulDataStats. Records are stored as
 * text of the form time&count[,values][&errorCode]; repeated, written by serializeStats and read
 * back by parseStats. getActionStats and getSwitchStats gather the records of each id in
 * StatsRecord.TYPES and turn them into SoftUsageInfo through toStatsList. The static helpers go
 * through getInstance, which binds the singleton to the application context, and resetInstance
 * drops it so the next call builds a new one; every write is committed synchronously.
 */
package com.bridera.appbooster.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridera.appbooster.model.StatsRecord;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.ArrayList;

import app.lock.SoftUsageInfo;

public class StatsManager {
	/**
	 * Names of the SharedPreferences files, not keys; keys inside each file are type ids as text.
	 */
	private static final String ACTION_STATS = "actionStats";
	private static final String SWITCH_STATS = "switchStats";
	private static final String PATTERN_STATS = "patternStats";
	private static final String MUL_DATA_STATS = "mulDataStats";
	private static StatsManager instance = null;
	private Context mContext = null;

	private StatsManager(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Double-checked creation under the class lock; the context comes from QQSecureApplication, so
	 * the first call must come after it is available.
	 */
	public static StatsManager getInstance() {
		if (instance == null) {
			synchronized (StatsManager.class) {
				if (instance == null) {
					instance = new StatsManager(
							QQSecureApplication.getContext());
				}
			}
		}
		return instance;
	}

	private SharedPreferences getActionPrefs() {
		return mContext.getSharedPreferences(ACTION_STATS,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getActionEditor() {
		return getActionPrefs().edit();
	}

	private SharedPreferences getSwitchPrefs() {
		return mContext.getSharedPreferences(SWITCH_STATS,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getSwitchEditor() {
		return getSwitchPrefs().edit();
	}

	private SharedPreferences getPatternPrefs() {
		return mContext.getSharedPreferences(PATTERN_STATS,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getPatternEditor() {
		return getPatternPrefs().edit();
	}
	
	private SharedPreferences getMulDataPrefs() {
		return mContext.getSharedPreferences(MUL_DATA_STATS,
				Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor getMulDataEditor() {
		return getMulDataPrefs().edit();
	}

	public static void countAction(int type) {
		// The key is the id in decimal, so type 12 is stored under "12".
		StatsManager.getInstance().recordAction(type, type + "", null);
	}

	public static void countActionWithValue(int type, String values) {
		StatsManager.getInstance().recordAction(type, type + "", values);
	}

	public static void reportError(int type, int errorCode) {
		StatsManager.getInstance()
				.recordErrorCode(type, type + "", errorCode);
	}

	/**
	 * Reloads the whole list for the key, bumps the record whose time equals the current
	 * millisecond or appends a new one with count 1, then rewrites the whole list; each call in a
	 * new millisecond adds one record, so the list grows until clearActionStats. Example: stored
	 * "1000&2;" at time 1000 becomes "1000&3;".
	 */
	private void recordAction(int typeId, String type, String values) {
		boolean isFindNow = false;
		long timeNow = System.currentTimeMillis();
		ArrayList<StatsRecord> list = parseStats(
				getActionPrefs().getString(type, null), typeId);
		for (int i = 0; i < list.size(); i++) {
			if (timeNow == list.get(i).time) {
				StatsRecord sr = list.get(i);
				sr.count++;
				if (values != null) {
					sr.values = mergeValue(sr.values, values);
				}
				isFindNow = true;
				break;
			}
		}
		if (isFindNow == false) {
			StatsRecord sr = new StatsRecord();
			sr.type = typeId;
			sr.time = timeNow;
			sr.count = 1;
			if (values != null) {
				sr.values = mergeValue(sr.values, values);
			}
			list.add(sr);
		}
		String argument = serializeStats(list);
		getActionEditor().putString(type, argument).commit();
	}

	/**
	 * Writes to the same actionStats file and key as recordAction, so action and error records
	 * share one list. On a same-millisecond match only the count rises and the stored errorCode is
	 * kept; an errorCode of 0 is not serialized and reads back as no error.
	 */
	private void recordErrorCode(int typeId, String type, int errorCode) {
		boolean isFindNow = false;
		long timeNow = System.currentTimeMillis();
		ArrayList<StatsRecord> list = parseStats(
				getActionPrefs().getString(type, null), typeId);
		for (int i = 0; i < list.size(); i++) {
			if (timeNow == list.get(i).time) {
				StatsRecord sr = list.get(i);
				sr.count++;
				isFindNow = true;
				break;
			}
		}
		if (isFindNow == false) {
			StatsRecord sr = new StatsRecord();
			sr.type = typeId;
			sr.time = timeNow;
			sr.count = 1;
			sr.errorCode = errorCode;
			list.add(sr);
		}
		String argument = serializeStats(list);
		getActionEditor().putString(type, argument).commit();
	}

	/**
	 * Returns null for a null list; records with count 0, which is what parseStats leaves on
	 * malformed text, are dropped. Time goes from milliseconds to whole seconds, so 1500 ms
	 * becomes 1.
	 */
	public ArrayList<SoftUsageInfo> toStatsList(ArrayList<StatsRecord> list) {
		ArrayList<SoftUsageInfo> statResult = null;
		if (list != null) {
			statResult = new ArrayList<SoftUsageInfo>();
			for (StatsRecord sr : list) {
				if (sr.count > 0) {
					SoftUsageInfo elementSe = new SoftUsageInfo();
					elementSe.setId(sr.type);
					elementSe.setCount("" + sr.count);
					if (sr.values != null) {
						elementSe.setDesc(sr.values);
					}
					elementSe.setTime((int) (sr.time / 1000));
					if (sr.errorCode != 0) {
						elementSe.values = new ArrayList<Integer>();
						elementSe.values.add(sr.errorCode);
					}
					statResult.add(elementSe);
				}
			}
		}
		return statResult;
	}

	public ArrayList<SoftUsageInfo> getActionStats() {
		ArrayList<StatsRecord> ses = new ArrayList<StatsRecord>();
		// Only ids listed in StatsRecord.TYPES are read; keys stored under other ids are never
		// reported.
		for (int type : StatsRecord.TYPES) {
			collectStats(ses, type + "", type);
		}
		return toStatsList(ses);
	}

	private void collectStats(ArrayList<StatsRecord> ses, String type,
			int typeId) {
		ses.addAll(parseStats(getActionPrefs().getString(type, null), typeId));
	}

	public void clearActionStats() {
		// Removes every key in actionStats, error records included.
		getActionEditor().clear().commit();
	}

	public static void resetInstance() {
		instance = null;
	}

	// 解析计数value的方法
	private ArrayList<StatsRecord> parseStats(String data, int typeId) {
		// Cuts the text at each ";" in turn: a segment with no "&" is skipped, the part before the
		// first "&" is the time (unparsable or 0 becomes now), and the rest is count[,values]
		// optionally followed by &errorCode. Any parse failure leaves count 0, and errorCode 0
		// when an error part is present. Example: "1000&3,a&5;" gives time 1000, count 3, values
		// "a", errorCode 5; text after the last ";" is ignored.
		ArrayList<StatsRecord> serializedList = new ArrayList<StatsRecord>();
		if (data != null) {
			int index = 0;
			while ((index = data.indexOf(";")) != -1) {
				StatsRecord sr = new StatsRecord();
				String eachStatsRecord = data.substring(0, index);
				if (eachStatsRecord.indexOf("&") != -1) {
					sr.type = typeId;
					try {
						sr.time = Long.parseLong(eachStatsRecord.substring(0,
								eachStatsRecord.indexOf("&")));
					} catch (Exception e) {
						sr.time = 0;
					}
					if (sr.time == 0) {
						sr.time = System.currentTimeMillis();
					}

					String leftStats = eachStatsRecord.substring(eachStatsRecord
							.indexOf("&") + 1);
					if (leftStats.indexOf("&") != -1) {
						try {
							String statsValues = leftStats.substring(0,
									leftStats.indexOf("&"));
							if (statsValues.indexOf(",") != -1) {
								// split keeps only the piece after the first comma as values, so
								// "3,a,b" yields values "a".
								sr.count = Integer.parseInt(statsValues
										.split(",")[0]);
								sr.values = (statsValues.split(","))[1];
							} else {
								sr.count = Integer.parseInt(statsValues);
							}
							sr.errorCode = Integer.parseInt(leftStats
									.substring(leftStats.indexOf("&") + 1));
						} catch (Exception e) {
							sr.count = 0;
							sr.errorCode = 0;
						}
					} else {
						try {
							if (leftStats.indexOf(",") != -1) {
								sr.count = Integer.parseInt(leftStats
										.split(",")[0]);
								sr.values = (leftStats.split(","))[1];
							} else {
								sr.count = Integer.parseInt(leftStats);
							}
						} catch (Exception e) {
							sr.count = 0;
						}
					}
					serializedList.add(sr);
				}
				if (index == data.length()) {
					break;
				}
				// Moves past the ";" just handled so the next indexOf finds the following record.
				data = data.substring(index + 1);
			}
		}
		return serializedList;
	}

	// 额外添加的事件参数：以新值为准
	private String mergeValue(String origin, String newValue) {
		return newValue;
	}

	/**
	 * The type is not written because it is implied by the key. Example: time 1000, count 2,
	 * values "x", errorCode 0 gives "1000&2,x;".
	 */
	private String serializeStats(ArrayList<StatsRecord> list) {
		StringBuffer data = new StringBuffer();
		for (int j = 0; j < list.size(); j++) {
			data.append(list.get(j).time);
			data.append("&");
			data.append(list.get(j).count);
			if (list.get(j).values != null) {
				data.append(",");
				data.append(list.get(j).values);
			}
			if (list.get(j).errorCode != 0) {
				data.append("&");
				data.append(list.get(j).errorCode);
			}
			data.append(";");
		}
		return data.toString();
	}

	/**
	 * 开关统计：每个类型只保留最近一次记录
	 * 
	 * @param typeId
	 */
	public static void countSwitch(int typeId) {
		StatsManager.getInstance().recordSwitch(typeId, typeId + "", null);
	}

	public static void countSwitchWithValue(int typeId, String values) {
		StatsManager.getInstance().recordSwitch(typeId, typeId + "", values);
	}

	public static void removeSwitch(int typeId) {
		StatsManager.getInstance().removeSwitchEntry(typeId, typeId + "");
	}

	/**
	 * The key ends up holding exactly one record with count 1 at the current time, whatever was
	 * stored before.
	 */
	private void recordSwitch(int typeId, String type, String values) {
		removeSwitchEntry(typeId, type);
		ArrayList<StatsRecord> list = new ArrayList<StatsRecord>();
		long timeNow = System.currentTimeMillis();
		StatsRecord sr = new StatsRecord();
		sr.type = typeId;
		sr.time = timeNow;
		sr.count = 1;
		if (values != null) {
			sr.values = values;
		}
		list.add(sr);
		String argument = serializeStats(list);
		getSwitchEditor().putString(type, argument).commit();
	}

	private void removeSwitchEntry(int typeId, String type) {
		getSwitchEditor().remove(type).commit();
	}

	/**
	 * Same single-record replacement as recordSwitch, written to patternStats.
	 */
	private void recordPattern(int typeId, String type) {
		removePatternEntry(typeId, type);
		ArrayList<StatsRecord> list = new ArrayList<StatsRecord>();
		long timeNow = System.currentTimeMillis();
		StatsRecord sr = new StatsRecord();
		sr.type = typeId;
		sr.time = timeNow;
		sr.count = 1;
		list.add(sr);
		String argument = serializeStats(list);
		getPatternEditor().putString(type, argument).commit();
	}

	private void removePatternEntry(int typeId, String type) {
		getPatternEditor().remove(type).commit();
	}

	public ArrayList<SoftUsageInfo> getSwitchStats() {
		ArrayList<StatsRecord> ses = new ArrayList<StatsRecord>();
		for (int type : StatsRecord.TYPES) {
			collectSwitchStats(ses, type + "", type);
		}
		if(CrashHandler.isDebuggable()) {
			for(int i = 0; i < ses.size(); i++) {
				String action = "switch stats - switchType " + ses.get(i).type +
					" actionTime " + ses.get(i).time + " actionCount " + ses.get(i).count +
					" action ErrorCode " + ses.get(i).errorCode;
			}
		}
		// Reads switchStats for each id in StatsRecord.TYPES and converts them the same way as the
		// action records.
		return toStatsList(ses);
	}

	private void collectSwitchStats(ArrayList<StatsRecord> ses, String type,
			int typeId) {
		ses.addAll(parseStats(getSwitchPrefs().getString(type, null), typeId));
	}

	public static void countPattern(int typeId, int patternId) {
		// Despite its name this appends to mulDataStats, not patternStats: stored "3" under the
		// type's key plus patternId 5 gives "3|5".
		StatsManager.getInstance().recordMulData(typeId + "", patternId);
	}

	public void clearMulDataStats() {
		// Removes every list in mulDataStats.
		getMulDataEditor().clear().commit();
	}

	public ArrayList<SoftUsageInfo> getMulDataStats() {
		// One SoftUsageInfo per id in StatsRecord.TYPES that has a stored list; ids with nothing
		// stored are left out.
		ArrayList<SoftUsageInfo> seArray = new ArrayList<SoftUsageInfo>();
		for (int type : StatsRecord.TYPES) {
			SoftUsageInfo se = buildMulDataStat(type);
			if (se != null) {
				seArray.add(se);
			}
		}
		if (CrashHandler.isDebuggable()) {
			for (int i = 0; i < seArray.size(); i++) {
				String values = "";
				if (seArray.get(i).values != null) {
					for (int value : seArray.get(i).values) {
						values += value + ",";
					}
					values = values.substring(0, values.length() - 2);
				}
				String pattern = "multi value - id:" + seArray.get(i).id
						+ ", time " + seArray.get(i).time + ", desc:"
						+ seArray.get(i).desc + ", values:" + values
						+ ", param:" + seArray.get(i).count;
			}
		}
		return seArray;
	}

	private void recordMulData(String key, int data) {
		String statsContent = getMulDataPrefs().getString(key, null);
		if (statsContent == null) {
			statsContent = String.valueOf(data);
		} else {
			statsContent += ("|" + String.valueOf(data));
		}
		getMulDataEditor().putString(key, statsContent).commit();
	}

	/**
	 * Returns null when the key is absent; the "|" is escaped because split takes a regular
	 * expression.
	 */
	private ArrayList<Integer> parseMulData(String key) {
		ArrayList<Integer> list = null;
		String statsContent = getMulDataPrefs().getString(key, null);
		if (statsContent != null) {
			list = new ArrayList<Integer>();
			String[] statsArgv = statsContent.split("\\|");
			for (String element : statsArgv) {
				list.add(Integer.valueOf(element));
			}
		}
		return list;
	}

	/**
	 * Returns null when no list is stored; otherwise count is "1" and time is the current time in
	 * seconds, not when the values were recorded.
	 */
	private SoftUsageInfo buildMulDataStat(int type) {
		SoftUsageInfo se = new SoftUsageInfo();
		se.setId(type);
		se.setValues(parseMulData(type + ""));
		if (se.getValues() == null) {
			se = null;
		} else {
			se.setCount("1");
			se.setTime((int) (System.currentTimeMillis() / 1000));
		}
		return se;
	}
}
