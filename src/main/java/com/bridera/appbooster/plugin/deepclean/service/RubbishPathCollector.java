/*
 * Collects rubbish folder paths during a scan and reports the ones not seen before. The
 * constructor loads previously saved paths as the known list, and callers add paths with addPath.
 * saveRubbishRecords then drops known paths, saves the rest and counts the direct children of each
 * by suffix, counting folders under "foldersuffix". It uploads those counts.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lock.FolderInfoUploader;
import app.lock.NamedCount;
import app.lock.PackageDetail;
import com.bridera.appbooster.plugin.deepclean.common.FileUtils2;
import com.bridera.appbooster.plugin.deepclean.dao.UploadCacheDao;

/**
 * 保存上传垃圾路径
 */

public class RubbishPathCollector {
	private List<String> whitelist = new ArrayList<String>();
	private List<String> pendingPaths = new ArrayList<String>();
	private List<String> newPaths = new ArrayList<String>();
	private UploadCacheDao rubbishPathDao = new UploadCacheDao();

	public RubbishPathCollector() {
		// A null load keeps the empty list, so every path counts as new.
		List<String> paths = rubbishPathDao.loadUploadContents();
		if (paths != null) {
			whitelist = paths;
		}
	}

	/**
	 * 返回路径path是否在上传白名单中
	 */
	private boolean isWhitelisted(String path) {
		// Exact, case-sensitive linear match against the saved paths.
		if (whitelist.size() == 0)
			return false;
		for (String whitelistItem : whitelist) {
			if (path.equals(whitelistItem)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 保存新的垃圾位置
	 */
	public void saveRubbishRecords() {
		// 筛选出新的待上传垃圾路径
		for (String path : pendingPaths) {
			if (!isWhitelisted(path)) {
				newPaths.add(path);
			}
		}
		// Returns before saving or uploading when every pending path is already known.
		if (newPaths.size() == 0)
			return;

		// 保存到上传名单
		rubbishPathDao.saveUploadContents(newPaths);

		// 准备上传末尾文件类型，注意，如果返回列表为空，表示没有新的垃圾文件夹被扫描到

		List<PackageDetail> packages = new ArrayList<PackageDetail>();

		for (String path : newPaths) {
			PackageDetail pkg = new PackageDetail();
			pkg.entries = new ArrayList<NamedCount>();
			pkg.id = path;
			File dir = new File(path);
			// A missing or unreadable folder gives null here, and its entry is still uploaded with
			// no counts.
			File[] files = dir.listFiles();
			HashMap<String, Integer> countMap = new HashMap<String, Integer>();
			if (files != null) {
				for (File f : files) {
					String suffix = FileUtils2.getFileSuffix(f);
					if (f.isDirectory()) {
						suffix = "foldersuffix";
					}
					// For example, two files with the same suffix and one subfolder give that
					// suffix 2 and "foldersuffix" 1.
					if (!countMap.containsKey(suffix)) {
						countMap.put(suffix, 1);
					} else {
						int count = countMap.get(suffix);
						countMap.put(suffix, count + 1);
					}
				}
			}
			for (Map.Entry<String, Integer> item : countMap.entrySet()) {
				NamedCount nc = new NamedCount();
				nc.name = item.getKey();
				nc.count = item.getValue();
				pkg.entries.add(nc);
			}
			packages.add(pkg);
		}

		if (packages.size() > 0)
			FolderInfoUploader.getInstance().uploadFolderInfos(packages);
	}

	public void addPath(String path) {
		pendingPaths.add(path);
	}
}
