/*
 * Converts a fixed set of dp sizes into pixels once, inside a lazily created singleton, and
 * returns them through getters. The applyHeight methods give a view full-width list-row layout
 * params with one of those heights and also set that height as its minimum. The text methods build
 * list-item TextViews from TextViewFactory and set their line and ellipsis behaviour.
 */
package com.bridera.appbooster.uilib.components.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.TextViewFactory;

public class ItemStyle {
    /**
     * Despite the PERCENT names, each of these values is passed to dpToPx in the constructor, so
     * each one is used as a dp size.
     */
    private static final float WIDTH_PERCENT_33 = 33.33f;
    private static final float WIDTH_PERCENT_46 = 46.67f;
    private static final float HEIGHT_PERCENT_33 = 33.33f;
    private static final float HEIGHT_PERCENT_46 = 46.67f;
    private static final float HEIGHT_PERCENT_66 = 66.67f;
    private static final float HEIGHT_PERCENT_86 = 86.67f;
    private static final float HEIGHT_PERCENT_15 = 15.0f;
    private static final int PADDING_20 = 20;
    private static final float WIDTH_PERCENT_133 = 133.33f;
    private static final float WIDTH_PERCENT_66 = 66.67f;
    private static final float WIDTH_PERCENT_60 = 60.0f;
    private static final float WIDTH_PERCENT_90 = 90.0f;
    public static final int STYLE_TYPE_1 = 1;
    public static final int STYLE_TYPE_2 = 2;
    public static final int STYLE_TYPE_3 = 3;
    public static final int STYLE_TYPE_4 = 4;
    public static final int STYLE_TYPE_5 = 5;
    public static final int STYLE_TYPE_6 = 6;
    public static final int STYLE_TYPE_7 = 7;
    public static final int STYLE_TYPE_8 = 8;
    public static final int STYLE_TYPE_9 = 9;
    public static final int STYLE_TYPE_17 = 17;
    /**
     * Set only inside getInstance, under the class lock, on first use.
     */
    private static ItemStyle instance;
    private int heightAt33;
    private int heightAt46;
    private int heightAt66;
    private int heightAt86;
    private int heightAt15;
    private int heightAt20;
    /**
     * Converted from the same dp constant as heightAt33, so it holds the same pixel value;
     * altHeightAt46 likewise matches heightAt46.
     */
    private int altHeightAt33;
    private int altHeightAt46;
    private int heightAt133;
    /**
     * Converted from 66.67 dp, the same amount as heightAt66, so the two hold equal pixel values.
     */
    private int altHeightAt66;
    private int heightAt60;
    private int heightAt90;

    /**
     * Reads PluginUiUtils.appContext for every conversion, so that context must be set before the
     * first getInstance call. The pixel values are fixed from then on and do not follow later
     * density changes.
     */
    private ItemStyle() {
        heightAt33 = BitmapUtils.dpToPx(PluginUiUtils.appContext, HEIGHT_PERCENT_33);
        heightAt46 = BitmapUtils.dpToPx(PluginUiUtils.appContext, HEIGHT_PERCENT_46);
        heightAt66 = BitmapUtils.dpToPx(PluginUiUtils.appContext, HEIGHT_PERCENT_66);
        heightAt86 = BitmapUtils.dpToPx(PluginUiUtils.appContext, HEIGHT_PERCENT_86);
        heightAt15 = BitmapUtils.dpToPx(PluginUiUtils.appContext, HEIGHT_PERCENT_15);
        heightAt20 = BitmapUtils.dpToPx(PluginUiUtils.appContext, PADDING_20);
        altHeightAt33 = BitmapUtils.dpToPx(PluginUiUtils.appContext, HEIGHT_PERCENT_33);
        altHeightAt46 = BitmapUtils.dpToPx(PluginUiUtils.appContext, HEIGHT_PERCENT_46);
        heightAt133 = BitmapUtils.dpToPx(PluginUiUtils.appContext, WIDTH_PERCENT_133);
        altHeightAt66 = BitmapUtils.dpToPx(PluginUiUtils.appContext, WIDTH_PERCENT_66);
        heightAt60 = BitmapUtils.dpToPx(PluginUiUtils.appContext, WIDTH_PERCENT_60);
        heightAt90 = BitmapUtils.dpToPx(PluginUiUtils.appContext, WIDTH_PERCENT_90);
    }

    /**
     * The first null check skips the lock once the instance exists; the second, taken under the
     * lock, stops two racing threads from both constructing one.
     */
    public static ItemStyle getInstance() {
        if (instance == null) {
            synchronized (ItemStyle.class) {
                if (instance == null) {
                    instance = new ItemStyle();
                }
            }
        }
        return instance;
    }

    public int getHeightAt33() {
        return heightAt33;
    }

    public int getHeightAt46() {
        return heightAt46;
    }

    public int getHeightAt66() {
        return heightAt66;
    }

    public int getHeightAt86() {
        return heightAt86;
    }

    public int getHeightAt15() {
        return heightAt15;
    }

    public int getHeightAt20() {
        return heightAt20;
    }

    public int getAltHeightAt33() {
        return altHeightAt33;
    }

    public int getAltHeightAt46() {
        return altHeightAt46;
    }

    public int getHeightAt133() {
        return heightAt133;
    }

    public int getAltHeightAt66() {
        return altHeightAt66;
    }

    public int getHeightAt60() {
        return heightAt60;
    }

    public int getHeightAt90() {
        return heightAt90;
    }

    public void applyHeightAt33(View view) {
        applyViewHeight(view, heightAt33);
    }

    public void applyHeightAt46(View view) {
        applyViewHeight(view, heightAt46);
    }

    public void applyHeightAt66(View view) {
        applyViewHeight(view, heightAt66);
    }

    public void applyHeightAt86(View view) {
        applyViewHeight(view, heightAt86);
    }

    /**
     * AbsListView.LayoutParams is the params type a ListView expects on its row views, so the view
     * is meant to be a list row. The minimum height keeps the row at least this tall even if its
     * content measures smaller.
     */
    public void applyViewHeight(View view, int height) {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
        view.setMinimumHeight(height);
    }

    /**
     * Returns the same field as getHeightAt15.
     */
    public int getHeightAt15Value() {
        return heightAt15;
    }

    /**
     * Title style from TextViewFactory, forced to one line and cut with an ellipsis at the end.
     */
    public TextView createTitleText() {
        TextView textView = TextViewFactory.createListItemTitle();
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public TextView createDefaultText() {
        return createText(true);
    }

    /**
     * With singleLine false the text may wrap, but overflow is still ellipsized at the end.
     */
    public TextView createText(boolean singleLine) {
        TextView textView = TextViewFactory.createListItemTitleAlt();
        textView.setSingleLine(singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    public TextView createSecondaryText() {
        TextView textView = TextViewFactory.createListItemSecText();
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Same as createSecondaryText, except the caller chooses whether the text is kept to one line.
     */
    public TextView createSecondaryTextWithLine(boolean singleLine) {
        TextView textView = TextViewFactory.createListItemSecText();
        textView.setSingleLine(singleLine);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Returned as the factory builds it: no line or ellipsis settings are applied here.
     */
    public TextView createPlainText() {
        return TextViewFactory.createSecondaryText18();
    }
}
