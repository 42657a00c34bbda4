/*
 * Both constructors pass true as the third ViewPager argument, which is all that sets this pager
 * apart from a plain one. setOnPageChangeListener adapts the nested four-method listener to
 * ViewPager's own listener.
 */
package com.bridera.appbooster.uilib.pages.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager whose pages follow each other from top to bottom.
 */
public class VerticalViewPager extends ViewPager {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);

        /** Scroll position in pages, e.g. 1.5 halfway between pages 1 and 2. */
        void onPageOffsetChanged(float offset);
    }

    public VerticalViewPager(Context context) {
        super(context, null, true);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // A null listener passes null through; otherwise each callback is forwarded, with
        // onPageScrolledOffset delivered as onPageOffsetChanged.
        setOnPageChangeListener(listener == null ? null : new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolledOffset(float offset) {
                listener.onPageOffsetChanged(offset);
            }
        });
    }
}
