/*
 * Maps each update data file to a single-bit flag and back, and expands the two selector bits into
 * concrete file flags. fileNames and fileFlags are parallel arrays: the name at index i is the
 * file for the flag at index i, and both lookups scan them linearly. Callers OR file flags into
 * one mask. FLAG_33554432 and FLAG_67108864 appear in no table row and take effect only inside
 * expandFlags.
 */
package com.tencent.tmsecure.module.update;

import app.lock.SoftListCategory;

public final class UpdateConstants {
	private UpdateConstants(){}

	public static final int TYPE_NONE = 0;
	public static final int TYPE_ONE = 1;

	/**
	 * Names are matched exactly, case included, by fileNameToFlag.
	 */
	public static final String NLDB_FILE = "nldb.sdb";
	public static final String MARK_DB_FILE = "mark_v1.sdb";
	public static final String RULE_STORE_FILE = "rule_store.sys";
	public static final String TRUST_URLS_FILE = "trusturls.dat";
	public static final String NET_INTERFACE_TRAFFIC_FILE = "net_interface_type_traffic_stat.dat";

	/**
	 * UpdateManagerImpl appends this to a download name when its source has a non-zero priority;
	 * fileNameToFlag does not strip it.
	 */
	public static final String PATCH_SUFFIX = ".patch";	
	
	/**
	 * Every flag below is one distinct bit, so masks combine with OR, a file is tested with &, and
	 * no bit is shared by two files.
	 */
	public static final int FLAG_2 = 0x2;
	public static final int FLAG_4 = 0x4;
	public static final int FLAG_16 = 0x10;
	public static final int FLAG_32 = 0x20;
	public static final int FLAG_64 = 0x40;
	public static final int FLAG_128 = 0x80;
	public static final int FLAG_256 = 0x100;
	public static final int FLAG_512 = 0x200;
	public static final int FLAG_1024 = 0x400;
	public static final int FLAG_2048 = 0x800;
	
	public static final int FLAG_4096 = 0x1000;
	public static final int FLAG_8192 = 0x2000;
	public static final int FLAG_16384 = 0x4000;
	public static final int FLAG_32768 = 0x8000;
	public static final int FLAG_65536 = 0x10000;
	public static final int FLAG_131072 = 0x20000;
	public static final int FLAG_262144 = 0x40000;
	public static final int FLAG_524288 = 0x80000;

	public static final int FLAG_1048576 = 0x100000;
	public static final int FLAG_2097152 = 0x200000;
	public static final int FLAG_33554432 = 0x2000000;
	public static final int FLAG_67108864 = 0x4000000;	
	
	public static final int FLAG_134217728 = 0x8000000;	
	public static final int FLAG_268435456 = 0x10000000;	
	public static final int FLAG_536870912 = 0x20000000;	
	
     /**
      * These names are built at class initialisation from each category's toString, lowercased,
      * plus '.dat'. They are therefore not compile-time constants and change if that toString
      * changes.
      */
     public static final String dataFileC = SoftListCategory.BLACKLIST_ROM_THIRDPART.toString()
			.toLowerCase() + ".dat";
     public static final String dataFileD = SoftListCategory.BLACKLIST_ROM.toString()
			.toLowerCase() + ".dat";
	 public static final String dataFileE = SoftListCategory.WHITELIST_ROM
			.toString().toLowerCase() + ".dat";
	 public static final String dataFileF = SoftListCategory.WHITELIST_COMMON.toString()
			.toLowerCase() + ".dat";
	
	 public static final String dataFileG = SoftListCategory.BLACKLIST_WITHPLUGIN
			.toString().toLowerCase() + ".dat";
	 public static final String dataFileH = SoftListCategory.WHITELIST_UNUSUAL
			.toString().toLowerCase() + ".dat";
	 public static final String dataFileI = SoftListCategory.PRIVACYLOCKLIST_USUAL
			.toString().toLowerCase() + ".dat";
	 public static final String dataFileJ=SoftListCategory.BLACKLIST_KILL_PROCESSES.toString().toLowerCase() + ".dat";
	 public static final String dataFileK=SoftListCategory.WHITELIST_KILL_PROCESS.toString().toLowerCase() + ".dat";
	 public static final String dataFileL=	SoftListCategory.WHITELIST_AUTO_ROOT.toString().toLowerCase() + ".dat";
	 public static final String dataFileM = SoftListCategory.WHITELIST_PERMISSION_CONTROL.toString()
				.toLowerCase() + ".dat";
	 public static final String dataFileN = SoftListCategory.CAMERA_SOFTWARE_LIST.toString()
				.toLowerCase() + ".dat";
	 public static final String dataFileO = SoftListCategory.DEEPCLEAN_SOFTWARE_LIST.toString()
				.toLowerCase() + ".dat";
	 public static final String dataFileP = SoftListCategory.DEEPCLEAN_SOFT_PATH_LIST.toString()
				.toLowerCase() + ".dat";
	 public static final String dataFileQ = SoftListCategory.PERMIS_MONITOR_LIST.toString()
				.toLowerCase() + ".dat";
	 public static final String dataFileR = SoftListCategory.NOTKILLLIST_KILL_PROCESSES.toString()
				.toLowerCase() + ".dat";
	 public static final String dataFileS = SoftListCategory.ADBLOCKING_REPORT_WHITE.toString()
				.toLowerCase() + ".dat";
	 public static final String dataFileT = SoftListCategory.DEEP_CLEAN_MEDIA_SRC_PATH.toString()
				.toLowerCase() + ".dat";
	 
