/*
 * Adds a lock flag to ViewPager: while set, touches are neither intercepted nor handled, so paging
 * stops; the flag starts false and changes only through toggleLock and setLocked.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bridera.appbooster.uilib.pages.viewpager.ViewPager;

/**
 * 处理多点触摸出现的异常
 */
public class HackyViewPager extends ViewPager {
	
	private boolean locked;

	public HackyViewPager(Context context) {
        super(context);
        locked = false;
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean intercept = false;
    	
    	// When locked the superclass is skipped; an IllegalArgumentException from it is logged and
    	// counted as no interception.
    	if( !locked ){
	        try {
	            intercept = super.onInterceptTouchEvent(ev);
	        } catch (IllegalArgumentException e) {
	            e.printStackTrace();
	        }
    	}
    	return intercept;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Locked events report as unconsumed.
    	return !locked && super.onTouchEvent(ev);
    }

    /**
     * 外部调用锁定viewpager左右手势
     */
    public void toggleLock() {
    	locked = !locked;
	}
    
    public void setLocked(boolean lock) {
    	locked = lock;
	}
    
    public boolean isLocked() {
		return locked;
	}
 }
