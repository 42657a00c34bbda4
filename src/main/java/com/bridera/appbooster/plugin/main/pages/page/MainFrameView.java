/*
 * Hosts one page at a time inside a scrollable content layout. startPage swaps pages immediately.
 * startPageAndUp first scrolls the content by the given distance, and computeScroll swaps in the
 * queued page once the scroll ends. resetLayout returns the scroll to its origin.
 */
package com.bridera.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.bridera.appbooster.R;

import app.lock.UpdateServiceManager;

public class MainFrameView extends FrameLayout {

	private ViewGroup contentContainer;
	private View contentLayout;
	private Scroller scroller;
	private View pendingView;
	private boolean pendingPage;

	public MainFrameView(Context context) {
		super(context);
		View rootView = UpdateServiceManager.getInstance().inflate(R.layout.main_frame_view, null);
		addView(rootView);
		contentContainer = (ViewGroup) rootView.findViewById(R.id.main_content);
		contentLayout = rootView.findViewById(R.id.content_layout);
		scroller = new Scroller(context);
	}

	public void clearViews() {
		contentContainer.removeAllViews();
	}

	/**
	 * Scrolls contentLayout, not this view, from 0 to distance on the y axis; a positive distance
	 * moves the content up.
	 */
	public void startPageAndUp(int distance, View newPage) {
		pendingView = newPage;
		pendingPage = true;
		scroller.startScroll(0, 0, 0, distance);
		invalidate();
	}

	public void startPage(View newPage) {
		// Clearing the flag means a direct call also cancels any swap still queued by
		// startPageAndUp.
		pendingPage = false;
		contentContainer.removeAllViews();
		contentContainer.addView(newPage);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			contentLayout.scrollTo(0, scroller.getCurrY());
			invalidate();
		} else if (pendingPage && pendingView != null && scroller.isFinished()) {
			// scrolling up has finished, now show the queued page
			startPage(pendingView);
			pendingView = null;
			pendingPage = false;
		}
	}

	public void resetLayout() {
		contentLayout.scrollTo(0, 0);
	}
}
