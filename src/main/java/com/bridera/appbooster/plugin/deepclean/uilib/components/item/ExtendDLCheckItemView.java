/*
 * Extends the base check-item row by placing a secondary text view in slot 5. After the base class
 * has updated the row, it writes the model's version text into that view, but only when the model
 * is an app check item.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bridera.appbooster.uilib.components.item.QDLCheckItemView;
import com.bridera.appbooster.uilib.components.item.ItemStyle;

import app.lock.AppCheckItem;
import app.lock.CheckItem;

/**
 * Check item view with an extra secondary text in location 5, filled from the version text of app
 * items.
 */
public class ExtendDLCheckItemView extends QDLCheckItemView {

    private TextView titleView;

    public ExtendDLCheckItemView(Context context) {
        super(context);
    }

    public ExtendDLCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected View createLocation5View() {
    	// titleView is only assigned here, so doUpdateUI depends on this slot being created before
    	// the first update. Other CheckItem types leave the text as it was.
    	titleView = ItemStyle.getInstance().createSecondaryText();
    	return titleView;
    }
    
    @Override
    protected void doUpdateUI(CheckItem model) {
    	super.doUpdateUI(model);
    	
    	if (model instanceof AppCheckItem) {
    		titleView.setText(((AppCheckItem) model).getVersionText());
    	}
    }

}
