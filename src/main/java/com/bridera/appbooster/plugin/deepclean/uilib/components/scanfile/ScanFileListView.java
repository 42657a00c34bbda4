/*
 * An expandable list that owns a ScanFileAdapter, hides the default group arrow and forwards data
 * calls to it. Data changes such as setGroupList, addData, changeData, showItemMoveOut and
 * removeTop are followed by notifyDataSetChanged; setLoading and setListListener only forward.
 * prepareDel and delCancel work as a pair: prepareDel collapses every group, scrolls to the top
 * and installs listeners that swallow group clicks and all touches, freezing the list. delCancel
 * removes both listeners to unfreeze it.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components.scanfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

import com.bridera.appbooster.model.ScanAppInfoModel;

import java.util.List;

public class ScanFileListView extends ExpandableListView {
    private ScanFileAdapter adapter;

    /**
     * Safe to call right after construction because every constructor has already created the
     * adapter through init.
     */
    public void setListListener(ScanFileAdapter.ListListener mListListener) {
        adapter.setListListener(mListListener);
    }

    public ScanFileListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScanFileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScanFileListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        adapter = new ScanFileAdapter();
        setAdapter(adapter);
        // Passing null removes the built-in expand and collapse indicator.
        setGroupIndicator(null);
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

    public List<ScanFileGroupModel> getGruopData() {
        return adapter.getGruopData();
    }

    public void prepareDel() {
        // Collapses group indices 0 through size minus 1; the group list is fetched again on each
        // pass.
        for (int i = 0; i < getGruopData().size(); i++) {
            collapseGroup(i);
        }
        setSelection(0);
        setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so a group cannot be expanded while deletion
                // is in progress.
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch blocks scrolling and child taps until delCancel clears
                // this listener.
                return true;
            }
        });
    }

    /**
     * Clears both listeners set by prepareDel; the groups stay collapsed.
     */
    public void delCancel() {
        setOnTouchListener(null);
        setOnGroupClickListener(null);
    }

    /**
     * The listener is handed to the adapter, and the list is refreshed so the animated rows
     * rebind.
     */
    public void showItemMoveOut(Animation.AnimationListener mAnimationListener) {
        adapter.showItemMoveOut(mAnimationListener);
        adapter.notifyDataSetChanged();
    }

    public void removeTop() {
        adapter.removeTop();
        adapter.notifyDataSetChanged();
    }

    public void setLoading(boolean isLoading) {
        adapter.setLoading(isLoading);
    }

}
