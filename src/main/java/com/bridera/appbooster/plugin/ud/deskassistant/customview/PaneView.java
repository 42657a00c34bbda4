/*
 * Pages adapter items across horizontally scrolling panes that can also scroll vertically, keeping
 * a child view only for items near the screen. Adapter changes go through rebuildItems and
 * updateItems, which match old items to new adapter data by stable id in one of two hash maps and
 * hand removed items to an outgoing list to animate out with Effects from the PaneController.
 * Touch gestures from PaneTouchHandler move paneDynamics (pane index) and scrollDynamics (vertical
 * offset), and settleRunnable advances both every 10 ms until they settle. refreshViews and
 * onLayout turn those positions into child offsets, creating views from per-type pools and
 * recycling those that leave the screen. dispatchDraw then paints the backplate, the selection
 * highlight, outgoing items and current items, or hands drawing to a PaneRenderer while one is
 * animating.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import app.lock.DebugLog;
import app.lock.Effect;
import app.lock.MathUtils;
import app.lock.MotionState;
import app.lock.RecentLogCollector;
import app.lock.RectPool;

/**
 * Shared state: currentItems and sortedItems hold the same items, the two dynamics hold the
 * positions, and dirtyRect collects the area changed in the current frame; most private methods
 * read or change these fields directly, not through parameters.
 */
public class PaneView extends AdapterView<PaneAdapter> {

    /**
     * itemsA and itemsB are used in turn: currentItems points at one, and rebuildItems fills the
     * other, so old items can still be found by id while the new map is built. Then it swaps.
     */
    private HashMap<Long, PaneItem> itemsA = new HashMap<Long, PaneItem>();
    private HashMap<Long, PaneItem> itemsB = new HashMap<Long, PaneItem>();
    private HashMap<Long, PaneItem> currentItems = this.itemsA;
    /**
     * Holds the same items as currentItems, sorted in ascending order of pane.paneState. drawItems
     * walks this list, so items with a higher paneState are painted over lower ones.
     */
    private LinkedList<PaneItem> sortedItems = new LinkedList<PaneItem>();

    /**
     * Pools of detached views, one FIFO list per adapter view type. recycleView adds at the end
     * and obtainRecycledView takes from the front.
     */
    private SparseArray<LinkedList<View>> recycledViews = new SparseArray<LinkedList<View>>();
    /**
     * Items that are no longer in the adapter but whose Effect is still running. drawOutgoing
     * removes each one when its Effect reports that it has finished.
     */
    private LinkedList<PaneItemBase> outgoingItems = new LinkedList<PaneItemBase>();

    private InteractionListener interactionListener;
    private ItemViewListener itemViewListener;
    private ScrollListener scrollListener;
    private TouchListener touchListener;
    private PaneTouchHandler touchHandler;
    private DataObserver dataObserver;
    private PaneAdapter adapter;

    /**
     * paneDynamics position is a pane index as a float (1.5 is halfway between the second and
     * third pane). scrollDynamics position is the vertical scroll measured in units of paneWidth
     * pixels.
     */
    private MotionState paneDynamics;
    private MotionState scrollDynamics;
    /**
     * Same units as scrollDynamics. With paneWidth 500 and a lowest item bottom of 1300 on a view
     * 1000 high, this is 300 / 500 = 0.6.
     */
    private float maxScrollY;
    private Runnable settleRunnable;

    private Drawable backplate;
    private Drawable focusedItemDrawable;
    private Drawable selectedItemDrawable;
    /**
     * Backplate rendered once at the current size. onSizeChanged and setBackplate discard it so
     * that the next drawBackplate renders it again.
     */
    private Bitmap backplateBitmap;

    private int focusPaddingLeft, focusPaddingRight, focusPaddingTop, focusPaddingBottom;
    /**
     * paneWidth is the pixel distance between neighbouring panes, set in onSizeChanged, and every
     * pixel/unit conversion divides or multiplies by it.
     */
    private int paneWidth, paneCount;
    /**
     * Minimum fling speed for adjustTargetPane to move one pane past the nearest one.
     */
    private int velocityThreshold;

    private boolean standardRenderers = false;
    /**
     * When true, touch events are no longer passed to touchHandler, but onInterceptTouchEvent
     * still intercepts them and onTouchEvent still consumes them, so children get no touches.
     */
    protected boolean mTouchIsLocked;
    private boolean verticalScrollEnabled;
    private boolean focusableEnabled;
    private boolean rejectPaddingTouch;
    /**
     * Recomputed on every dispatchDraw. When true, drawItems does not use the drawing-cache blit,
     * because the SRC blit would overwrite the highlight painted underneath.
     */
    private boolean selectedDrawn;
    private boolean interacting;
    /**
     * While true, updateMaxScroll leaves maxScrollY unchanged; updateItems can still raise it.
     */
    private boolean keepMax;
    /**
     * Reverses the sign of horizontal pixel/pane conversions and of the fling and left/right
     * direction logic.
     */
    private boolean doMirror;
    private boolean srcBlit;

    /**
     * Supplies Effects: getPane for moved items, getPreviousPane for new ones, getActivePane for
     * removed ones and getNextPane for standard rendering. Each finished Effect is passed back
     * through setActivePane.
     */
    private PaneController rendererFactory;
    /**
     * While set and animating, dispatchDraw draws through drawTransformed and skips the normal
     * item drawing.
     */
    private PaneRenderer transformer;
    private Paint blitPaint;

    private PaneItem selectedItem;
    private View.OnKeyListener onKeyListener;
    private View.OnFocusChangeListener onFocusChangeListener;

    /**
     * Reset to an empty, inverted rectangle at the start of each dispatchDraw and grown by union
     * with every region drawn or moved; used as the region passed to invalidate.
     */
    private Rect dirtyRect = new Rect();

    /**
     * Fraction of the view width added to each pane's spacing: width 1000 with margin 0.1 gives a
     * paneWidth of 1100.
     */
    private float paneMargin;

	/**
	 * A value of 0 means the backplate bitmap uses the view width.
	 */
	private int backplateWidth;
	private int backplateOffsetX;

    /**
     * The default dynamics are replaced through setPaneDynamics and setScrollDynamics, which also
     * turn on dragging for that axis in the touch handler.
     */
    public PaneView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        setDescendantFocusability( FOCUS_AFTER_DESCENDANTS );

        int touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
        this.touchHandler = new PaneTouchHandler( createTouchCallback(), touchSlop, 800 );
        this.dataObserver = new DataObserver();
        initSettleRunnable();

        this.paneDynamics = new MotionState() {

            @Override protected void step( int timeElapsedMillis ) {
            }

            @Override public void reset( float position, float velocity, long begunAtMillis ) {
            }
        };
        this.scrollDynamics = new MotionState() {

            @Override protected void step( int timeElapsedMillis ) {
            }

            @Override public void reset( float position, float velocity, long begunAtMillis ) {
            }
        };

