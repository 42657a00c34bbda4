/*
 * Lists cleanable files across all apps as untitled sections of subtype rows, each showing its
 * size. Tapping a row whose tag parses opens the same detail plugin page with request code 101,
 * passing the types and title taken from the tag. When that page returns a cleaned size, the
 * handler counts the row's shown size down to the new value. Row views and sizes share the key
 * "type1,type2".
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.dao.DeepCleanDao;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.bridera.appbooster.uilib.pages.GrayCardPage;
import com.bridera.appbooster.uilib.templates.BaseTitleTemplate;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.lock.ChoiceItem;
import app.lock.ListItem;
import app.lock.ResourceHelper;
import app.lock.SizeFormatter;
import app.lock.ViewPresenter;

public class MyFilesCleanPage extends GrayCardPage {

    /**
     * Both maps are keyed "type1,type2"; cleanSizeMap holds the size shown now and is lowered when
     * a countdown ends.
     */
    private Map<String, QSLTextArrowItemView> cleanViewMap = new HashMap();
    private Map<String, Long> cleanSizeMap = new HashMap();
    private int cleanType1;
    private int cleanType2;
    private long lastCleanSize;
    private long animatedCleaned;
    private BaseTitleTemplate template = null;
    // Item tags have the form "type1,type2,type3,title"
    ItemBinder itemClickListener = new ItemBinder() {
        @Override
        public void bindItem(ListItem item, int position) {
            String[] parts = ((String) item.getTag()).split(",");
            // The title is the fourth part, so a subtype name containing a comma gives more than
            // four parts and the tap is ignored.
            if (parts.length != 4) {
                return;
            }
            int type1 = Integer.parseInt(parts[0]);
            int type2 = Integer.parseInt(parts[1]);
            int type3 = Integer.parseInt(parts[2]);
            String title = parts[3];
            // Unlike the per-app detail page, no package name is passed.
            PluginIntent intent = new PluginIntent(9502731);
            intent.putExtra("INTENT_KEY_TYPE1", type1);
            intent.putExtra("INTENT_KEY_TYPE2", type2);
            intent.putExtra("INTENT_KEY_TYPE3", type3);
            intent.putExtra("INTENT_TITLE", title);
            app.lock.DeepCleanPlugin.getInstance().startPluginIntent(intent, 101, false);
        }
    };
    // Counts the shown size of the cleaned item down in tenths, one step every 100 ms
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    long originalSize = 0;
                    Long storedSize = cleanSizeMap.get(cleanType1 + "," + cleanType2);
                    if (storedSize != null) {
                        originalSize = storedSize.longValue();
                    }
                    if ((originalSize > 0L) && (lastCleanSize > 0L)) {
                        // Example: stored 500 and cleaned 40 give steps of 4; after ten ticks 460
                        // is shown, and the eleventh tick is clamped to 460 and ends the run.
                        animatedCleaned += Math.max(1L, lastCleanSize / 10L);
                        long remainingSize = originalSize - animatedCleaned;
                        if (remainingSize < originalSize - lastCleanSize) {
                            remainingSize = originalSize - lastCleanSize;
                            mHandler.removeMessages(0);
                            animatedCleaned = 0L;
                            cleanSizeMap.put(cleanType1 + "," + cleanType2, remainingSize);
                        } else {
                            mHandler.sendEmptyMessageDelayed(0, 100L);
                        }
                        String sizeText = SizeFormatter.formatSize(remainingSize, false);
                        QSLTextArrowItemView itemView = cleanViewMap.get(cleanType1 + "," + cleanType2);
                        if (itemView != null) {
                            ChoiceItem item = itemView.getModel();
                            item.setSubtitle(sizeText);
                            itemView.updateView(item);
                            // The listener is set again on the model after the view has been
                            // updated.
                            item.setActionPrimary(itemClickListener);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public MyFilesCleanPage(Context context) {
        super(context);
        loadFileItems();
    }

    private void loadFileItems() {
        // Passes null in place of a package name, unlike the per-app page.
        SparseArray<List<DeepCleanDao.TypeSummary>> summariesByType = DeepCleanDao.getInstance(mContext).queryTypeSummaries(null);
        // Walks the keys from highest to lowest, since SparseArray keeps them in ascending order.
        for (int i = summariesByType.size() - 1; i >= 0; i--) {
            int typeKey = summariesByType.keyAt(i);
            List<View> itemViews = new ArrayList<>();
            for (DeepCleanDao.TypeSummary summary : summariesByType.get(typeKey)) {
                String subTypeName = ResourceHelper.getCardSubType(summary.type2);
                String sizeText = SizeFormatter.formatSize(summary.size, false);
                ChoiceItem item = new ChoiceItem(subTypeName, sizeText);
                item.setChoice(1);
                item.setActionPrimary(itemClickListener);
                item.setTag(typeKey + "," + summary.type2 + "," + summary.fileType + "," + subTypeName);
                QSLTextArrowItemView itemView = new QSLTextArrowItemView(mContext);
                itemView.updateView(item);
                cleanViewMap.put(typeKey + "," + summary.type2, itemView);
                cleanSizeMap.put(typeKey + "," + summary.type2, summary.size);
                itemViews.add(itemView);
            }
            // Sections have no title.
            addSection(null, itemViews);
        }
    }

    @Override
    public ViewPresenter createTemplate() {
        String myFilesTitle = DeepCleanPlugin.getInstance().getString(R.string.card_title_my_files);
        this.template = new BaseTitleTemplate(this.mContext, myFilesTitle, true, false, getActivity(), false);
        return this.template;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored; missing extras give types -1 and size 0, which the
        // countdown ignores.
        if ((requestCode == 101) && (data != null)) {
            cleanType1 = data.getIntExtra("CLEAN_TYPE1", -1);
            cleanType2 = data.getIntExtra("CLEAN_TYPE2", -1);
            lastCleanSize = data.getLongExtra("CLEAN_SIZE", 0L);
            // The file page that deleted has already told plugin 119 (NOTIFY 101).
            // The reset must come before the first message, or the countdown would continue from
            // the previous clean.
            animatedCleaned = 0L;
            mHandler.sendEmptyMessage(0);
        }
    }
}
