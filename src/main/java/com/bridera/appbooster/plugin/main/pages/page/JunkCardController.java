/*
 * Shows deep-clean results as a list of app cards under a header with a pie chart and the cleaned
 * and remaining totals, and briefly shows a tip whenever space is freed. The constructor inflates
 * the wrapper, the list and the header and attaches the adapter. setData fills items from
 * AppDetailExtra records and stores the four totals in UpdatePrefs, where updateSummary reads them
 * to redraw the header. showResultList reveals the list once items exist. As cleaning is reported,
 * reduceItemSize shrinks one card's size, refreshes the list and starts the tip, whose slide-in
 * and slide-out are sequenced through the handler. Tapping a card opens a detail plugin page and
 * updates usage counters.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppDetailExtra;
import com.bridera.appbooster.plugin.main.pages.component.LockWrapperView;
import com.bridera.appbooster.plugin.main.pages.component.PieChartView;
import com.bridera.appbooster.plugin.main.pages.component.SlideCardListView;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

import app.lock.BoostMainPage;
import app.lock.ResourceHelper;
import app.lock.SizeFormatter;
import app.lock.StatsReporter;
import app.lock.Tools;
import app.lock.UpdatePlugin;
import app.lock.UpdatePrefs;
import app.lock.UpdateServiceManager;

public class JunkCardController {

    private ViewGroup tipsPanel;
    private TextView tipsText;
    private Context mContext;

    /**
     * Message codes for the handler. The show step schedules the hide step, so one showTips call
     * produces the whole in-then-out sequence.
     */
    private final int MSG_SHOW_TIPS = 100;
    private final int MSG_HIDE_TIPS = 200;
    private ScanResultWrapperView wrapperView;
    private SlideCardListView listView;
    private ViewGroup scanningLayout;
    private PieChartView pieChart;
    private ViewGroup headView;
    private View emptyLayout;
    private TextView cleanedText = null;
    private TextView junkText = null;

    /**
     * Holds a row's child views in the row's tag, so getView looks them up only when it inflates a
     * new row.
     */
    private class ViewHolder {
        public View titleLayout;
        public ImageView logo;
        public TextView nameText;
        public TextView desc1Text;
        public TextView desc1SuffText;
        public View desc2Layout;
        public View lineView;
        public LockWrapperView iconWrapper;
        public TextView lockRecommendText;
    }

    /**
     * Card state built in setData. reduceItemSize keeps sizeBytes and sizeText in step, selected
     * drives the lock icon, and backgroundColor fills the card title.
     */
    public class AppItem {
        public String name;
        public String packageName;
        public Drawable icon;
        public long sizeBytes;
        public String sizeText;
        public boolean selected;
        public boolean flagged;
        public long lastUsedTime;
        public int backgroundColor;
        public boolean clicked;
    }

    /**
     * Backing list for the adapter. setData replaces its contents; the other methods change
     * entries in place and then notify the adapter.
     */
    private List<AppItem> items = new ArrayList<>();

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, and the animations
     * it starts touch views.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TIPS: {
                    // The panel slides down from one header height above its place over 500 ms and
                    // fades in over 200 ms. Both start after a 600 ms offset, and fillAfter keeps
                    // the panel in its final position.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -headView.getHeight(), 0);
                    translateAnimation.setDuration(500);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    alphaAnimation.setDuration(200);
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.setFillAfter(true);
                    animationSet.setStartOffset(600);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Message message = handler.obtainMessage();
                            message.what = MSG_HIDE_TIPS;
                            // Keeps the tip on screen for 2000 ms after it lands. With the 600 ms
                            // offset and the 500 ms slide, hiding starts about 3100 ms after the
                            // show message.
                            handler.sendMessageDelayed(message, 2000);
                        }
                    });
                    animationSet.addAnimation(translateAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    tipsPanel.startAnimation(animationSet);
                }
                    break;
                case MSG_HIDE_TIPS: {
                    // Mirrors the show step without a start offset: the panel slides up one header
                    // height and fades out.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -headView.getHeight());
                    translateAnimation.setDuration(500);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(200);
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.setFillAfter(true);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Once the panel is off screen it is set to GONE and its filled-after
                            // animation is cleared, so the next show starts from a clean state.
                            tipsPanel.setVisibility(View.GONE);
                            tipsPanel.clearAnimation();
                        }
                    });
                    animationSet.addAnimation(translateAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    tipsPanel.startAnimation(animationSet);

                }
                    break;
            }
        };
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                convertView = UpdateServiceManager.getInstance().inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.logo = (ImageView) UpdateServiceManager.findView(convertView, R.id.logo);
                holder.titleLayout = UpdateServiceManager.findView(convertView, R.id.title_layout);
                holder.nameText = (TextView) UpdateServiceManager.findView(convertView, R.id.name);
                holder.desc1Text = (TextView) UpdateServiceManager.findView(convertView, R.id.desc1);
                holder.desc1SuffText = (TextView) UpdateServiceManager.findView(convertView, R.id.desc1_suff);
                holder.desc2Layout = UpdateServiceManager.findView(convertView, R.id.desc2);
                holder.lineView = UpdateServiceManager.findView(convertView, R.id.line);
                holder.iconWrapper = (LockWrapperView) UpdateServiceManager.findView(convertView, R.id.icon_wrapper_layout);
                holder.lockRecommendText = (TextView) UpdateServiceManager.findView(convertView, R.id.tv_lock_recommand);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AppItem item = items.get(position);
            holder.nameText.setText(item.name);
            holder.logo.setImageDrawable(ResourceHelper.getAppIcon(item.packageName));
            holder.titleLayout.setBackgroundDrawable(createBackgroundDrawable(item.backgroundColor));
            holder.desc1Text.setText(item.sizeText);
            // A selected item is shown as locked on its icon wrapper.
            holder.iconWrapper.setLocked(item.selected);

            final Drawable icon = ResourceHelper.getAppIcon(item.packageName);
            holder.logo.setImageDrawable(icon);

            final TextView desc1 = holder.desc1Text;
            final TextView desc1Suff = holder.desc1SuffText;

            // The listener is replaced on every bind, so it always captures the item currently at
            // this position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String tmp = "pakcageName:" + item.packageName;
                    // Resetting the typefaces and setting clicked mark the card as opened.
                    desc1.setTypeface(Typeface.DEFAULT);
                    desc1Suff.setTypeface(Typeface.DEFAULT);
                    item.clicked = true;

                    PluginIntent i = null;

                    if (item.packageName == null || item.packageName.length() == 0) {
                        // my files
                        i = new PluginIntent(9502732);
                    } else {
                        // other apps
                        i = new PluginIntent(9502727);
                    }

                    // Copies the card state into the extra the detail page receives.
                    // backgroundColor travels in the category field, matching setData, which reads
                    // a non-zero category back into backgroundColor.
                    AppDetailExtra ade = new AppDetailExtra();
                    ade.setAppName(item.name + "");
                    ade.setPackageName(item.packageName);
                    ade.setCategory(item.backgroundColor);
                    ade.setLocked(item.selected);
                    ade.setHidden(item.flagged);
                    ade.setInstallTime(item.lastUsedTime);

                    ade.setSize(item.sizeBytes);
                    i.putExtra("app_info", ade);
                    i.putExtra("activity_transition_animation", 1);

                    UpdatePlugin.getInstance().startPluginIntent(i, 101, false);

                    // Adds this package to the opened list and reports the list's size after the
                    // addition.
                    UpdatePrefs.getInstance().addDeepcleanCardOpenListCount(item.packageName);
                    StatsManager.countSwitchWithValue(29259,
                            String.valueOf(UpdatePrefs.getInstance().getDeepcleanCardOpenListSize()));
                    StatsManager.countAction(29279);
                    StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Card_Open_Count", true, -1, -1, null, true);
                    StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Done_Manually_Clean_Count", true, -1, -1, null, true);

                    // Clears the clean-done flag shared with BoostMainPage after a card is opened
                    // manually.
                    BoostMainPage.cleanDone = false;
                }
            });
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    };

    public View getView() {
        return wrapperView;
    }

    /**
     * Does nothing while there are no items, so the empty layout set by setData stays in view.
     * Otherwise it hides any tip, shows the list and header, fades the header in over 300 ms and
     * starts the list's own entry animation.
     */
    public void showResultList() {
        if (items == null || items.size() == 0)
            return;
        tipsPanel.setVisibility(View.GONE);
        tipsPanel.clearAnimation();
        listView.setVisibility(View.VISIBLE);
        headView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        headView.startAnimation(alphaAnimation);
        listView.startShow();
    }

    /**
     * INVISIBLE rather than GONE keeps the list and header occupying their layout space.
     */
    public void hideResultList() {
        listView.setVisibility(View.INVISIBLE);
        headView.setVisibility(View.INVISIBLE);
    }

    public JunkCardController(Context context) {
        this.mContext = context;

        init();
    }

    /**
     * The header comes from its own layout and is added as a list header view, so it scrolls with
     * the cards. The list and header both start invisible until showResultList.
     */
    private void init() {
        wrapperView = (ScanResultWrapperView) UpdateServiceManager.getInstance()
                .inflate(R.layout.scan_app_list_view, null);
        listView = (SlideCardListView) UpdateServiceManager.findView(wrapperView, R.id.slideview);
        listView.setVisibility(View.INVISIBLE);
        emptyLayout = UpdateServiceManager.findView(wrapperView, R.id.empty_layout);

        headView = (ViewGroup) UpdateServiceManager.getInstance().inflate(R.layout.head_view, null);
        // The tip panel and its text belong to the wrapper rather than the list, so they stay
        // fixed over the list while it scrolls.
        tipsPanel = (ViewGroup) UpdateServiceManager.findView(wrapperView, R.id.result_tips_panel);
        tipsText = (TextView) UpdateServiceManager.findView(wrapperView, R.id.result_tips_txt);
        pieChart = (PieChartView) UpdateServiceManager.findView(headView, R.id.pieview);
        cleanedText = (TextView) UpdateServiceManager.findView(headView, R.id.tv_cleanedsize);
        junkText = (TextView) UpdateServiceManager.findView(headView, R.id.tv_junksize);

        headView.setVisibility(View.INVISIBLE);
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
    }

    /**
     * Stops any running tip animation and hides the panel, then clears any animation on the
     * wrapper view.
     */
    public void resetTips() {
        if (tipsPanel != null) {
            tipsPanel.setVisibility(View.GONE);
            tipsPanel.clearAnimation();
        }

        if (getView() != null) {
            getView().clearAnimation();
        }
    }

    /**
     * A reducedSize of zero or less is ignored. A card matches when packageName equals its
     * package, or when both names are null or empty, which is how the "my files" card is found.
     * Example: a 10240-byte card reduced by 2048 keeps 8192 bytes and gets new size text. The list
     * refreshes and the tip shows the freed amount even when no card matched.
     */
    public void reduceItemSize(String packageName, long reducedSize) {
        if (reducedSize > 0) {
            AppItem item = null;
            for (AppItem temp : items) {
                // && binds tighter than ||, so the test reads as an exact match OR both names
                // empty.
                if (packageName != null && packageName.equals(temp.packageName)
                        || (packageName == null || packageName.length() == 0)
                        && (temp.packageName == null || temp.packageName.length() == 0)) {
                    item = temp;
                    break;
                }
            }

            if (item != null) {
                item.sizeBytes -= reducedSize;
                item.sizeText = SizeFormatter.formatSize(item.sizeBytes, false);
            }
            adapter.notifyDataSetChanged();
            showTips(reducedSize);
        }
    }

    /**
     * A null packageName does nothing. Otherwise only the first card with that package changes,
     * and the refresh updates its lock icon.
     */
    public void setItemSelected(String packageName, boolean selected) {
        if (packageName != null) {
            for (AppItem item : items) {
                if (item.packageName != null && item.packageName.equals(packageName)) {
                    item.selected = selected;
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The panel becomes visible right away, and the show message then animates it in.
     */
    private void showTips(long value) {
        tipsText.setText(SizeFormatter.formatSize(value, false));
        tipsPanel.setVisibility(View.VISIBLE);

        tipsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Tapping the panel hides it at once. Clearing the animation first stops a show
                // that is still in progress.
                tipsPanel.clearAnimation();
                // Dropping the delayed hide keeps a second hide animation from running after this
                // one.
                handler.removeMessages(MSG_HIDE_TIPS);
                handler.sendEmptyMessage(MSG_HIDE_TIPS);
            }
        });

        handler.sendEmptyMessage(MSG_SHOW_TIPS);

    }

    /**
     * The totals go into UpdatePrefs before updateSummary runs, because it reads them back from
     * there. Items are rebuilt from scratch on each call.
     */
    public void setData(List<AppDetailExtra> list, long memToal, long memClean, long sdToal, long sdClean) {
        items.clear();
        UpdatePrefs.getInstance().setDeepcleanMemTotal(memToal);
        UpdatePrefs.getInstance().setDeepcleanMemClean(memClean);
        UpdatePrefs.getInstance().setDeepcleanSdTotal(sdToal);
        UpdatePrefs.getInstance().setDeepcleanSdClean(sdClean);

        updateSummary();

        if (list != null && list.size() > 0) {
            for (AppDetailExtra d : list) {
                AppItem item = new AppItem();

                item.name = d.getAppName();
                // A record with no name is the "my files" card and gets that label.
                if (item.name == null || item.name.length() == 0) {
                    item.name = UpdateServiceManager.getInstance().getString(R.string.card_title_my_files);
                }
                item.packageName = d.getPackageName();

                // A category of 0 means no colour was given, so one is derived from the package.
                if (d.getCategory() == 0) {
                    item.backgroundColor = ResourceHelper.getAppColor(item.packageName);
                } else {
                    item.backgroundColor = d.getCategory();
                }

                item.icon = ResourceHelper.getAppIcon(d.getPackageName());
                item.sizeText = SizeFormatter.formatSize(d.getSize(), false);
                item.sizeBytes = d.getSize();
                items.add(item);

                // Each displayed card records its package and reports the display count, so a list
                // of n cards sends n events.
                UpdatePrefs.getInstance().addDeepcleanCardDisplayPackage(item.packageName);
                StatsManager.countSwitchWithValue(29261,
                        String.valueOf(UpdatePrefs.getInstance().getDeepcleanCardDisplayPackageCount()));
                StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Card_Display_Count", true, -1, -1, null, true);
            }
        } else {
            // An empty result shows the empty layout and still reports the display count once.
            listView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);

            StatsManager.countSwitchWithValue(29261,
                    String.valueOf(UpdatePrefs.getInstance().getDeepcleanCardDisplayPackageCount()));
            StatsReporter.reportEvent("EMID_Secure_Eng_Boost_Card_Display_Count", true, -1, -1, null, true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Works only from the four stored totals, so it can be called on its own to redraw the header.
     */
    public void updateSummary() {
        long memCleaned = UpdatePrefs.getInstance().getDeepcleanMemClean();
        long memToCleanSize = UpdatePrefs.getInstance().getDeepcleanMemTotal();
        long sdCleaned = UpdatePrefs.getInstance().getDeepcleanSdClean();
        long sdToCleanSize = UpdatePrefs.getInstance().getDeepcleanSdTotal();


        long cleanedSize = memCleaned + sdCleaned;
        String cleaned = "";
        if (cleanedSize <= 0) {
            cleaned = UpdateServiceManager.getInstance().getString(R.string.no_junks_cleaned);
        } else {
            // Any amount above zero but below 1024 bytes is raised to 1024 before formatting. The
            // raised value also feeds the remaining-junk and pie calculations; for example, 300
            // bytes cleaned counts as 1024.
            if (cleanedSize > 0 && cleanedSize < 1024)
                cleanedSize = 1024;
            cleaned = String.format(UpdateServiceManager.getInstance().getString(R.string.junks_cleaned),
                    SizeFormatter.formatSize(cleanedSize, false));
        }
        cleanedText.setText(cleaned);

        // Remaining junk is the sum of both totals minus the cleaned amount.
        long junkSize = (sdToCleanSize + memToCleanSize - cleanedSize);
        String junk = String.format(UpdateServiceManager.getInstance().getString(R.string.advanced_junk_to_clean),
                SizeFormatter.formatSize(junkSize, false));
        junkText.setText(junk);

        // The pie angle is the cleaned share of all junk. For example, totals of 3000 and 1000
        // with 1000 cleaned give 0.25, which is 90 degrees, with 3000 left to clean.
        float junkAngle = ((float) cleanedSize / (sdToCleanSize + memToCleanSize));
        pieChart.setPieDegrees(360 * junkAngle);

    }

    /**
     * Builds the card title background: a solid colour with 7 dp rounded top corners and square
     * bottom corners.
     */
    private Drawable createBackgroundDrawable(int color) {
        int r = Tools.dpToPx(mContext, 7.0F);
        // RoundRectShape takes x and y radii for each corner, clockwise from top-left, so the
        // first four values round only the two top corners.
        float[] outerR = new float[] {r, r, r, r, 0, 0, 0, 0};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
