/*
 * Uploads locally stored folder reports and clears them only after a successful upload. Each
 * AppDataModel row read through DeepCleanDao becomes one PackageDetail with a single NamedCount
 * entry named "emptysuffix". The whole list is sent in one uploadFolderInfos call.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import com.bridera.appbooster.server.base.QQSecureApplication;

import java.util.ArrayList;
import java.util.List;

import app.lock.FolderInfoUploader;
import app.lock.NamedCount;
import app.lock.PackageDetail;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.plugin.deepclean.model.AppDataModel;

public class CleanRecordSync
{
  public static void syncCleanRecords() {
    final DeepCleanDao instance = DeepCleanDao.getInstance(QQSecureApplication.getContext());
    final List<AppDataModel> queryFolderReports = instance.queryFolderReports();
    final List<PackageDetail> list = new ArrayList<PackageDetail>();
    for (final AppDataModel appDataModel : queryFolderReports) {
      final PackageDetail packageDetail = new PackageDetail();
      String id = appDataModel.appName;
      // A null app name is sent as an empty id.
      if (id == null) {
        id = "";
      }
      packageDetail.id = id;
      final ArrayList<NamedCount> entries = new ArrayList<NamedCount>();
      final NamedCount namedCount = new NamedCount();
      namedCount.name = "emptysuffix";
      entries.add(namedCount);
      packageDetail.entries = entries;
      packageDetail.timestamp = appDataModel.size;
      packageDetail.version = appDataModel.versionCode;
      packageDetail.packageName = appDataModel.packageName;
      list.add(packageDetail);
    }
    // With no reports nothing is uploaded. Reports are cleared only when the uploader returns 0,
    // so after a failed upload they stay in the table for the next sync.
    if (list.size() > 0 && FolderInfoUploader.getInstance().uploadFolderInfos(list) == 0) {
      DeepCleanDao.getInstance(QQSecureApplication.getContext()).clearFolderReports();
    }
  }
}
