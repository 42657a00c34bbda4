/*
 * A frame around the scan result list that can move its own content out of view by scrolling.
 * computeScroll advances the scroll one frame at a time.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bridera.appbooster.R;
import com.bridera.appbooster.plugin.main.pages.component.SlideCardListView;

public class ScanResultWrapperView extends FrameLayout {
    private Context mContext;

    SlideCardListView.SlideCardListListener listener;

    private Scroller scroller;
    private View slideView;

    public ScanResultWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ScanResultWrapperView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public void init() {
        scroller = new Scroller(mContext);
        slideView = findViewById(R.id.slideview);
    }

    public void setListener(SlideCardListView.SlideCardListListener l) {
        listener = l;
    }

    /**
     * Scrolls from 0 to minus the view's height, so the content moves down by its full height
     * until it leaves the bottom edge.
     */
    public void hide() {
        slideView = findViewById(R.id.slideview);
        scroller.startScroll(0, 0, 0, -getHeight());
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the scroller's current offset and invalidates again. The redraw loop
        // ends once the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            if (listener != null) {
                scroller.getCurrY();
            }
            invalidate();
        }
    }
}
