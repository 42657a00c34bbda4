/*
 * Shows a "current/total (size)" line in a child text view; the constructors only pass through to
 * LinearLayout.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.common.SizeFormatter;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;

public class ImageInfoView extends LinearLayout{

    public ImageInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageInfoView(Context context) {
        super(context);
    }

    /**
     * The text view is looked up on each call, so the layout must already hold image_info_id;
     * curId 3 and allCount 12 give "3/12 (", the formatted size, then ")".
     */
    public void setCurImageInfo(int curId, int allCount, long fileSize){
        TextView imageInfo = (TextView) DeepCleanPlugin.findView(this, R.id.image_info_id);
        imageInfo.setText(curId+"/"+allCount+" (" +
                SizeFormatter.format(fileSize, false)+")");
    }

}
