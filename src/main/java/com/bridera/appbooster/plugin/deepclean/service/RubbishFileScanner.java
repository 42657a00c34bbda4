/*
 * Builds the rubbish detail for one entry identified by md5. After the whitelist check, it loads
 * an encrypted rule list and finds the type-2 entry whose md5 matches. It then collects the type-3
 * entries whose md5 equals that entry's parent path into folder rules. Folder path types 1, 2 and
 * 4 turn off the media-extension filter for those folders, and type 3 excludes them. A recursive
 * walk of the parent folder then fills rubbishPaths and rubbishSize. These are instance fields
 * that each lookup resets and the walk helpers share.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.os.Environment;

import com.tencent.tmsecure.common.ManagerFactory;
import com.tencent.tmsecure.common.TMSApplication;
import com.bridera.appbooster.plugin.deepclean.model.RootPathInfo;
import com.bridera.pluginsdk.AbsPluginInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lock.CommElementInfo;
import app.lock.CommList;
import app.lock.DataFileTable;
import app.lock.ScanItem2;
import app.lock.ScanManager;
import app.lock.SecureStore;

public class RubbishFileScanner {
	/**
	 * Root that every rule path is appended to before it is compared with paths on disk.
	 */
	public final static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
	public long sizeTotal = 0;

	/**
	 * Lowercased full paths whose whole subtree the walk skips.
	 */
	private ArrayList<String> excludedDirs = null;
	/**
	 * Lowercased full paths whose direct files are kept even when their extension is a media one.
	 */
	private ArrayList<String> unfilteredDirs = null;

	ArrayList<String> rubbishPaths = null;
	long rubbishSize = 0;

	/**
	 * Appends the rule path to the storage root, lowercases the result and drops one trailing
	 * slash. For example, root "/storage/emulated/0" and "/Tencent/Cache/" give
	 * "/storage/emulated/0/tencent/cache". Nothing is inserted between root and path, so rule
	 * paths must start with a slash.
	 */
	private String toFullLowerPath(String path) {
		if (path == null)
			return null;
		String fullPath = (externalStoragePath + path).toLowerCase();
		if (fullPath.length() > 1 && fullPath.endsWith("/")) {
			fullPath = fullPath.substring(0, fullPath.length() - 1);
		}
		return fullPath;
	}

	/**
	 * 根据 md5 加载对应的垃圾详情
	 */
	public RootPathInfo loadRubbishDetail(String md5) {
		// md5 在黑白名单判断,在白名单中不扫描
		ScanManager scanManager = ManagerFactory.getManager(ScanManager.class);

		// Returns null when the package is whitelisted, so the md5 is not scanned.
		if (scanManager.isWhitelisted(md5)) {
			return null;
		}
		return findRubbishDetail(md5);
	}

	/**
	 * The detail of a package that passed the whitelist check.
	 */
	RootPathInfo findRubbishDetail(String md5) {
		RootPathInfo rubbishDetail = null;

		// 读取序列化的文件数据
		CommList list = SecureStore.loadDecrypted(TMSApplication.getApplicaionContext(),
				DataFileTable.fileNameForId(40200), DataFileTable.intToString(40200), new CommList(),
				"UTF-8");

		// A failed load or an empty list yields null, as for a whitelisted md5.
		if (list == null || list.entries == null) {
			AbsPluginInstance.getApplicationContext();
			return null;
		}

		int type = -1;
		String parentPath = null;

		// 寻找目的md5
		for (CommElementInfo p : list.entries) {
			if (p.id == null) {
				continue;
			}
			try {
				// A null or non-numeric id throws NumberFormatException, and that entry is
				// skipped.
				type = Integer.valueOf(p.id);
			} catch (NumberFormatException e1) {
				continue;
			}
			// 如果type为2，则是位于继发灾区的细节
			if (type == 2 && p.md5 != null) {
				// The first matching type-2 entry wins because of the break below.
				if (md5.equals(p.md5)) {
					rubbishDetail = new RootPathInfo();
					// The entry's fields are reused: size holds the app name, md5 the root path,
					// description the root name and version the parent path.
					rubbishDetail.setAppName(p.size);
					rubbishDetail.setRootPath(p.md5);
					rubbishDetail.rootName = p.description;
					parentPath = p.version;

					break;
				}
			}
		}

		// With no parent path, a matched detail is returned as built, before its files and size
		// are reset.
		if (rubbishDetail == null || parentPath == null) {
			return rubbishDetail;
		}

		// 继发灾区详情列表
		List<ScanItem2> detailList = new ArrayList<ScanItem2>();

		// 计算垃圾体积
		rubbishSize = 0;
		rubbishDetail.setFiles(null);
		rubbishDetail.setSize(0);

		// 类型 1、2、4 的路径不看后缀名直接显示，3 的路径排除不扫描
		// 遍历查找出符合条件的列表
		for (CommElementInfo p : list.entries) {
			// This second pass needs version, md5, size and url all set; any entry missing one is
			// ignored.
			if (p.version == null || p.md5 == null || p.size == null || p.url == null) {
				continue;
			}
			try {
				type = Integer.valueOf(p.id);
			} catch (NumberFormatException e) {
				continue;
			}

			// Only entries whose md5 equals the parent path belong to this detail.
			if (!parentPath.equals(p.md5)) {
				continue;
			}
			if (type == 3) {// 找出位于继发灾区的文件夹
				ScanItem2 detail = new ScanItem2();
				detail.paths = new ArrayList<String>();
				Integer pathType;
				try {
					// url carries the folder path type. A non-numeric value drops the entry.
					pathType = Integer.valueOf(p.url);
				} catch (NumberFormatException e) {
					continue;
				}
				if (pathType != null) {
					detail.itemType = pathType;
				}
				detail.label = p.size;
				detail.pkgKey = p.description;
				// version holds '#'-separated paths, so "/a#/b" becomes two folder paths.
				String[] paths = p.version.split("#");
				if (paths != null) {
					for (String path : paths) {
						detail.paths.add(path);
					}
					detailList.add(detail);
				}
			}
		}

		// 遍历继发灾区列表并统计路径
		rubbishPaths = new ArrayList<String>();
		excludedDirs = new ArrayList<String>();
		unfilteredDirs = new ArrayList<String>();

		// 筛选出排除和全部显示的文件夹路径
		for (ScanItem2 item : detailList) {
			int pathType;
			pathType = item.itemType;
			// Types 1, 2 and 4 disable the extension filter, type 3 excludes the folder, and any
			// other type is ignored.
			if (pathType == 1 || pathType == 2 || pathType == 4) {
				if (item.paths != null && item.paths.size() != 0) {
					for (String name : item.paths) {
						unfilteredDirs.add(toFullLowerPath(name));
					}
				}
				continue;
			}
			if (pathType == 3) {
				if (item.paths != null && item.paths.size() != 0) {
					for (String name : item.paths) {
						excludedDirs.add(toFullLowerPath(name));
					}
				}
				continue;
			}
		}

		scanDirectory(new File(toFullLowerPath(parentPath)));

		rubbishDetail.paths = rubbishPaths;
		rubbishDetail.setSize(rubbishSize);
		return rubbishDetail;
	}

	/**
	 * Does nothing until a lookup has created rubbishPaths.
	 */
	private void addRubbishPath(String path, long size) {
		if (rubbishPaths == null)
			return;
		rubbishPaths.add(path);
		rubbishSize += size;
	}

	/**
	 * Exact, case-sensitive match, so "mp4" is treated as media but "MP4" is not.
	 */
	private boolean isMediaExtension(String extension) {
		final String[] mediaExtension = "apk$avi$wmv$flv$mov$3gp$mp4$mpg$rmvb$mp3$wav$wma$mid$flac$lrc$m4a$krc$txt$aac"
				.split("\\$");
		boolean isMatch = false;
		for (String mediaExtensionItem : mediaExtension) {
			if (mediaExtensionItem.equals(extension)) {
				isMatch = true;
				break;
			}
		}
		return isMatch;
	}

	/**
	 * Adds every file it finds, and adds an empty or unlistable folder as one entry. It records
	 * each other folder after its children, adding the folder's own length to the size. The filter
	 * check matches the exact folder path, so subfolders of an unfiltered folder filter media
	 * files again.
	 */
	private void scanDirectory(File dir) {
		if (dir != null && dir.isFile()) {
			addRubbishPath(dir.getAbsolutePath(), dir.length());
			return;
		}
		if (dir != null && dir.isDirectory()) {
			// 在排除列表中，跳过
			if (isExcludedDirectory(dir.getAbsolutePath())) {
				return;
			}

			File[] files = dir.listFiles();
			if (null == files || files.length == 0) {
				addRubbishPath(dir.getAbsolutePath(), dir.length());
				return;
			}

			// 不在filter列表中，检查是否媒体文件。
			boolean checkExt = !isExtensionFilterOff(dir.getAbsolutePath());

			for (File file : files) {
				if (file.isFile()) {
					if (checkExt) {
						String ext = getFileExtension(file.getName());
						// A name without an extension, or one ending in a dot, is never treated as
						// media.
						if (null != ext && !"".equals(ext) && isMediaExtension(ext)) {
							continue;
						}
					}
					addRubbishPath(file.getAbsolutePath(), file.length());
				} else if (file.isDirectory()) {
					scanDirectory(file);
				}
			}
			addRubbishPath(dir.getAbsolutePath(), dir.length());
			return;
		}
		return;
	}

	/**
	 * Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", and a name
	 * without a dot gives null.
	 */
	private String getFileExtension(String fileName) {
		if (fileName != null && fileName.contains(".")) {
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		}
		return null;
	}

	/**
	 * Whole-path match, ignoring case. The whole subtree is skipped because scanDirectory returns before listing.
	 */
	private boolean isExcludedDirectory(String dir) {
		if (excludedDirs == null || excludedDirs.size() == 0)
			return false;
		for (String item : excludedDirs) {
			if (item.equalsIgnoreCase(dir)) {
				return true;
			}
		}
		return false;
	}

	private boolean isExtensionFilterOff(String dir) {
		if (unfilteredDirs == null || unfilteredDirs.size() == 0)
			return false;
		for (String item : unfilteredDirs) {
			if (item.equalsIgnoreCase(dir)) {
				return true;
			}
		}
		return false;
	}
}
