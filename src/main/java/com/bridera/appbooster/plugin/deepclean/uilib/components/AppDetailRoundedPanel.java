/*
 * Lays out a list of item views as one rounded card, choosing each view's background by its place
 * in the list and then adding the views to the panel in order.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.uilib.components.QRoundedPanel;

import java.util.List;

public class AppDetailRoundedPanel extends QRoundedPanel {

    public AppDetailRoundedPanel(Context context) {
        super(context);
    }

    @Override
    public void setViewList(List<View> viewList) {

        int count = viewList.size();
        if (count > 0) {
            // An empty list adds nothing. A single view gets the all-round card. With two or more
            // views, the first gets the top, the last gets the bottom and the rest get the middle,
            // so five views give top, three middles and bottom.
            setBackgroundRes(viewList.get(0), R.drawable.bg_card_middle);
            if (count == 1) {
                setBackgroundRes(viewList.get(0), R.drawable.bg_card_around);
            } else {
                setBackgroundRes(viewList.get(0), R.drawable.bg_card_top);
                setBackgroundRes(viewList.get(count - 1), R.drawable.bg_card_bottom);

                if (count > 2) {
                    for (int i = 1; i < count - 1; i++) {
                        setBackgroundRes(viewList.get(i), R.drawable.bg_card_middle);
                    }
                }
            }
            for (View v : viewList) {
                addView(v);
            }
        }

    }

    private void setBackgroundRes(View v, int resId) {
        v.setBackgroundDrawable(DeepCleanPlugin.getInstance().getDrawable(resId));

    }

}
