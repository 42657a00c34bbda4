/*
 * Shows a vertical ticker of pushed text lines, each scrolling up through the view's centre and
 * out the top while the next enters from below. Strings queue in itemList; nextIndex points to the
 * first one not yet shown, and displayItems holds the at most two items on screen. A push while
 * idle starts scrolling; each onDraw while scrolling posts a 40 ms delayed message whose handler
 * moves items by elapsed time times a speed that grows with the backlog, then invalidates. prepare
 * must run after measuring, since it derives the static y positions from the measured height.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class ScrollBoardView extends ImageView {

	private Paint textPaint;

	public ScrollBoardView(Context context) {
		super(context);
		init(context);
	}

	public ScrollBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private final int unusedFlag = View.SCREEN_STATE_OFF;
	private Context mContext;

	private ArrayList<ScrollItem> itemList;
	private ScrollItem[] displayItems;
	private int mWidth;
	private int mHeight;
	/**
	 * Pixels per millisecond; init replaces it with 0.4 dp converted to pixels. It and the y
	 * positions below are static, so all instances share them.
	 */
	private static float baseSpeed = 0.4f;

	private float scrollSpeed = baseSpeed;
	/**
	 * True when nothing is moving; the next push then starts scrolling.
	 */
	private boolean readyForNext = true;
	/**
	 * An item whose baseline moves up to this y is replaced or removed.
	 */
	private static float hiddenTopY;
	private static float centerY;
	private static float bottomY;
	private static float textHeight;
	private int nextIndex = 0;

	@Override
	protected void onDraw(Canvas canvas) {
		// When idle, only the last shown item is drawn, snapped to centre; it is taken from slot 0
		// if that slot holds itemList[nextIndex - 1], otherwise from slot 1.
		if (readyForNext && nextIndex > 0) {
			// show the last item
			if (displayItems[0] == itemList.get(nextIndex - 1)) {
				displayItems[0].yPos = centerY;
				// Horizontal centring; beginX is negative when text is wider than the view, and
				// both branches draw the same way.
				int beginX = (int) ((mWidth - textPaint
						.measureText(displayItems[0].text)) / 2);
				if (beginX > 0) {
					canvas.drawText(displayItems[0].text, beginX,
							displayItems[0].yPos, textPaint);
				} else {
					canvas.drawText(displayItems[0].text, beginX,
							displayItems[0].yPos, textPaint);
				}
			} else if (displayItems[1] != null) {
				displayItems[1].yPos = centerY;
				int beginX = (int) ((mWidth - textPaint
						.measureText(displayItems[1].text)) / 2);
				if (beginX > 0) {
					canvas.drawText(displayItems[1].text, beginX,
							displayItems[1].yPos, textPaint);
				} else {
					canvas.drawText(displayItems[1].text, beginX,
							displayItems[1].yPos, textPaint);
				}
			}
		} else {
			if (displayItems[0] != null) {
				int beginX = (int) ((mWidth - textPaint
						.measureText(displayItems[0].text)) / 2);
				if (beginX > 0) {
					canvas.drawText(displayItems[0].text, beginX,
							displayItems[0].yPos, textPaint);
				} else {
					canvas.drawText(displayItems[0].text, beginX,
							displayItems[0].yPos, textPaint);
				}
			}
			if (displayItems[1] != null) {
				int beginX = (int) ((mWidth - textPaint
						.measureText(displayItems[1].text)) / 2);
				if (beginX > 0) {
					canvas.drawText(displayItems[1].text, beginX,
							displayItems[1].yPos, textPaint);
				} else {
					canvas.drawText(displayItems[1].text, beginX,
							displayItems[1].yPos, textPaint);
				}
			}
		}

		super.onDraw(canvas);

		// Frames continue only while scrolling; the handler calls updateScroll, then invalidate,
		// which returns here.
		if (!readyForNext) {
			mHandler.sendEmptyMessageDelayed(0, 40);
		}
	}

	private Handler mHandler;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mHeight = getMeasuredHeight();
		mWidth = getMeasuredWidth();
		viewHeight = mHeight;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}

	public void init(Context context) {
		mContext = context;
		itemList = new ArrayList<ScrollItem>();

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(dip2px(mContext, 15));
		textPaint.setColor(0xff8cd9a4);
		FontMetrics f = textPaint.getFontMetrics();
		// Line height is the rounded-up ascent-to-descent span, e.g. 15 dp at density 2 gives text
		// size 30 px.
		textHeight = (float) Math.ceil((f.descent - f.ascent));
		baseSpeed = dip2px(mContext, 0.4f);

		displayItems = new ScrollItem[2];

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					updateScroll(System.currentTimeMillis());
					invalidate();
					break;
				}
			}
		};
	}

	public static float dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dipValue * scale;
	}

	private long lastFrameTime;
	private int viewHeight;

	/**
	 * Always queues the string; when idle, it also fills the empty slot, starting at bottomY, and
	 * snaps the other item to centre. lastFrameTime is reset so the first scroll step measures
	 * from the push.
	 */
	public void pushString(String string) {
		lastFrameTime = System.currentTimeMillis();
		ScrollItem scrollItem = new ScrollItem(string);
		itemList.add(scrollItem);
		if (readyForNext) {
			if (displayItems[0] == null) {
				displayItems[0] = scrollItem;
				if (displayItems[1] != null) {
					displayItems[1].yPos = centerY;
				}
			} else {
				displayItems[1] = scrollItem;
				if (displayItems[0] != null) {
					displayItems[0].yPos = centerY;
				}
			}
			nextIndex++;
			readyForNext = false;
			invalidate();
		}
	}

	/**
	 * Discards queued items not yet shown before appending, so this string appears next; e.g. with
	 * 7 items and nextIndex 4, items 6, 5 and 4 go and the new one takes index 4.
	 */
	public void pushLastString(String string) {
		lastFrameTime = System.currentTimeMillis();
		ScrollItem scrollItem = new ScrollItem(string);
		// drop every pending item that has not been shown yet
		for (int i = itemList.size() - 1; i >= nextIndex; i--) {
			itemList.remove(i);
		}

		itemList.add(scrollItem);

		if (readyForNext) {
			if (displayItems[0] == null) {
				displayItems[0] = scrollItem;
				if (displayItems[1] != null) {
					displayItems[1].yPos = centerY;
				}
			} else {
				displayItems[1] = scrollItem;
				displayItems[0].yPos = centerY;
			}
			nextIndex++;
			readyForNext = false;
			invalidate();
		}
	}

	public void prepare() {
		scrollSpeed = baseSpeed;
		// With viewHeight 100 and textHeight 20: hiddenTopY is -45, centerY 55 and bottomY 155, so
		// an item moves one viewHeight from entry to centre and another to leave.
		hiddenTopY = -(viewHeight / 2 - textHeight / 4);
		centerY = viewHeight / 2 + textHeight / 4;
		bottomY = viewHeight + viewHeight / 2 + textHeight / 4;
		reset();
	}

	/**
	 * Leaves an empty placeholder at centre in slot 0 with nextIndex 1, so the first push enters
	 * slot 1 and scrolls the blank line away.
	 */
	public void reset() {
		readyForNext = true;
		displayItems[0] = null;
		displayItems[1] = null;
		itemList.clear();

		// start with an empty placeholder item
		ScrollItem emptyItem = new ScrollItem("");
		itemList.add(emptyItem);
		displayItems[0] = emptyItem;
		displayItems[0].yPos = centerY;
		nextIndex = 1;
		invalidate();
	}

	/**
	 * Speed is baseSpeed times backlog / 5 for a backlog of 1 to 4, full at 5 or more, and one
	 * fifth with none, e.g. base 0.8 and backlog 2 give 0.32 px/ms, 12.8 px over 40 ms. A slot
	 * passing hiddenTopY takes the next queued item at bottomY plus the overshoot, which keeps the
	 * spacing; with nothing queued it empties and the view goes idle.
	 */
	private void updateScroll(long currentFrameTime) {
		int span = (int) (currentFrameTime - lastFrameTime);
		lastFrameTime = currentFrameTime;
		int count = itemList.size() - nextIndex;
		if (count > 0) {
			if (count < 5) {
				scrollSpeed = baseSpeed * count / 5;
			} else {
				scrollSpeed = baseSpeed;
			}
		} else {
			scrollSpeed = baseSpeed * 1 / 5;
		}

		for (int i = 0; i < 2; i++) {
			if (displayItems[i] != null) {
				displayItems[i].yPos -= (scrollSpeed * span);
				if (displayItems[i].yPos <= hiddenTopY) {
					float offsetY = displayItems[i].yPos - hiddenTopY;
					if (nextIndex < itemList.size()) {
						displayItems[i] = itemList.get(nextIndex++);
						displayItems[i].yPos = offsetY + bottomY;
					} else {
						readyForNext = true;
						displayItems[i] = null;
					}
				}

			}
		}
	}

	/**
	 * Text plus its baseline y, which starts at the shared bottomY at creation time.
	 */
	private static class ScrollItem {
		String text;
		float yPos;

		public ScrollItem(String s) {
			text = s;
			yPos = bottomY;
		}
	}

}
