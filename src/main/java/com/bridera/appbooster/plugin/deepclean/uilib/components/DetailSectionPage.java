/*
 * Builds a card-style detail page on top of CardListPage. The constructor paints the scroll, root
 * and content layouts with one shared background colour. addSection appends to the content layout
 * a vertical section holding an optional group title and an AppDetailRoundedPanel of the given
 * items. It returns the section so callers can keep adding to it.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.uilib.pages.CardListPage;

import java.util.List;

import app.lock.BitmapUtils;
import app.lock.TextViewFactory;

/**
 * 支持卡片的详情页
 */
public abstract class DetailSectionPage extends CardListPage {

    /**
     * Both heights are converted from dp once, when the page is built, and the first title on the
     * page is shorter (37.5dp) than later ones (45dp).
     */
    private int firstTitleHeight = BitmapUtils.dpToPx(
            mContext, 37.5f);
    private int titleHeight = BitmapUtils.dpToPx(
            mContext, 45f);

    public DetailSectionPage(Context ctx) {
        super(ctx);
        scrollView.setBackgroundColor(DeepCleanPlugin.getInstance().getColor(R.color.bg_deepclean_gray_light_1));
        rootLayout.setBackgroundColor(DeepCleanPlugin.getInstance().getColor(R.color.bg_deepclean_gray_light_1));
        contentLayout.setBackgroundColor(DeepCleanPlugin.getInstance().getColor(R.color.bg_deepclean_gray_light_1));
    }


    @Override
    public ViewGroup addSection(CharSequence title, List<View> itemList) {
        LinearLayout section = new LinearLayout(mContext);
        section.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams secparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (null != title) {
            TextView titleView = TextViewFactory
                    .createGroupTitleText();
            titleView.setText(title);

            LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // An empty content layout means this is the first section, so its title gets
            // firstTitleHeight. A null title adds no title row and uses neither height.
            if (contentLayout.getChildCount() == 0) {
                titleparams.height = firstTitleHeight;
            } else {
                titleparams.height = titleHeight;
            }

            titleparams.leftMargin = BitmapUtils.dpToPx(mContext, 10);
            titleparams.rightMargin = BitmapUtils.dpToPx(mContext, 10);

            section.addView(titleView, titleparams);
        }

        AppDetailRoundedPanel panel = new AppDetailRoundedPanel(
                mContext);
        panel.setViewList(itemList);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title and the panel share the same 10dp side margins, so their edges line up.
        params.leftMargin = BitmapUtils.dpToPx(mContext, 10);
        params.rightMargin = BitmapUtils.dpToPx(mContext, 10);
        section.addView(panel, params);

        contentLayout.addView(section, secparams);
        return section;
    }
}
