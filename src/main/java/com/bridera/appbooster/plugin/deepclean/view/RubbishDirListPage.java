/*
 * Shows the folders of one rubbish category as a tappable list and adds up the bytes that each
 * opened folder page reports as cleaned. loadInBackground runs loadDirs, which fills dirItems from
 * DeepCleanDao using the category given in the host intent. onPostLoad then redraws the list that
 * createItems returns. The back key and the title bar's left button both go through
 * finishWithCleanResult, which returns the total to the caller.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao.DirInfo;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.pages.ListPage;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;
import com.bridera.pluginsdk.PluginIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.lock.IconTextItem;
import app.lock.ListItem;
import app.lock.SizeFormatter;
import app.lock.ViewPresenter;

public class RubbishDirListPage extends ListPage {
    /**
     * The live list that createItems returns. loadDirs only appends to it and never clears it.
     */
    private List<ListItem> dirItems = new ArrayList<ListItem>();
    /**
     * CLEAN_SIZE from the latest child result. totalCleanedSize is the sum of every such value
     * while this page is open.
     */
    private long lastCleanedSize;
    private long totalCleanedSize;

    /**
     * Read from INTENT_KEY_TYPE2, with -1 when the extra is absent. It is forwarded to each folder
     * page and echoed back as CLEAN_TYPE2.
     */
    private int rubbishType;
    /**
     * handleMessage only defers to the default Handler, so the message sent after a child result
     * does nothing further in this class.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public RubbishDirListPage(Context context) {
        super(context);
        // Posts the base page's load message. dirItems stays empty until loadInBackground has run
        // loadDirs.
        getHandler().sendEmptyMessage(MSG_LOAD);
    }

    public void loadDirs() {
        Intent data = getHostActivity().getIntent();
        // With no intent nothing is queried, rubbishType keeps its field default of 0, and the
        // list stays empty.
        if (data != null) {
            rubbishType = data.getIntExtra("INTENT_KEY_TYPE2", -1);
            // Declared final so the click binders can capture it. It only chooses which plugin
            // page a folder opens.
            final int dirType = data.getIntExtra("INTENT_KEY_TYPE3", -1);
            Drawable folderIconDrawable = DeepCleanPlugin.getInstance().getDrawable(R.drawable.icon_folder);
            List<DirInfo> dirList = DeepCleanDao.getInstance(mContext).queryDirsByType(0, rubbishType);
            for (final DirInfo dir : dirList) {
                String title = dir.fileName;
                String subTitle = SizeFormatter.formatSize(dir.size, false);
                IconTextItem dirItem = new IconTextItem(folderIconDrawable, title, dir.folderPath, subTitle);
                dirItem.setActionPrimary(new ItemBinder() {
                    @Override
                    public void bindItem(ListItem item, int position) {
                        PluginIntent intent = null;
                        // A dirType of exactly 1 picks the first plugin id. Any other value,
                        // including the -1 default, picks the second.
                        if (dirType == 1) {
                            intent = new PluginIntent(9502728);
                        } else {
                            intent = new PluginIntent(9502730);
                        }
                        intent.putExtra("INTENT_KEY_TYPE1", 0);
                        intent.putExtra("INTENT_KEY_TYPE2", rubbishType);
                        // The full path joins parent and name: folderPath /sdcard/Download and
                        // fileName logs give /sdcard/Download/logs.
                        intent.putExtra("INTENT_KEY_DIR", dir.folderPath + File.separator + dir.fileName);
                        intent.putExtra("INTENT_TITLE", dir.fileName);
                        // Request code 101 is the one that onActivityResult checks before adding
                        // to the total.
                        app.lock.DeepCleanPlugin.getInstance().startPluginIntent(intent, 101, false);
                    }
                });
                dirItems.add(dirItem);
            }
        }
    }


    @Override
    public ViewPresenter createTitleBar() {
        Intent data = getHostActivity().getIntent();
        String title = null;
        if (data != null) {
            title = data.getStringExtra("INTENT_TITLE");
        }
        // The title is null when the activity has no intent or no INTENT_TITLE extra.
        BaseTitleTemplate titleTemplate = new BaseTitleTemplate(mContext, title, true, getHostActivity());
        titleTemplate.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithCleanResult();
            }
        });
        return titleTemplate;
    }

    @Override
    protected List<ListItem> createItems() {
        return dirItems;
    }

    @Override
    public Object loadInBackground() {
        loadDirs();
        return null;
    }

    @Override
    public void onPostLoad(Object result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        finishWithCleanResult();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Other request codes, and results without data, are ignored. A missing CLEAN_SIZE adds 0,
        // so results of 2048 and then 1024 bytes give a total of 3072.
        if (requestCode == 101 && resultData != null) {
            lastCleanedSize = resultData.getLongExtra("CLEAN_SIZE", 0);
            totalCleanedSize = totalCleanedSize + lastCleanedSize;
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Used both by back press and by the title bar, so the caller always gets the total, which is
     * 0 if nothing was cleaned.
     */
    private void finishWithCleanResult() {
        Intent intent = new Intent();
        intent.putExtra("CLEAN_SIZE", totalCleanedSize);
        intent.putExtra("CLEAN_TYPE1", 0);
        intent.putExtra("CLEAN_TYPE2", rubbishType);
        getHostActivity().setResult(1001, intent);
        getHostActivity().finish();
    }
}