        // Installed by layoutItem on enabled item views, so that D-pad center or Enter on a
        // focused item acts as a tap.
        this.onKeyListener = new View.OnKeyListener() {

            @Override public boolean onKey( View view, int keyCode, KeyEvent event ) {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
                        && event.getRepeatCount() == 0) {
                    // Every first center or enter key down or multiple event is consumed. A click fires only on a
                    // selected, enabled item with a view whose adapter.isPaneVisible is false.
                    if (PaneView.this.selectedItem != null && PaneView.this.selectedItem.view != null
                            && !adapter.isPaneVisible( PaneView.this.selectedItem.position )
                            && adapter.isEnabled( PaneView.this.selectedItem.position )) {
                        performItemClick( PaneView.this.selectedItem.view, PaneView.this.selectedItem.position, PaneView.this.selectedItem.id );
                    }
                    return true;
                }
                return false;
            }
        };

        // Installed together with onKeyListener. It clears the selection when the selected view
        // loses focus, so its highlight is no longer drawn.
        this.onFocusChangeListener = new View.OnFocusChangeListener() {

            @Override public void onFocusChange( View v, boolean hasFocus ) {
                if (!hasFocus && PaneView.this.selectedItem != null && PaneView.this.selectedItem.view == v) {
                    PaneView.this.selectedItem = null;
                    invalidate();
                }
            }
        };
    }

    @Override
    public PaneAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Replaces the item's view, sending any previous view to the pool first. The view is added to
     * the layout only when isPreLayout is true, and is then measured to exactly the pane size.
     */
    private void attachView( PaneItem item, View view, boolean isPreLayout ) {
        if (view != null) {
            if (item.view != null) {
                recycleItem( item );
            }
            item.view = view;
            // Allows drawItems to copy the view from getDrawingCache when srcBlit is on.
            item.view.setDrawingCacheEnabled( true );
            if (this.itemViewListener != null) {
                ItemViewListener listener = this.itemViewListener;
            }

            if (isPreLayout) {
                addViewToLayout( view );
            }
            // OR-ing a size with EXACTLY builds a valid MeasureSpec, because the mode sits in the
            // top two bits and the size fits in the lower ones.
            view.measure( item.pane.bounds.width() | View.MeasureSpec.EXACTLY, item.pane.bounds.height() | View.MeasureSpec.EXACTLY );
        }
    }

    /**
     * Uses addViewInLayout with preventRequestLayout set, so adding a child during layout or
     * scrolling does not start another layout pass.
     */
    private void addViewToLayout( View view ) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        }
        addViewInLayout( view, -1, params, true );
    }

    /**
     * Views of type ITEM_VIEW_TYPE_IGNORE are dropped instead of pooled.
     */
    private void recycleView( View view, int viewType ) {
        if (viewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            LinkedList<View> viewsInType = this.recycledViews.get( viewType );
            if (viewsInType == null) {
                viewsInType = new LinkedList<View>();
                this.recycledViews.put( viewType, viewsInType );
            }
            viewsInType.addLast( view );
        }
    }

    /**
     * Returns each item's Pane to its pool and empties the map. The views are left alone, so
     * callers must already have removed them or moved them to outgoing items.
     */
    private void recycleItems( HashMap<Long, PaneItem> items ) {
        for (PaneItem item : items.values()) {
            item.pane.recycle();

            item.pane = null;
        }
        items.clear();
    }

    /**
     * Runs on the UI thread through post and postDelayed. Each run moves both dynamics to the
     * current time and repositions the views. Once both have settled, it stops them and ends the
     * interaction; otherwise it schedules itself again.
     */
    private void initSettleRunnable() {
        this.settleRunnable = new Runnable() {

            public void run() {
                long curTimeMillis = SystemClock.uptimeMillis();
                PaneView.this.paneDynamics.advanceTo( curTimeMillis );
                PaneView.this.scrollDynamics.advanceTo( curTimeMillis );
                refreshViews();
                // Both the position and velocity tolerances are 0.001 on both axes.
                if (PaneView.this.paneDynamics.isSettled( 0.001f, 0.001f ) && PaneView.this.scrollDynamics.isSettled( 0.001f, 0.001f )) {
                    PaneView.this.paneDynamics.stop();
                    PaneView.this.scrollDynamics.stop();
                    endInteraction();
                } else {
                    postDelayed( this, 10 );
                }
            }
        };
    }

	/**
	 * Turns PaneTouchHandler gestures into selection changes, clicks and moves of the two
	 * dynamics. horizontalDrag records which axis the last drag used, so that onFling applies the
	 * velocity to the same axis.
	 */
	private PaneTouchHandler.TouchCallback createTouchCallback() {
		return new PaneTouchHandler.TouchCallback() {

		    private boolean horizontalDrag;

		    @Override
		    public void onGestureEnd() {
		        // Drops the pressed item and starts the settle loop without marking a new
		        // interaction, because updateState is false.
		        selectedItem = null;
		        postSettle( false );
		    }

		    @Override
		    public boolean isPointInside( int x, int y ) {
		        if (selectedItem != null) {
		            OnItemLongClickListener listener = getOnItemLongClickListener();
		            if (listener != null && selectedItem.view != null) {
		                listener.onItemLongClick( PaneView.this, selectedItem.view, selectedItem.position, selectedItem.id );
		                selectedItem = null;
		                invalidate( dirtyRect );
		                return true;
		            }
		        } else if (touchListener != null) {
		            return touchListener.onLongPress( x, y );
		        }

		        return false;
		    }

		    @Override
		    public void onVerticalScroll( int yOffset ) {
		        beginInteraction();
		        // Keeps a scrolling parent from taking over the gesture once a drag on this axis
		        // has started.
		        getParent().requestDisallowInterceptTouchEvent( true );
		        this.horizontalDrag = false;

		        float dampenedScroll = scrollDynamics.getPosition();
		        int dampenedOffset = yOffset;
		        if (dampenedScroll < 0 || dampenedScroll > maxScrollY) {
		            dampenedOffset = (int) (0.4f * yOffset);
		        }
		        // A reset with zero velocity pins the dynamics at the position the finger sets;
		        // the fling velocity is applied later in onFling.
		        scrollDynamics.reset( dampenedScroll - pixelsToScrollY( dampenedOffset ), 0, SystemClock.uptimeMillis() );

		        refreshViews();
		    }

		    @Override
		    public void onTouchDown( int x, int y ) {
		        removeCallbacks( settleRunnable );
		        selectedItem = findItemAt( x, y );
		        invalidate( dirtyRect );
		    }

		    @Override
		    public void onTap( int x, int y ) {
		        // A tap clicks only an enabled item with a view for which isPaneVisible is false,
		        // the same rule the key listener uses.
		        if (selectedItem != null && selectedItem.view != null && !adapter.isPaneVisible( selectedItem.position )
		                && adapter.isEnabled( selectedItem.position )) {
		            performItemClick( selectedItem.view, selectedItem.position, selectedItem.id );
		        } else if (selectedItem == null && touchListener != null) {
		            TouchListener listener = touchListener;
		        }
		    }

		    @Override
		    public void onSecondaryUp( int x, int y ) {
		        if (touchListener != null) {
		            PaneItem item = findItemAt( x, y );
		            if (item == null) {
		                TouchListener listener = touchListener;
		            }
		        }
		    }

		    @Override
		    public void onHorizontalScroll( int xOffset ) {
		        beginInteraction();
		        getParent().requestDisallowInterceptTouchEvent( true );
		        this.horizontalDrag = true;

		        float dampenedPosition = paneDynamics.getPosition();
		        int dampenedOffset = xOffset;
		        if (dampenedPosition < 0 || dampenedPosition > paneCount - 1) {
		            dampenedOffset = (int) (0.4f * xOffset);
		        }
		        paneDynamics.reset( dampenedPosition - pixelsToScroll( dampenedOffset ), 0, SystemClock.uptimeMillis() );

		        refreshViews();
		    }

		    @Override
		    public void onFling( float xVelocity, float yVelocity ) {
		        if (this.horizontalDrag) {
		            float velocity = pixelsToScroll( -xVelocity );
		            float curPane = paneDynamics.getPosition();
		            // we have to reset the dynamic so that the velocity is set correctly.
		            paneDynamics.reset( curPane, velocity, SystemClock.uptimeMillis() );

		            float targetPane = MathUtils.clampInt( Math.round( curPane ), 0, paneCount - 1 );
		            targetPane = adjustTargetPane( xVelocity, curPane, targetPane );
		            paneDynamics.setMaxPosition( targetPane );
		            paneDynamics.setMinPosition( targetPane );
		        } else {
		            float velocity = pixelsToScrollY( -yVelocity );
		            // we have to reset the dynamic so that the velocity is set correctly.
		            float curScroll = scrollDynamics.getPosition();
		            scrollDynamics.reset( curScroll, velocity, SystemClock.uptimeMillis() );
		            scrollDynamics.setMaxPosition( maxScrollY );
		            scrollDynamics.setMinPosition( 0 );
		        }
		    }

		    @Override
		    public void onDragStart() {
		        selectedItem = null;
		        invalidate( dirtyRect );
		    }

		};
	}

    /**
     * Minimal record used for outgoing items: their copied pane layout, their view and their
     * running Effect.
     */
    private static class PaneItemBase {
        protected Pane pane;
        protected Effect renderer;
        protected View view;
        /**
         * Marks a renderer obtained through attachStandardRenderer. refreshViews may still recycle
         * such items off screen, and drawItems neither returns nor replaces their finished Effect.
         */
        protected boolean standardRenderer;
    }

    private static class PaneItem extends PaneItemBase {
        private long id;
        private int position;
        /**
         * Set to false by updateItems, so that the next layoutItem binds new data into the
         * existing view through getView.
         */
        protected boolean viewValid = true;
    }

    /**
     * SRC mode copies pixels over the destination, and filtering, dither and antialiasing are off,
     * so blits are plain pixel copies.
     */
    private void initBlitPaint() {
        this.blitPaint = new Paint();
        this.blitPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC ) );
        this.blitPaint.setDither( false );
        this.blitPaint.setFilterBitmap( false );
        this.blitPaint.setAntiAlias( false );
    }

    /**
     * Draws the cached backplate at the current pane and at the next one, so it slides with the
     * panes. At position 1.4, copies go at pane 1 (-0.4 × paneWidth) and pane 2 (+0.6 ×
     * paneWidth), each shifted by backplateOffsetX.
     */
    private void drawBackplate( Canvas canvas ) {
        if (this.backplate != null) {
            if (this.backplateBitmap == null) {
                int backplateWidth = this.backplateWidth != 0 ? this.backplateWidth : getWidth();
                this.backplateBitmap = Bitmap.createBitmap( backplateWidth, getHeight(), Bitmap.Config.ARGB_8888 );
                Canvas bitmapCanvas = new Canvas( this.backplateBitmap );
                this.backplate.setBounds( 0, 0, backplateWidth, getHeight() );
                this.backplate.draw( bitmapCanvas );
            }

            int curPane = (int) this.paneDynamics.getPosition();
            int offset = 0;
            if (curPane >= 0 && curPane < this.paneCount) {
                offset = this.backplateOffsetX + getPaneRelativeOffset( curPane );
                canvas.drawBitmap( this.backplateBitmap, offset, 0, this.blitPaint );
                this.dirtyRect.union( offset, 0, offset + this.backplateBitmap.getWidth(), this.backplateBitmap.getHeight() );

            }
            // The second copy is only drawn when a next pane exists.
            if (curPane < this.paneCount - 1) {
                offset = this.backplateOffsetX + getPaneRelativeOffset( curPane + 1 );
                canvas.drawBitmap( this.backplateBitmap, offset, 0, this.blitPaint );
                this.dirtyRect.union( offset, 0, offset + this.backplateBitmap.getWidth(), this.backplateBitmap.getHeight() );
            }
        }
    }

    /**
     * Draws every outgoing item. When its Effect has finished, the item's view leaves the layout
     * and its Effect goes back to the factory. The invalidate in each pass keeps frames coming
     * while any outgoing item remains.
     */
    private void drawOutgoing( Canvas canvas, float curPane ) {
        Iterator<PaneItemBase> outIter = this.outgoingItems.iterator();
        while (outIter.hasNext()) {
            PaneItemBase outgoing = outIter.next();

            if (!drawOutgoingItem( canvas, outgoing, curPane )) {
                removeViewInLayout( outgoing.view );
                outgoing.view = null;
                this.rendererFactory.setActivePane( outgoing.renderer );
                outgoing.renderer = null;
                outIter.remove();
            }
            invalidate();
        }
    }

    private static void drawDrawable( Canvas canvas, Drawable drawable, Rect bounds ) {
        if (drawable != null) {
            drawable.setBounds( bounds );
            drawable.draw( canvas );
        }
    }

    /**
     * Paints the focus drawable over the whole drawing rect, inset by the focus padding, only
     * while the container itself holds focus.
     */
    private void drawFocus( Canvas canvas ) {
        if (isFocused()) {
            Rect rect = RectPool.obtain();
            getDrawingRect( rect );
            drawDrawable( canvas, this.focusedItemDrawable, rect );
            RectPool.recycle( rect );
        }
    }

    /**
     * Translates the canvas by the current pane and scroll, then places the item at its absolute
     * pane offset plus padding, so the two offsets combine into its screen position. Example at
     * paneWidth 500: curPane 1, paneId 2, bounds.left 10, paddingLeft 20 gives 10 + 1000 + 20 -
     * 500 = 530. Returns false when there is no Effect or the Effect has finished.
     */
    private boolean drawOutgoingItem( Canvas canvas, PaneItemBase outgoing, float curPane ) {
        if (outgoing.renderer == null) {
            return false;
        } else {
            canvas.save();

            canvas.translate( -paneOffset( 0, curPane ), -scrollToPixelsY( this.scrollDynamics.getPosition() ) );
            Rect rect = RectPool.obtain();
            rect.set( outgoing.pane.bounds );
            rect.offset( paneOffset( 0, outgoing.pane.paneId ) + getPaddingLeft(), getPaddingTop() );
            boolean animating = outgoing.renderer.draw( outgoing.view, canvas, rect, SystemClock.uptimeMillis() );
            RectPool.recycle( rect );
            canvas.restore();

            return animating;
        }
    }

    /**
     * Items with an Effect are drawn through it. When the Effect finishes, a non-standard one goes
     * back to the factory, the view is recycled if it is off screen, and a standard renderer may
     * be attached. Items without an Effect are drawn as child views.
     */
    private void drawItems( Canvas canvas, float curPane ) {
        Rect rect = RectPool.obtain();
        rect.set( 0, 0, getWidth(), getHeight() );

        for (PaneItem item : this.sortedItems) {
            if (item.view != null) {
                if (item.renderer != null) {
                    if (!drawOutgoingItem( canvas, item, curPane )) {
                        if (!item.standardRenderer) {
                            this.rendererFactory.setActivePane( item.renderer );
                            item.renderer = null;
                            if (!overlapsRect( item.pane, curPane, rect )) {
                                // recycle item completely.
                                recycleItem( item );
                            }
                            if (this.standardRenderers) {
                                attachStandardRenderer( item );
                            }
                        }
                    }
                    // Asks for another frame while any item is drawn through an Effect.
                    invalidate();
                } else {
                    Bitmap bitmap = null;
                    // Blits the drawing cache only when srcBlit is on and no highlight was painted
                    // this frame, because the SRC copy would erase it.
                    if (this.srcBlit && !this.selectedDrawn) {
                        bitmap = item.view.getDrawingCache( true );
                    }

                    if (bitmap != null) {
                        drawViewBitmap( canvas, item.view, bitmap );
                    } else {
                        drawChild( canvas, item.view, getDrawingTime() );
                    }
                    dirtyRegion( item.view );
                }
            }
        }

        RectPool.recycle( rect );
    }

    /**
     * Used while the transformer animates. For each item whose transformer bounds intersect the
     * view, it creates the view if needed and highlights the item the transformer matches if it is
     * enabled and isPaneVisible is false. transformer.draw then paints, and a true result asks for
     * another frame.
     */
    private void drawTransformed( Canvas canvas ) {
        PaneRenderer transformer = this.transformer;

        Rect tempRect = RectPool.obtain();
        Rect canvasRect = RectPool.obtain();
        canvasRect.set( 0, 0, getWidth(), getHeight() );

        for (PaneItem item : this.currentItems.values()) {
            Object adapterItem = this.adapter.getItem( item.position );

            // skip rendering this view if it was filtered out
            if (!this.transformer.fillItemBounds( adapterItem, tempRect ) || !Rect.intersects( canvasRect, tempRect )) {
                continue;
            }

            if (item.view == null) {
                layoutPaneItem( item, item.pane.paneId );
            }
            if (this.transformer.matchesItem( adapterItem ) && !this.adapter.isPaneVisible( item.position )
                    && this.adapter.isEnabled( item.position )) {
                drawDrawable( canvas, this.selectedItemDrawable, tempRect );
            }

            if (item.view != null) {
                View itemView = item.view;
            }
        }
        RectPool.recycle( canvasRect );
        RectPool.recycle( tempRect );

        if (transformer.draw( canvas )) {
            invalidate();
        }
    }

    /**
     * Makes sure the item has a bound view and places it at paneBounds. With stable ids it throws
     * if the id at this position has changed. A view marked invalid is rebound through getView
     * with itself as convertView, and a missing view comes from the pool for its type.
     */
    private void layoutItem( PaneItem item, Rect paneBounds, boolean newView ) {
        int position = item.position;

        if (this.adapter.hasStableIds() && item.id != this.adapter.getItemId( position )) {
            throw new IllegalStateException( "adapter" + "item's ID has changed!" );
        }

        // recycle view if it changed and we're not re-creating it.
        View childView = null;
        boolean viewUpdated = false;
        if (item.view != null && !item.viewValid) {
            childView = this.adapter.getView( position, item.view, this );
            if (childView != item.view) {
                // The adapter returned a different view, so the old one is pooled and the new one
                // takes its place.
                DebugLog.logTrace( "PaneView", "convertView does not seem to be handled efficiently by the adaptor" );
                recycleItem( item );
                // and attach the view correctly!
                attachView( item, childView, newView );
            }
            item.viewValid = true;
            viewUpdated = true;
        } else if (item.view == null) {
            // make sure we create a view!
            int itemType = this.adapter.getItemViewType( position );
            childView = this.adapter.getView( position, obtainRecycledView( itemType ), this );
            attachView( item, childView, newView );
            viewUpdated = true;
        }

        // make sure to attach a renderer if standard rendering is enabled.
        if (item.renderer == null && this.standardRenderers) {
            attachStandardRenderer( item );
        }

        if (item.view != null) {
            childView = item.view;
            // Focus setup changes only when the view was just created or rebound, and is skipped
            // for items where isPaneVisible is true. Enabled items become focusable and use the
            // key and focus listeners.
            if (viewUpdated && !this.adapter.isPaneVisible( item.position )) {
                if (this.adapter.isEnabled( item.position )) {
                    childView.setFocusable( true );
                    childView.setOnKeyListener( this.onKeyListener );
                    childView.setOnFocusChangeListener( this.onFocusChangeListener );
                } else {
                    childView.setFocusable( false );
                    childView.setOnKeyListener( null );
                    childView.setOnFocusChangeListener( null );
                }
            }
            // Measures and lays out again on every call, so a view whose pane size changed gets
            // the new size.
            childView.measure( item.pane.bounds.width() | View.MeasureSpec.EXACTLY, item.pane.bounds.height() | View.MeasureSpec.EXACTLY );
            childView.layout( paneBounds.left, paneBounds.top, paneBounds.right, paneBounds.bottom );
        }
    }

    /**
     * Linear search over the current items by view identity.
     */
    private PaneItem findItemForView( View view ) {
        for (PaneItem item : this.currentItems.values()) {
            if (item.view == view) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds the items map from the adapter. With stable ids, existing items are taken out of
     * oldItems and updated, and what is left in oldItems are removed items for the caller to
     * handle. Without stable ids, all old items leave at once without animation and keys are
     * positions. maxScrollY is raised for each low item and then recomputed.
     */
    private void updateItems( HashMap<Long, PaneItem> items, HashMap<Long, PaneItem> oldItems, boolean animate ) {
        boolean hasStableIds = this.adapter.hasStableIds();
        if (!hasStableIds) {
            animate = false;
            recycleItemsToOutgoing( oldItems, false );
            oldItems.clear();
        }

        Rect transitionBounds = RectPool.obtain();
        Pane scratchPane = Pane.obtain();
        Rect viewportRect = RectPool.obtain();
        viewportRect.set( 0, 0, getWidth(), getHeight() );

        float curPane = this.paneDynamics.getPosition();
        for (int i = 0; i < this.adapter.getCount(); i++) {
            this.adapter.setPane( i, scratchPane );
            PaneItem item = null;
            long id = i;
            if (hasStableIds) {
                id = this.adapter.getItemId( i );
                item = oldItems.remove( id );
            }

            if (item != null) {
                // renderer == null keeps a transition that is already running from being
                // restarted. A transition starts only when the old or the new place is near the
                // viewport.
                if (this.rendererFactory != null && !scratchPane.equals( item.pane ) && item.renderer == null && animate) {
                    // trigger transition!
                    if (overlapsRect( item.pane, curPane, viewportRect ) || overlapsRect( scratchPane, curPane, viewportRect )) {
                        item.renderer = this.rendererFactory.getPane( i );
                        if (item.renderer != null) {
                            transitionBounds.set( item.pane.bounds );
                            transitionBounds.offset( paneOffset( 0, item.pane.paneId ) + getPaddingLeft(), getPaddingTop() );
                            item.renderer.start( transitionBounds, 0, 0, SystemClock.uptimeMillis() );
                        }
                    }
                }
                // The new layout is copied only after the transition was started from the old
                // bounds.
                item.pane.copyFrom( scratchPane );
                item.position = i;
                if (item.view != null) {
                    // The view is kept but marked for rebinding, since the data at this position
                    // may have changed.
                    item.viewValid = false;
                }
            } else {
                item = new PaneItem();
                item.pane = Pane.obtain();
                item.pane.copyFrom( scratchPane );
                item.position = i;
                item.id = id;

                if (this.rendererFactory != null && animate) {
                    item.renderer = this.rendererFactory.getPreviousPane( i );
                    if (item.renderer != null) {
                        transitionBounds.set( item.pane.bounds );
                        transitionBounds.offset( paneOffset( 0, item.pane.paneId ) + getPaddingLeft(), getPaddingTop() );
                        item.renderer.start( transitionBounds, 0, 0, SystemClock.uptimeMillis() );
                    }
                }
            }

            // Example: paneWidth 500, view height 1000, bottom 1300 gives 0.6; the largest value
            // seen so far is kept.
            if (item.pane.bounds.bottom > getHeight()) {
                float scroll = pixelsToScrollY( item.pane.bounds.bottom - getHeight() );
                if (scroll > this.maxScrollY) {
                    this.maxScrollY = scroll;
                }
            }
            items.put( id, item );
        }
        updateMaxScroll( items.values() );

        RectPool.recycle( viewportRect );
        RectPool.recycle( transitionBounds );
        scratchPane.recycle();
        RecentLogCollector.addLine( "PaneView-3" );
    }

    /**
     * Hit-tests enabled items with views by their hit rect in this view's coordinates and returns
     * the first match in map order. The pooled rect is returned on both exits.
     */
    private PaneItem findItemAt( int x, int y ) {
        Rect rect = RectPool.obtain();
        for (PaneItem item : this.currentItems.values()) {
            if (item.view != null && isItemEnabled( item )) {
                item.view.getHitRect( rect );
                if (rect.contains( x, y )) {
                    RectPool.recycle( rect );
                    return item;
                }
            }
        }
        RectPool.recycle( rect );
        return null;
    }

    /**
     * Pixel x offset of pane paneId relative to pane position curPane. With paneWidth 500,
     * paneOffset(1.5, 2) = round(0.5 × 500) = 250, or -250 when mirrored.
     */
    private int paneOffset( float curPane, float paneId ) {
        float diff = paneId - curPane;
        int res = scrollToPixels( diff );
        return res;
    }

    /**
     * Takes items out of the view. If animate is set and the factory returns an active Effect, the
     * view moves to an outgoing record with its own Pane copy and starts animating out; otherwise
     * it is removed at once. The map's Panes are then released.
     */
    private void recycleItemsToOutgoing( HashMap<Long, PaneItem> items, boolean animate ) {
        Rect transitionBounds = RectPool.obtain();
        for (PaneItem item : items.values()) {
            // Clears the selection when it points at an item that is leaving.
            if (item == this.selectedItem) {
                this.selectedItem = null;
            }
            if (item != null && item.view != null) {
                Effect outgoingRenderer = null;
                if (this.rendererFactory != null && animate) {
                    outgoingRenderer = this.rendererFactory.getActivePane();
                }
                if (outgoingRenderer != null) {
                    PaneItemBase outgoing = new PaneItemBase();
                    outgoing.pane = Pane.obtain();
                    outgoing.pane.copyFrom( item.pane );
                    outgoing.view = item.view;
                    outgoing.renderer = outgoingRenderer;
                    transitionBounds.set( outgoing.pane.bounds );
                    transitionBounds.offset( paneOffset( 0, outgoing.pane.paneId ) + getPaddingLeft(), getPaddingTop() );
                    outgoing.renderer.start( transitionBounds, 0, 0, SystemClock.uptimeMillis() );
                    this.outgoingItems.add( outgoing );
                } else {
                    removeViewInLayout( item.view );
                    item.view = null;
                }
            }
        }

        recycleItems( items );
        RectPool.recycle( transitionBounds );
    }

    /**
     * endInteraction and beginInteraction change the interacting flag only while an
     * interactionListener is set.
     */
    private void endInteraction() {
        if (this.interacting && this.interactionListener != null) {
            this.interacting = false;
        }
    }

    private void beginInteraction() {
        if (!this.interacting && this.interactionListener != null) {
            this.interacting = true;
        }
    }

    /**
     * Returns false when there is no adapter, so hit tests and selection ignore all items.
     */
    private boolean isItemEnabled( PaneItem item ) {
        return this.adapter != null && this.adapter.isEnabled( item.position );
    }

    /**
     * Panes more than one pane away from curPane count as not visible without further checks.
     * Otherwise the bounds are moved to screen position (without padding) and tested against rect.
     */
    private boolean overlapsRect( Pane pane, float curPane, Rect rect ) {
        if (pane.paneId - curPane > 1 || curPane - pane.paneId > 1) {
            return false;
        }
        Rect paneBounds = RectPool.obtain();
        paneBounds.set( pane.bounds );

        paneBounds.offset( paneOffset( curPane, pane.paneId ), -scrollToPixelsY( this.scrollDynamics.getPosition() ) );
        boolean res = paneBounds.intersect( rect );
        RectPool.recycle( paneBounds );
        return res;
    }

    /**
     * Lays the item out as if the pane position were curPane. drawTransformed passes the item's
     * own paneId, which places it at horizontal offset 0.
     */
    private void layoutPaneItem( PaneItem item, float curPane ) {
        Rect paneBounds = RectPool.obtain();
        paneBounds.set( item.pane.bounds );

        paneBounds.offset( paneOffset( curPane, item.pane.paneId ) + getPaddingLeft(), -scrollToPixelsY( this.scrollDynamics.getPosition() ) + getPaddingTop() );
        layoutItem( item, paneBounds, true );
        dirtyRegion( item.view );

        RectPool.recycle( paneBounds );
    }

    /**
     * Fills the map that is not current from the adapter, hands leftover old items to the outgoing
     * animation, swaps, sorts for drawing and then clamps the pane position and restores
     * focusability.
     */
    private void rebuildItems( boolean animate ) {
        HashMap<Long, PaneItem> visibleItems;
        HashMap<Long, PaneItem> oldItems;
        // HashMap.equals compares contents, not identity, so when both maps hold equal entries
        // (for example both empty) itemsB is picked as the target.
        if (this.currentItems.equals( this.itemsA )) {
            visibleItems = this.itemsB;
            oldItems = this.itemsA;
        } else {
            visibleItems = this.itemsA;
            oldItems = this.itemsB;
        }

        // recycle the panes of the map that will receive the new items.
        recycleItems( visibleItems );
        if (this.adapter != null) {
            this.paneCount = this.adapter.getNumberOfPanes();
            updateItems( visibleItems, oldItems, animate );
        } else {
            this.paneCount = 0;
        }

        if (!oldItems.isEmpty()) {
            // remove the items that no longer exist, animating them out if possible.
            recycleItemsToOutgoing( oldItems, animate );
        }

        this.currentItems = visibleItems;
        this.sortedItems.clear();

        this.sortedItems.addAll( this.currentItems.values() );
        // Ascending order of paneState, computed by subtraction.
        Collections.sort( this.sortedItems, new Comparator() {

            public int compare( Object o1, Object o2 ) {
                return compareItems( (PaneItem) o1, (PaneItem) o2 );
            }

            public int compareItems( PaneItem a, PaneItem b ) {
                return a.pane.paneState - b.pane.paneState;
            }
        } );

        if (this.scrollListener != null) {
            this.paneDynamics.getPosition();
        }

        // When the pane count shrinks, the view settles back to the last pane. With zero panes,
        // moveToPane(-1) refuses and nothing moves.
        if (this.paneDynamics.getPosition() > this.paneCount - 1) {
            moveToPane( this.paneCount - 1 );
        }

        // Restores the focus state that transform turns off.
        setFocusable( this.focusableEnabled );
        setDescendantFocusability( FOCUS_AFTER_DESCENDANTS );
        requestLayout();
    }

    /**
     * Pixels to pane units: 250 px at paneWidth 500 is 0.5, or -0.5 when mirrored. scrollToPixels
     * is the inverse and rounds to whole pixels.
     */
    private float pixelsToScroll( float distance ) {
        return doMirror ? -distance / paneWidth : distance / paneWidth;
    }

    private int scrollToPixels( float distance ) {
        return doMirror ? Math.round( -distance * paneWidth ) : Math.round( distance * paneWidth );
    }

    /**
     * Vertical counterpart of pixelsToScroll; mirroring does not apply.
     */
    private float pixelsToScrollY( float distance ) {
        return distance / paneWidth;
    }

    /**
     * Vertical counterpart of scrollToPixels; mirroring does not apply.
     */
    private int scrollToPixelsY( float distance ) {
        return Math.round( distance * paneWidth );
    }

    /**
     * Needs a non-null adapter, because the view is pooled under the type the adapter now reports
     * for item.position.
     */
    private void recycleItem( PaneItem item ) {
        if (this.itemViewListener != null) {
            ItemViewListener listener = this.itemViewListener;
        }
        removeViewInLayout( item.view );
        int viewType = this.adapter.getItemViewType( item.position );
        recycleView( item.view, viewType );
        item.view = null;
    }

    /**
     * Returns null when the pool for this type is empty or missing, which makes the adapter create
     * a new view.
     */
    private View obtainRecycledView( int viewType ) {
        LinkedList<View> viewsInType = this.recycledViews.get( viewType );

        return (viewsInType == null || viewsInType.isEmpty()) ? null : viewsInType.removeFirst();
    }

    /**
     * Scrolls down by the amount the view's bottom goes past the view height; otherwise, if its
     * top is above the top padding, scrolls up by the top (e.g. top -40 at paneWidth 500 gives
     * -0.08). scroll clamps the result.
     */
    private void scrollToReveal( View view ) {
        int delta = view.getBottom() - getHeight();
        if (delta > 0) {
            scroll( pixelsToScrollY( delta ) );
        } else {
            int topDelta = view.getTop();
            if (topDelta < getPaddingTop()) {
                scroll( pixelsToScrollY( topDelta ) );
            }
        }
    }

    /**
     * Starts a getNextPane Effect at the item's absolute position plus padding and marks it as
     * standard. If the factory returns null, the item keeps no renderer.
     */
    private void attachStandardRenderer( PaneItem item ) {
        item.renderer = this.rendererFactory.getNextPane( item.position );
        if (item.renderer != null) {
            Rect transitionBounds = RectPool.obtain();
            item.standardRenderer = true;
            transitionBounds.set( item.pane.bounds );
            transitionBounds.offset( paneOffset( 0, item.pane.paneId ) + getPaddingLeft(), getPaddingTop() );
            item.renderer.start( transitionBounds, 0, 0, SystemClock.uptimeMillis() );
            RectPool.recycle( transitionBounds );
        }
    }

    /**
     * When prepare accepts the current size, the selection is cleared because focus is off while
     * transforming. When it refuses, the transformer is dropped and dispatchDraw goes back to
     * normal drawing.
     */
    private void transformItems() {
        PaneRenderer transformer = this.transformer;
        if (transformer.prepare( getWidth(), getHeight() )) {
            Rect tempRect = RectPool.obtain();
            for (PaneItem item : this.currentItems.values()) {
                tempRect.set( item.pane.bounds );
                tempRect.offset( paneOffset( this.paneDynamics.getPosition(), item.pane.paneId ), -scrollToPixelsY( this.scrollDynamics.getPosition() ) );
                tempRect.offset( getPaddingLeft(), getPaddingTop() );
                this.adapter.getItem( item.position );
            }
            RectPool.recycle( tempRect );
            this.selectedItem = null;
        } else {
            this.transformer = null;
        }
    }

    /**
     * Skips views outside the canvas clip. Otherwise it copies the cached bitmap to the view's
     * position, clipped to the view's size.
     */
    private void drawViewBitmap( Canvas canvas, View view, Bitmap bitmap ) {
        int left = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();

        if (!canvas.quickReject( left, top, right, bottom, Canvas.EdgeType.BW )) {
            int saveCount = canvas.save();
            canvas.translate( left, top );
            canvas.clipRect( 0, 0, right - left, bottom - top );
            canvas.drawBitmap( bitmap, 0, 0, this.blitPaint );
            canvas.restoreToCount( saveCount );
        }
    }

    /**
     * Used for moves the code starts itself, such as moveToPane. It marks an interaction before
     * the settle loop runs.
     */
    private void requestSettle() {
        postSettle( true );
    }

    private void postSettle( boolean updateState ) {
        if (updateState) {
            beginInteraction();
        }
        post( this.settleRunnable );
    }

    /**
     * Adds the view's bounds in this view's coordinates to the frame's dirty area; a null view
     * adds nothing.
     */
    private void dirtyRegion( View view ) {
        if (view != null) {
            this.dirtyRect.union( view.getLeft(), view.getTop(), view.getRight(), view.getBottom() );
        }
    }

    /**
     * Computes maxScrollY again from zero, from the lowest item bottom below the view height,
     * unless keepMax freezes it. An empty collection gives 0, which turns the scrollbar off.
     */
    private void updateMaxScroll( Collection<PaneItem> items ) {
        if (!this.keepMax) {
            int height = getHeight();
            this.maxScrollY = 0;
            for (PaneItem item : items) {
                if (item.pane.bounds.bottom > height) {
                    float scroll = pixelsToScrollY( item.pane.bounds.bottom - height );
                    if (scroll > this.maxScrollY) {
                        this.maxScrollY = scroll;
                    }
                }
            }
        }
    }

    /**
     * Main repositioning step for drag, fling and settle. Items on screen get their view attached
     * again if it was detached and shifted by offsets, or are created through layoutItem. Items
     * off screen, with no custom Effect and no focus, are recycled. Then the dirty area is
     * extended, scrollbars are shown and that area is invalidated.
     */
    private void refreshViews() {
        float curPane = this.paneDynamics.getPosition();
        int curScroll = scrollToPixelsY( this.scrollDynamics.getPosition() );

        Rect childBounds = RectPool.obtain();
        for (PaneItem item : this.currentItems.values()) {
            childBounds.set( item.pane.bounds );
            childBounds.offset( paneOffset( curPane, item.pane.paneId ) + getPaddingLeft(), -curScroll + getPaddingTop() );
            if (childBounds.intersects( 0, 0, getWidth(), getHeight() )) {
                if (item.view != null) {
                    if (item.view.getParent() == null) {
                        addViewToLayout( item.view );
                    }
                    // Offsets move the child without a layout pass, which keeps per-frame
                    // scrolling cheap.
                    item.view.offsetLeftAndRight( childBounds.left - item.view.getLeft() );
                    item.view.offsetTopAndBottom( childBounds.top - item.view.getTop() );

                } else {
                    layoutItem( item, childBounds, true );
                }
                dirtyRegion( item.view );
            } else if (item.view != null && ((item.renderer == null) || (item.renderer != null && item.standardRenderer)) && !item.view.isFocused()) {
                recycleItem( item );
                if (this.rendererFactory != null && item.renderer != null) {
                    this.rendererFactory.setActivePane( item.renderer );
                    item.renderer = null;
                    item.standardRenderer = false;
                }
            }
        }

        // Marks the same two backplate regions that drawBackplate paints, so the moved backplate
        // is drawn again.
        if (this.backplateBitmap != null) {
            int pane = (int) curPane;
            int offset = 0;
            if (pane >= 0 && pane < this.paneCount) {
                offset = this.backplateOffsetX + getPaneRelativeOffset( pane );
                this.dirtyRect.union( offset, 0, offset + this.backplateBitmap.getWidth(), this.backplateBitmap.getHeight() );
            }
            if (pane < this.paneCount - 1) {
                offset = this.backplateOffsetX + getPaneRelativeOffset( pane + 1 );
                this.dirtyRect.union( offset, 0, offset + this.backplateBitmap.getWidth(), this.backplateBitmap.getHeight() );
            }
        }

        RectPool.recycle( childBounds );
        if (this.scrollListener != null) {
            ScrollListener listener = this.scrollListener;
        }
        awakenScrollBars( 0, false );
        invalidate( this.dirtyRect );
    }

    /**
     * Moves the fling target one pane further when the speed passes the threshold and the pane
     * position is already past the rounded target in that direction. Unmirrored: velocity -1200
     * with threshold 500, curPane 1.3 and target 1 gives 2, if a pane 2 exists. Mirrored reverses
     * both tests.
     */
    private float adjustTargetPane( float xVelocity, float curPane, float targetPane ) {
        if (this.doMirror) {
            if (xVelocity < -this.velocityThreshold && curPane < targetPane && targetPane > 0) {
                targetPane--;
            } else if (xVelocity > this.velocityThreshold && curPane > targetPane && targetPane + 1 < this.paneCount) {
                targetPane++;
            }
        } else {
            if (xVelocity < -this.velocityThreshold && curPane > targetPane && targetPane + 1 < this.paneCount) {
                targetPane++;
            } else if (xVelocity > this.velocityThreshold && curPane < targetPane && targetPane > 0) {
                targetPane--;
            }

        }
        return targetPane;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        this.touchHandler.cancelLongPress();
    }

    /**
     * Hands each current and outgoing item's renderer, even a null one, back to the factory and
     * clears it. Outgoing items stay in the list and are dropped on the next drawOutgoing.
     */
    public void clearAllRenderers() {
        for (PaneItem item : this.currentItems.values()) {
            if (this.rendererFactory != null) {
                this.rendererFactory.setActivePane( item.renderer );
                item.renderer = null;
            }
        }

        for (PaneItemBase outgoing : this.outgoingItems) {
            if (this.rendererFactory != null) {
                this.rendererFactory.setActivePane( outgoing.renderer );
                outgoing.renderer = null;
            }
        }
    }

    /**
     * Pools every current view while keeping the items, so refreshViews or layout can rebind them
     * later.
     */
    public void clearViews() {
        for (PaneItem item : this.currentItems.values()) {
            if (item.view != null) {
                recycleItem( item );
            }
        }
    }

    /**
     * Scrollbar sizes use 1000 per scroll unit. The thumb shrinks while overscrolled: maxScrollY
     * 0.6 and scroll 0.7 give a scale of 0.9 and an extent of 900.
     */
    @Override
    protected int computeVerticalScrollExtent() {
        if (this.maxScrollY == 0) {
            return 0;
        }
        float scroll = this.scrollDynamics.getPosition();
        float clamped = MathUtils.clampFloat( scroll, 0.0f, this.maxScrollY );
        float scale = 1.0f - Math.abs( clamped - scroll );
        return (int) (1000 * scale);
    }

    /**
     * The offset follows the clamped scroll and grows further past the bottom: scroll 0.7 with max
     * 0.6 gives 700. Past the top it stays 0.
     */
    @Override
    protected int computeVerticalScrollOffset() {
        if (this.maxScrollY == 0) {
            return 0;
        }

        float scroll = this.scrollDynamics.getPosition();
        float clamped = MathUtils.clampFloat( scroll, 0.0f, this.maxScrollY );
        float offset = clamped;
        if (scroll > this.maxScrollY) {
            offset += Math.abs( clamped - scroll );
        }
        return (int) (1000 * offset);
    }

    /**
     * Example: maxScrollY 0.6 gives a range of 1600 against a full extent of 1000.
     */
    @Override
    protected int computeVerticalScrollRange() {
        if (this.maxScrollY == 0) {
            return 0;
        }
        return (int) (1000 * (1.0f + this.maxScrollY));
    }

    @Override
    protected void dispatchDraw( Canvas canvas ) {
        // An inverted rect counts as empty, so the first Rect.union replaces it instead of growing
        // from (0,0).
        this.dirtyRect.set( getWidth(), getHeight(), 0, 0 );
        // Drawing order is backplate, then either the transformer or the highlight, outgoing items
        // and current items, with the container focus on top.
        drawBackplate( canvas );

        if (this.transformer != null && this.transformer.isAnimating()) {
            drawTransformed( canvas );
        } else {
            if (this.selectedItem != null && this.selectedItem.view != null && !this.adapter.isPaneVisible( this.selectedItem.position )
                    && this.adapter.isEnabled( this.selectedItem.position )) {
                Rect itemRect = RectPool.obtain();
                float curPane = this.paneDynamics.getPosition();

                itemRect.set( this.selectedItem.pane.bounds );
                itemRect.offset( paneOffset( curPane, this.selectedItem.pane.paneId ) + getPaddingLeft(),
                        -scrollToPixelsY( this.scrollDynamics.getPosition() ) + getPaddingTop() );
                if (this.selectedItem.view.isFocused()) {
                    drawDrawable( canvas, this.focusedItemDrawable, itemRect );
                } else {
                    drawDrawable( canvas, this.selectedItemDrawable, itemRect );
                }
                this.selectedDrawn = true;
                RectPool.recycle( itemRect );
            } else {
                this.selectedDrawn = false;
            }
            float curPane = this.paneDynamics.getPosition();
            drawOutgoing( canvas, curPane );
            drawItems( canvas, curPane );
        }
        drawFocus( canvas );
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 1.0f;
    }

    /**
     * Rounds the position: 1.5 gives 2 and 1.49 gives 1.
     */
    public int getCurrentPane() {
        return Math.round( this.paneDynamics.getPosition() );
    }

    /**
     * The focus padding shrinks the rect that drawFocus fills.
     */
    @Override
    public void getDrawingRect( Rect outRect ) {
        super.getDrawingRect( outRect );
        outRect.left += this.focusPaddingLeft;
        outRect.top += this.focusPaddingTop;
        outRect.right -= this.focusPaddingRight;
        outRect.bottom -= this.focusPaddingBottom;
    }

    /**
     * Reports the selected item's focus rect in this view's coordinates, so focus search from here
     * starts at that item.
     */
    @Override
    public void getFocusedRect( Rect rect ) {
        if (this.selectedItem == null || this.selectedItem.view == null) {
            super.getFocusedRect( rect );
            return;
        }
        this.selectedItem.view.getFocusedRect( rect );
        offsetDescendantRectToMyCoords( this.selectedItem.view, rect );
    }

    public int getNumberOfPanes() {
        return this.paneCount;
    }

    /**
     * Pixel offset of a pane from pane 0. The relative form below measures it from the current
     * position. Both take a pane index, despite the parameter name.
     */
    public int getPaneAbsoluteOffset( int itemPosition ) {
        return paneOffset( 0, itemPosition );
    }

    public int getPaneRelativeOffset( int itemPosition ) {
        return paneOffset( this.paneDynamics.getPosition(), itemPosition );
    }

    public int getScrollOffset() {
        return scrollToPixelsY( this.scrollDynamics.getPosition() );
    }

    @Override
    public View getSelectedView() {
        return (this.selectedItem != null) ? selectedItem.view : null;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 1.0f;
    }

    public int getVelocityThreshold() {
        return this.velocityThreshold;
    }

    /**
     * Positions of items whose view is at least partly on screen, in map iteration order.
     */
    public ArrayList<Integer> getVisibleItems() {
        ArrayList<Integer> res = new ArrayList<Integer>();
        float curPane = this.paneDynamics.getPosition();
        int curScroll = scrollToPixelsY( this.scrollDynamics.getPosition() );
        Rect childBounds = RectPool.obtain();

        for (PaneItem item : this.currentItems.values()) {
            if (item.view != null) {
                childBounds.set( item.pane.bounds );
                childBounds.offset( paneOffset( curPane, item.pane.paneId ) + getPaddingLeft(), -curScroll + getPaddingTop() );
                if (childBounds.intersects( 0, 0, getWidth(), getHeight() )) {
                    res.add( item.position );
                }
            }
        }
        RectPool.recycle( childBounds );
        return res;
    }

    /**
     * True when any current item in pane paneNum is enabled in the adapter.
     */
    public boolean hasEnabledItems( int paneNum ) {
        for (PaneItem item : this.currentItems.values()) {
            if (item.pane.paneId == paneNum && this.adapter.isEnabled( item.position )) {
                return true;
            }
        }
        return false;
    }

    public boolean isDoMirror() {
        return this.doMirror;
    }

    public boolean isInteracting() {
        return this.interacting;
    }

    /**
     * Enabling computes maxScrollY once and then freezes it. The settle loop is posted again so
     * that an overscrolled position is pulled back.
     */
    public void keepMaxScroll( boolean keepMax ) {
        this.keepMax = keepMax;
        if (this.keepMax) {
            updateMaxScroll( this.currentItems.values() );
            // Removing first keeps two settle loops from running at once.
            removeCallbacks( this.settleRunnable );
            requestSettle();
        }
    }

    /**
     * With mirroring, the pane on the left is the next one.
     */
    public boolean moveToLeftPane() {
        if (this.doMirror) {
            return moveToNextPane();
        }
        return moveToPreviousPane();
    }

    public boolean moveToNextPane() {
        return moveToPane( getCurrentPane() + 1 );
    }

    /**
     * Keeps the current position and velocity, so a running move continues smoothly, and pins both
     * limits to the target so the dynamics come to rest there. Returns false when the pane is out
     * of range.
     */
    public boolean moveToPane( int paneNumber ) {
        if (paneNumber < 0 || paneNumber >= this.paneCount) {
            return false;
        }
        this.paneDynamics.reset( this.paneDynamics.getPosition(), this.paneDynamics.getVelocity(), SystemClock.uptimeMillis() );
        this.paneDynamics.setMaxPosition( paneNumber );
        this.paneDynamics.setMinPosition( paneNumber );
        requestSettle();
        return true;
    }

    public boolean moveToPreviousPane() {
        return moveToPane( getCurrentPane() - 1 );
    }

    public boolean moveToRightPane() {
        if (this.doMirror) {
            return moveToPreviousPane();
        }
        return moveToNextPane();
    }

    /**
     * Focus that lands on the container itself ends the item selection.
     */
    @Override
    protected void onFocusChanged( boolean gainFocus, int direction, Rect previouslyFocusedRect ) {
        if (gainFocus) {
            this.selectedItem = null;
        }

        super.onFocusChanged( gainFocus, direction, previouslyFocusedRect );
    }

    /**
     * Feeds events to the handler while children still receive them, and intercepts once a drag
     * starts. While locked, every event is intercepted and none is passed on.
     */
    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev ) {
        if (!this.mTouchIsLocked) {
            this.touchHandler.onTouchEvent( ev );
        }
        return this.touchHandler.isDragging() || this.mTouchIsLocked;
    }

    /**
     * Lays out items that are near the screen or still drawn by an Effect, so animating items keep
     * real bounds, and pools the views of the rest. It then recomputes the scroll limit and
     * prepares a waiting transformer.
     */
    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom ) {
        super.onLayout( changed, left, top, right, bottom );
        float curPane = this.paneDynamics.getPosition();

        // update/recycle views
        Rect viewportRect = RectPool.obtain();
        viewportRect.set( 0, 0, right - left, bottom - top );
        for (PaneItem item : this.currentItems.values()) {
            if (item.renderer != null || overlapsRect( item.pane, curPane, viewportRect )) {
                layoutPaneItem( item, curPane );
            } else if (item.view != null) {
                recycleItem( item );
            }
        }

        updateMaxScroll( this.currentItems.values() );

        if (this.transformer != null && !this.transformer.isAnimating()) {
            transformItems();
        }
        RectPool.recycle( viewportRect );
        invalidate( this.dirtyRect );
    }

    /**
     * Each child is measured to exactly its pane size. The container's own size comes from super.
     */
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        for (PaneItem item : this.currentItems.values()) {
            if (item.view != null) {
                item.view.measure( item.pane.bounds.width() | View.MeasureSpec.EXACTLY, item.pane.bounds.height() | View.MeasureSpec.EXACTLY );
            }
        }
    }

    /**
     * Maps forward and backward to right and left. Without a previous rect, the search starts from
     * the corner opposite the travel direction, so moving left or up begins at the bottom-right
     * item.
     */
    @Override
    protected boolean onRequestFocusInDescendants( int direction, Rect previouslyFocusedRect ) {
        if (direction == View.FOCUS_FORWARD) {
            direction = View.FOCUS_RIGHT;
        } else if (direction == View.FOCUS_BACKWARD) {
            direction = View.FOCUS_LEFT;
        }

        if (previouslyFocusedRect == null) {
            previouslyFocusedRect = new Rect();
            switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_UP:
                int height = getHeight();
                int width = getWidth();
                previouslyFocusedRect.set( width, height, width, height );
                break;

            case View.FOCUS_RIGHT:
            case View.FOCUS_DOWN:
                previouslyFocusedRect.set( 0, 0, 0, 0 );
                break;
            }
        }

        View focusedView = FocusFinder.getInstance().findNextFocusFromRect( this, previouslyFocusedRect, direction );

        if (focusedView != null) {
            return focusedView.requestFocus( direction, previouslyFocusedRect );
        } else {
            return false;
        }
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        // Example: width 1000 with paneMargin 0.1 gives a paneWidth of 1100 px.
        this.paneWidth = (int) (w + (w * this.paneMargin));
        // invalidate the backplateBitmap, since we need to rebuild it.
        if (this.backplateBitmap != null) {
            this.backplateBitmap.recycle();
            RecentLogCollector.addLine( "PaneView-1" );
            this.backplateBitmap = null;
        }
    }

    /**
     * With rejectPaddingTouch on, a touch in the padding stops gesture tracking and is not
     * consumed. Every other event is consumed, even while touch is locked.
     */
    @Override
    public boolean onTouchEvent( MotionEvent ev ) {

        if (this.rejectPaddingTouch
                && (ev.getX() < (getPaddingLeft()) || ev.getY() < getPaddingTop()
                || ev.getX() > (getWidth() - getPaddingRight()) || ev.getY() > (getHeight() - getPaddingBottom()))) {
            this.touchHandler.cancelTracking();
            return false;
        }
        if (!this.mTouchIsLocked) {
            this.touchHandler.onTouchEvent( ev );
        }
        return true;
    }

    /**
     * The selection follows child focus among enabled items. When vertical scrolling is enabled,
     * the focused child is scrolled into view.
     */
    @Override
    public void requestChildFocus( View child, View focused ) {
        PaneItem item = findItemForView( child );
        if (item != null && isItemEnabled( item )) {
            this.selectedItem = item;

            if (this.verticalScrollEnabled) {
                scrollToReveal( child );
            }
            invalidate( this.dirtyRect );
        } else {
            this.selectedItem = null;
        }
        super.requestChildFocus( child, focused );
    }

    public void restoreViews() {
        refreshViews();
    }

    /**
     * Clamps the new scroll to [0, maxScrollY]: 0.5 + 0.3 with max 0.6 gives 0.6. Stopping the
     * settle loop keeps the jump from being animated over.
     */
    public void scroll( float offset ) {
        float curScroll = this.scrollDynamics.getPosition();
        float newScroll = curScroll + offset;
        if (newScroll >= 0) {
            if (newScroll > this.maxScrollY) {
                newScroll = this.maxScrollY;
            }
        } else {
            newScroll = 0;
        }

        this.scrollDynamics.reset( newScroll, 0, SystemClock.uptimeMillis() );
        removeCallbacks( this.settleRunnable );
        refreshViews();
    }

    /**
     * Moves the data observer to the new adapter and rebuilds without animation. A null adapter
     * leaves no panes.
     */
    @Override
    public void setAdapter( PaneAdapter adapter ) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver( this.dataObserver );
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver( this.dataObserver );
        }
        rebuildItems( false );
    }

    /**
     * Drops the cached bitmap so that it is rendered again from the new drawable. blitPaint is
     * created because drawBackplate draws with it.
     */
    public void setBackplate( Drawable backplate ) {
        this.backplate = backplate;
        if (this.backplateBitmap != null) {
            this.backplateBitmap.recycle();
            this.backplateBitmap = null;
            RecentLogCollector.addLine( "PaneView-2" );
        }
        if (this.blitPaint == null) {
            initBlitPaint();
        }
    }

	public void setBackplateModifiers( int backPlateOffsetX, int backPlateWidth ) {
        this.backplateOffsetX = backPlateOffsetX;
        this.backplateWidth = backPlateWidth;
    }

    public void setDoMirror( boolean doMirror ) {
        this.doMirror = doMirror;
    }

    /**
     * Enabling attaches standard Effects to items that have a view and no renderer. Disabling only
     * clears the flags, so running Effects finish and are then returned in drawItems.
     */
    public void setEnableStandardRenderers( boolean enable ) {
        this.standardRenderers = enable;
        if (this.standardRenderers) {
            for (PaneItem item : this.currentItems.values()) {
                if (item.renderer == null && item.view != null) {
                    attachStandardRenderer( item );
                }
            }
        } else {
            for (PaneItem item : this.currentItems.values()) {
                item.standardRenderer = false;
            }
        }
    }

    public void setFocusPadding( int padLeft, int padTop, int padRight, int padBottom ) {
        this.focusPaddingLeft = padLeft;
        this.focusPaddingTop = padTop;
        this.focusPaddingRight = padRight;
        this.focusPaddingBottom = padBottom;
    }

    /**
     * Remembers the requested focusability, so that rebuildItems and transform(null) can restore
     * it after transform has turned focus off through super.
     */
    @Override
    public void setFocusable( boolean focusable ) {
        this.focusableEnabled = focusable;
        super.setFocusable( focusable );
    }

    public void setFocusedItemDrawable( Drawable focusedItemDrawable ) {
        this.focusedItemDrawable = focusedItemDrawable;
    }

    public void setInteractionListener( InteractionListener interactionListener ) {
        this.interactionListener = interactionListener;
    }

    public void setItemViewListener( ItemViewListener listener ) {
        this.itemViewListener = listener;
    }

    /**
     * The new dynamics take over the old position and velocity, so changing them causes no jump.
     * Installing them turns on horizontal dragging.
     */
    public void setPaneDynamics( MotionState paneDynamics ) {
        if (paneDynamics == null) {
            throw new IllegalArgumentException( "dynamics cannot be null" );
        }
        paneDynamics.reset( this.paneDynamics.getPosition(), this.paneDynamics.getVelocity(), SystemClock.uptimeMillis() );
        this.paneDynamics = paneDynamics;
        this.touchHandler.setHorizontalDragEnabled( true );
    }

    public void setPaneMargin( float paneMargin ) {
        this.paneMargin = paneMargin;
    }

    public void setPaneViewTouchListener( TouchListener listener ) {
        this.touchListener = listener;
    }

    /**
     * The value is a pane position in the same units as paneDynamics. It pins there at once and
     * repositions the views.
     */
    public void setPosition( float linearXPercentage ) {
        this.paneDynamics.reset( linearXPercentage, 0, SystemClock.uptimeMillis() );
        this.paneDynamics.setMaxPosition( linearXPercentage );
        this.paneDynamics.setMinPosition( linearXPercentage );
        removeCallbacks( this.settleRunnable );
        refreshViews();
    }

    public void setRejectPaddingTouch( boolean rejectPaddingTouch ) {
        this.rejectPaddingTouch = rejectPaddingTouch;
    }

    /**
     * A disabled view also locks touch handling.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        super.setEnabled( enabled );
        setTouchLocked( !enabled );
    }

    public void setRendererFactory( PaneController rendererFactory ) {
        this.rendererFactory = rendererFactory;
    }

    public PaneController getRendererFactory( PaneController rendererFactory ) {
        return this.rendererFactory;
    }

    public void setScrollDynamics( MotionState scrollDynamics ) {
        if (scrollDynamics == null) {
            throw new IllegalArgumentException( "dynamics cannot be null" );
        }

        scrollDynamics.reset( this.scrollDynamics.getPosition(), this.scrollDynamics.getVelocity(), SystemClock.uptimeMillis() );
        this.scrollDynamics = scrollDynamics;
        this.touchHandler.setVerticalDragEnabled( true );
    }

    public void setScrollListener( ScrollListener scrollListener ) {
        this.scrollListener = scrollListener;
        if (this.scrollListener != null) {
            this.paneDynamics.getPosition();
        }
    }

    /**
     * Unlike scroll, the value is not clamped, so this can set an overscrolled position.
     */
    public void setScrollPosition( float yOffset ) {
        this.scrollDynamics.reset( yOffset, 0, SystemClock.uptimeMillis() );
        removeCallbacks( this.settleRunnable );
        refreshViews();
    }

    public void setSelectedItemDrawable( Drawable selectedItemDrawable ) {
        this.selectedItemDrawable = selectedItemDrawable;
    }

    /**
     * Selects the enabled item at this position. It does not request focus or a redraw.
     */
    @Override
    public void setSelection( int position ) {
        for (PaneItem item : this.currentItems.values()) {
            if (item.position == position && isItemEnabled( item )) {
                this.selectedItem = item;
            }
        }
    }

    public void setSrcBlit( boolean srcBlit ) {
        this.srcBlit = srcBlit;
        if (this.blitPaint == null) {
            initBlitPaint();
        }
    }

    /**
     * The parameter means locked. Locking also cancels any pending long press.
     */
    public void setTouchLocked( boolean enabled ) {
        this.mTouchIsLocked = enabled;
        if (enabled) {
            this.touchHandler.cancelLongPress();
        }
    }

    public void setVelocityThreshold( int threshold ) {
        this.velocityThreshold = threshold;
    }

    public void setVerticalScrollEnabled( boolean verticalScrollEnabled ) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    /**
     * Installing a renderer turns off focus and requests layout, so onLayout calls transformItems.
     * Passing null repositions the views, settles and restores focus.
     */
    public void transform( PaneRenderer renderer ) {
        if (this.transformer != null) {
            PaneRenderer transformer = this.transformer;
        }

        this.transformer = renderer;
        if (this.transformer != null) {
            // disable focus while transforming
            super.setFocusable( false );
            setDescendantFocusability( FOCUS_BLOCK_DESCENDANTS );
            requestLayout();
        } else {
            refreshViews();
            requestSettle();
            setFocusable( this.focusableEnabled );
            setDescendantFocusability( FOCUS_AFTER_DESCENDANTS );
        }
    }

    /**
     * Rebuilds on every data change, animating only when the adapter has stable ids, because items
     * can be matched only by id.
     */
    private class DataObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            rebuildItems( PaneView.this.adapter.hasStableIds() );
        }
    }

    public static interface InteractionListener {
    }

    public static interface ItemViewListener {
    }

    public static interface ScrollListener {
    }

    /**
     * onLongPress receives view coordinates and returns true when it handled the press.
     */
    public static interface TouchListener {
        public boolean onLongPress( int x, int y );

    }

}
