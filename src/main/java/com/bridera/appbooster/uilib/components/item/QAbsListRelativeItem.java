package com.bridera.appbooster.uilib.components.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;

import java.lang.ref.SoftReference;

import app.lock.DrawableHolder;
import app.lock.ListItem;

/**
 * Base of the list rows. The row is a RelativeLayout with seven slots that subclasses fill through
 * createLocationNView (null leaves a slot empty):
 * 1 icon on the left; 2 one-line title; 3 title and 4 summary of a two-line row, with 5 a third line
 * under them; 6 tips text left of slot 7; 7 the right-hand element (arrow, switch, button).
 * updateView stores the model and calls doUpdateUI. A tap on the row hands the model to its
 * primary action.
 */
public abstract class QAbsListRelativeItem<T extends ListItem> extends RelativeLayout implements ItemDataView<T>,
        View.OnClickListener {

    protected T mModel;

    public T getModel() {
        return mModel;
    }

    public QAbsListRelativeItem(Context context) {
        super(context);
        initView();
    }

    public QAbsListRelativeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ItemStyle style = ItemStyle.getInstance();
        setMinimumHeight(style.getHeightAt46());
        setPadding(style.getHeightAt15(), 0, style.getHeightAt15(), 0);
        initBg();

        View location1 = createLocation1View();
        // Made before any id is given, so that no generated id takes the one it may hold.
        View location7 = createLocation7View();
        if (location1 != null) {
            location1.setId(freeId(location7));
            RelativeLayout.LayoutParams lp = createLocation1LayoutParams();
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(CENTER_VERTICAL);
            lp.rightMargin = style.getHeightAt15();
            addView(location1, lp);
        }

        if (location7 != null) {
            if (location7.getId() == View.NO_ID) {
                location7.setId(freeId(null));
            }
            RelativeLayout.LayoutParams lp = createLocation7LayoutParams();
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(CENTER_VERTICAL);
            addView(location7, lp);
        }

        View location6 = createLocation6View();
        if (location6 != null) {
            location6.setId(freeId(null));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            toLeftOf(lp, location7);
            lp.addRule(CENTER_VERTICAL);
            lp.leftMargin = style.getHeightAt15();
            addView(location6, lp);
        }

        View location2 = createLocation2View();
        if (location2 != null) {
            location2.setId(freeId(null));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            toRightOf(lp, location1);
            toLeftOf(lp, location6 != null ? location6 : location7);
            lp.addRule(CENTER_VERTICAL);
            addView(location2, lp);
        }

        // Slots 3, 4 and 5 stack in a column centred between the icon and the right-hand views.
        View location3 = createLocation3View();
        View location4 = createLocation4View();
        View location5 = createLocation5View();
        if (location3 != null || location4 != null || location5 != null) {
            android.widget.LinearLayout column = new android.widget.LinearLayout(getContext());
            column.setOrientation(android.widget.LinearLayout.VERTICAL);
            // The column and its first two lines carry the ids list adapters look them up by.
            column.setId(R.id.text);
            if (location3 != null) {
                location3.setId(R.id.title);
                column.addView(location3);
            }
            if (location4 != null) {
                location4.setId(R.id.summary);
                column.addView(location4);
            }
            if (location5 != null) {
                location5.setId(freeId(null));
                column.addView(location5);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            toRightOf(lp, location1);
            toLeftOf(lp, location6 != null ? location6 : location7);
            lp.addRule(CENTER_VERTICAL);
            addView(column, lp);
        }

        setOnClickListener(this);
    }

    /** A generated id that no child, nor the fixed id of the given view, already holds. */
    private int freeId(View fixed) {
        int id;
        do {
            id = View.generateViewId();
        } while (findViewById(id) != null || (fixed != null && fixed.getId() == id));
        return id;
    }

    private static void toRightOf(RelativeLayout.LayoutParams lp, View anchor) {
        if (anchor != null) {
            lp.addRule(RIGHT_OF, anchor.getId());
            // With the icon gone the text starts at the row's left edge.
            lp.alignWithParent = true;
        } else {
            lp.addRule(ALIGN_PARENT_LEFT);
        }
    }

    private static void toLeftOf(RelativeLayout.LayoutParams lp, View anchor) {
        if (anchor != null) {
            lp.addRule(LEFT_OF, anchor.getId());
        }
    }

    protected void initBg() {
        setBackgroundResource(R.drawable.item_bg);
    }

    protected View createLocation1View() {
        return null;
    }

    protected View createLocation2View() {
        return null;
    }

    protected View createLocation3View() {
        return null;
    }

    protected View createLocation4View() {
        return null;
    }

    protected View createLocation5View() {
        return null;
    }

    protected View createLocation6View() {
        return null;
    }

    protected View createLocation7View() {
        return null;
    }

    protected RelativeLayout.LayoutParams createLocation1LayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    protected RelativeLayout.LayoutParams createLocation7LayoutParams() {
        return new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the first icon source present: the drawable, the bitmap, then the holder (its icon, its
     * soft icon, or one asked from its provider and kept as the soft icon). With none the icon slot
     * is hidden.
     */
    protected void updateLocation1IconView(ImageView iconView, Drawable drawable, Bitmap bitmap,
            DrawableHolder holder) {
        if (iconView == null) {
            return;
        }
        if (drawable == null && bitmap == null && holder != null) {
            drawable = holder.getIcon();
            if (drawable == null && holder.getSoftIcon() != null) {
                drawable = holder.getSoftIcon().get();
            }
            if (drawable == null && holder.getCallback() != null) {
                drawable = holder.getCallback().provideIcon();
                if (drawable != null) {
                    holder.setSoftIcon(new SoftReference<Drawable>(drawable));
                }
            }
        }
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
            iconView.setVisibility(VISIBLE);
        } else if (bitmap != null) {
            iconView.setImageBitmap(bitmap);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setImageDrawable(null);
            iconView.setVisibility(GONE);
        }
    }

    @Override
    public void updateView(T model) {
        mModel = model;
        setEnabled(model.isEnabled2());
        doUpdateUI(model);
    }

    protected abstract void doUpdateUI(T model);

    @Override
    public void onClick(View v) {
        if (mModel != null && mModel.getActionPrimary() != null) {
            mModel.getActionPrimary().bindItem(mModel, ItemBinder.STATE_NONE);
        }
    }
}
