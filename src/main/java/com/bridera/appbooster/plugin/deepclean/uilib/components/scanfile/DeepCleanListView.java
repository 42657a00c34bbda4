/*
 * A list view that builds and owns its DeepCleanAdapter and forwards every data call to it. Every
 * constructor runs init, so the adapter exists before any public method can be called.
 * setGroupList, addData and changeData notify the adapter afterward so the rows redraw at once.
 * setLoading, refreshDefaultData and filesDel only forward, so a caller that needs the rows
 * redrawn after them calls refreshList. The count getters read straight from the adapter.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components.scanfile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bridera.appbooster.model.ScanAppInfoModel;

import java.util.List;
import java.util.Map;

import tcs.FilesDelHelper;

public class DeepCleanListView extends ListView {
    private DeepCleanAdapter adapter;

    public DeepCleanListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DeepCleanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeepCleanListView(Context context) {
        super(context);
        init();
    }

    /**
     * Called by every constructor; the other methods dereference the adapter without a null check,
     * so this must run first.
     */
    private void init() {
        adapter = new DeepCleanAdapter();
        setAdapter(adapter);
    }

    public void setGroupList(List<ScanFileGroupModel> groupList) {
        adapter.setGroupList(groupList);
        adapter.notifyDataSetChanged();
    }

    public void addData(ScanFileGroupModel data) {
        adapter.addData(data);
        adapter.notifyDataSetChanged();
    }

    public void changeData(ScanAppInfoModel data) {
        adapter.changeData(data);
        adapter.notifyDataSetChanged();
    }

    public int getDataCount() {
        return adapter.getDataCount();
    }

    public int getReportCheckItemCount() {
        return adapter.getReportCheckItemCount();
    }

    /**
     * Does not notify the adapter; call refreshList if the rows must change now.
     */
    public void setLoading(boolean isLoading) {
        adapter.setLoading(isLoading);
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void refreshDefaultData(Map<String, Long> hashMap) {
        adapter.refreshDefaultData(hashMap);
    }

    public void filesDel(FilesDelHelper.DelData appInfo) {
        adapter.filesDel(appInfo);
    }
}
