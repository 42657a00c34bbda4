/*
 * Mirrors a pattern password on nine small dot images indexed 0 to 8, marking each dot as plain,
 * right or wrong. init must be called after inflation and before the other methods, since
 * pointViews stays null until then.
 */
package com.bridera.appbooster.uilib.components.password;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;

import java.util.ArrayList;
import java.util.List;

public class PatternPasswordShortView extends LinearLayout {

    private List<ImageView> pointViews;

    public PatternPasswordShortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternPasswordShortView(Context context) {
        super(context);
    }

    public void init() {
        pointViews = new ArrayList<ImageView>();
        pointViews.add((ImageView) findViewById(R.id.num_0_id));
        pointViews.add((ImageView) findViewById(R.id.num_1_id));
        pointViews.add((ImageView) findViewById(R.id.num_2_id));
        pointViews.add((ImageView) findViewById(R.id.num_3_id));
        pointViews.add((ImageView) findViewById(R.id.num_4_id));
        pointViews.add((ImageView) findViewById(R.id.num_5_id));
        pointViews.add((ImageView) findViewById(R.id.num_6_id));
        pointViews.add((ImageView) findViewById(R.id.num_7_id));
        pointViews.add((ImageView) findViewById(R.id.num_8_id));
    }

    /**
     * i is a dot index from 0 to 8; the other dots keep their current image.
     */
    public void setPointRight(int i) {
        pointViews.get(i).setImageDrawable(super.getContext().getResources().getDrawable(R.drawable.icon_circle_right));
    }

    public void setPointError(List<Integer> patternpasswords) {
        // Resets every dot first, so only the dots in the given pattern show as wrong; an empty
        // list leaves all dots plain.
        resetPoint();
        for (int i : patternpasswords) {
            pointViews.get(i).setImageDrawable(super.getContext().getResources().getDrawable(R.drawable.icon_circle_wrong));
        }
    }

    public void resetPoint() {
        for (ImageView imageView : pointViews) {
            imageView.setImageDrawable(super.getContext().getResources().getDrawable(R.drawable.icon_circle));
        }
    }

    public void setAllError() {
        for (ImageView imageView : pointViews) {
            imageView.setImageDrawable(super.getContext().getResources().getDrawable(R.drawable.icon_circle_wrong));
        }
    }
}