	 /**
	  * This must stay declared after the dataFile fields, because static fields initialise in
	  * textual order and an earlier declaration would capture nulls. Its order must match
	  * fileFlags entry for entry, 23 each; H comes before G here.
	  */
	 public static final String[] fileNames = {
		 NLDB_FILE,
		 RULE_STORE_FILE,
		 TRUST_URLS_FILE,

		 NET_INTERFACE_TRAFFIC_FILE,
		 dataFileC,
		 dataFileD,
		 dataFileE,
		 dataFileF,
		 
		 dataFileH,
		 dataFileG,
		 dataFileI,
		 dataFileJ,
		 
		 dataFileK,
		 dataFileL,
		 dataFileM,
		 dataFileN,
		 
   	     dataFileO,
   	     dataFileP,
		 dataFileQ,
		 dataFileR,
		 dataFileS,
		 dataFileT,
		 
	     MARK_DB_FILE,
	 };
	 /**
	  * Parallel to fileNames, and the comments name the file at the same index. Moving or
	  * inserting an entry in one array without the other maps files to the wrong flags.
	  */
	 public static final int[] fileFlags = {
		 FLAG_2, // nldb.sdb
		 FLAG_4, // rule_store.sys
		 FLAG_16, // trusturls.dat
		 
		 FLAG_32,
		 FLAG_64, //SoftListCategory.BLACKLIST_ROM_THIRDPART dataFileC
		 FLAG_128, // SoftListCategory.BLACKLIST_ROM dataFileD
		 FLAG_256, // SoftListCategory.WHITELIST_ROM dataFileE
		 FLAG_512, // SoftListCategory.WHITELIST_COMMON dataFileF
		 
		 FLAG_1024, // SoftListCategory.WHITELIST_UNUSUAL dataFileH
		 FLAG_2048, // SoftListCategory.BLACKLIST_WITHPLUGIN dataFileG
		 FLAG_4096, // SoftListCategory.PRIVACYLOCKLIST_USUAL dataFileI
		 FLAG_8192,// SoftListCategory.BLACKLIST_KILL_PROCESSES dataFileJ
		 
		 FLAG_16384,// SoftListCategory.WHITELIST_KILL_PROCESS dataFileK
		 FLAG_32768,// SoftListCategory.WHITELIST_AUTO_ROOT dataFileL
		 FLAG_65536,// SoftListCategory.WHITELIST_PERMISSION_CONTROL dataFileM
		 FLAG_131072,// SoftListCategory.CAMERA_SOFTWARE_LIST dataFileN
		 
		 FLAG_262144,
		 FLAG_524288,
		 FLAG_1048576,
		 FLAG_2097152,
		 FLAG_134217728,
		 FLAG_268435456,
		 // mark_v1.sdb
		 FLAG_536870912
	 };
	 
	 
	/**
	 * Exact, case-sensitive match that returns the flag at the same index; fileName must not be
	 * null. An unknown name gives -1, whose bits are all set, so ANDing it with any non-zero mask
	 * reports a match.
	 */
	public static int fileNameToFlag(String fileName){
		for (int i=0;i<fileNames.length;++i) {
			if(fileName.equals(fileNames[i])) {
				return fileFlags[i];
			}
		}
		return -1;
	}
	
	/**
	 * Only one exact table flag resolves. A combined mask such as FLAG_2|FLAG_4 (0x6), or a
	 * selector bit, returns null.
	 */
	public static String flagToFileName(int fileFlag){
		for (int i=0;i<fileFlags.length;++i) {
			if(fileFlag == fileFlags[i]) {
				return fileNames[i];
			}
		}
		return null;		
	}
		
	// FLAG_33554432 selects every file; FLAG_67108864 adds the soft-list files to the given flags
	public static int expandFlags(int updateFlags) {
		// The all-files bit wins when both selectors are set, and the result holds only file bits:
		// for example 0x2000000 becomes 0x383FFFF6.
		if(((updateFlags & FLAG_33554432) != 0)) {
			int flags = 0;
			for(int fi : fileFlags){
				flags |= fi;
			}
			return flags;
		} 
		else if(((updateFlags & FLAG_67108864) != 0)) {
			// Here the input bits are kept, the selector included, and 18 more are added. FLAG_2,
			// FLAG_4, FLAG_16, FLAG_32 and FLAG_536870912 appear only if already present. The kept
			// selector bit matches no fileFlags entry, so the check loop ignores it.
			return updateFlags | FLAG_64 | FLAG_128 | FLAG_256 | FLAG_512 | FLAG_1024 | FLAG_2048 | FLAG_4096 
					| FLAG_8192| FLAG_16384 | FLAG_32768 | FLAG_65536 | FLAG_131072
					| FLAG_262144 | FLAG_524288| FLAG_1048576 | FLAG_2097152 |FLAG_134217728|FLAG_268435456;
		}
				
		// Masks without a selector bit pass through unchanged.
		return updateFlags;
	}
}
