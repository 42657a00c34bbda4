/*
 * Shows a full-screen pager of images over the page, with an info bar, a delete button, a
 * blurred-image notice and an optional title. Each page first gets a small thumbnail decoded in
 * instantiateItem. Selecting a page queues a full decode on a background HandlerThread (loader
 * message 1), which posts the result back to the UI handler (101). The UI handler shows the result
 * only if it still belongs to the current item, then sends whichever bitmap was dropped back to
 * the loader thread for recycling (message 2). Taps toggle the overlays (102). The items list sets
 * the page order, refreshData renumbers it after removals, and destory stops the loader thread.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.qqimagecompare.QQImageLoader;
import com.bridera.appbooster.R;
import com.bridera.appbooster.common.DisplayUtils;
import com.bridera.appbooster.common.ImageUtils;
import com.bridera.appbooster.common.scan.ScanManager;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.model.ImageItem;
import com.bridera.appbooster.plugin.deepclean.uilib.components.photoview.HackyViewPager;
import com.bridera.appbooster.plugin.deepclean.uilib.components.photoview.PhotoView;
import com.bridera.appbooster.plugin.deepclean.uilib.components.photoview.PhotoViewController;
import com.bridera.appbooster.uilib.pages.viewpager.PagerAdapter;
import com.bridera.appbooster.uilib.pages.viewpager.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageBrowserView2 extends FrameLayout {

    /**
     * Receives the item shown when delete was tapped and the item count at that moment; the view
     * removes nothing itself, removal goes through removeItem.
     */
    public interface DeleteListener {
        void onDelete(ImageItem item, int total);
    }

    /**
     * 图片显示于删除按钮文字等信息
     */
    private ImageInfoView infoView;
    /**
     * 当前是否显示中
     */
    private boolean showing;
    /**
     * 图片切换时当前位置index
     */
    private int currentIndex = -1;
    /**
     * Added first in init, so every overlay added later in the FrameLayout draws above it.
     */
    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    private TextView mTitleView;
    private ImageButton deleteButton;
    private DeleteListener dismissListener;
    /**
     * Set to null by destory; the 101 branch checks this before using it.
     */
    private ImageDecodeHandler loaderHandler;
    /**
     * Flipped by each photo tap through message 102.
     */
    private boolean controlsVisible = true;
    private View blurInfoView;
    /**
     * List order is page order; each item's index must equal its position, which addItem(String,
     * long, long) and refreshData set.
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    private HandlerThread loaderThread;
    /**
     * Shown on a page whose thumbnail could not be decoded.
     */
    private Drawable loadingDrawable = null;
    /**
     * Chooses ImageUtils.loadThumbnail for page thumbnails instead of a 95x95 QQImageLoader decode
     * with EXIF rotation.
     */
    private boolean wechatMode;
    /**
     * Created without a Looper argument, so it runs on the thread that built the view, where all
     * page and overlay changes happen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    if (msg.obj != null) {
                        LoadedImage obj = (LoadedImage) msg.obj;
                        if (loaderHandler == null) {
                            // The loader thread is gone, so the result is never shown.
                            obj.bitmap.recycle();
                            break;
                        }
                        // Exactly one bitmap is sent for recycling on the loader thread: the
                        // page's previous tag (its thumbnail or an earlier full decode) when the
                        // result is kept, or the new decode itself when the user has moved on.
                        Message delete = loaderHandler.obtainMessage(2);
                        if (isCurrentItem(obj)) {
                            // Looks up the page view for the item's position and keeps the new
                            // bitmap as its tag, so destroyItem or a later result can free it.
                            PhotoView item = (PhotoView) pager.getItemObject(obj.item.index);
                            item.setImageBitmap(obj.bitmap);
                            Bitmap old = (Bitmap) item.getTag();
                            item.setTag(obj.bitmap);
                            delete.obj = old;
                        } else {
                            delete.obj = obj.bitmap;
                        }
                        delete.sendToTarget();
                    }
                    break;
                case 102:
                    controlsVisible = !controlsVisible;
                    // Showing the controls again restores the blur notice according to the current
                    // item, while hiding covers both overlays.
                    if (controlsVisible) {
                        refreshBlurInfo();
                    } else {
                        blurInfoView.setVisibility(INVISIBLE);
                        infoView.setVisibility(INVISIBLE);
                    }
                    break;
            }
        }

        // Matches both index and fileId so that a late result is dropped when its position now
        // holds another item, e.g. fileId 7 at index 2 is removed and refreshData puts fileId 9 at
        // index 2; the removed item still says index 2 but the fileIds differ.
        private boolean isCurrentItem(LoadedImage obj) {
            if (obj.item.index != currentIndex) {
                return false;
            }
            return items.get(obj.item.index).fileId == obj.item.fileId;
        }
    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolledOffset(float offset) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position >= items.size() || position < 0) {
                return;
            }
            ImageItem item = items.get(position);
            // Drops decodes that are queued but not yet started, so fast swiping decodes only the
            // latest page; a decode already running still finishes and is filtered by
            // isCurrentItem.
            loaderHandler.removeMessages(1);
            loaderHandler.obtainMessage(1, new ImageLoadTask(item)).sendToTarget();
            currentIndex = position;
            // Position is shown 1-based against the adapter's count.
            infoView.setCurImageInfo(position + 1, pagerAdapter.getCount(), item.size);
            if (item.blurred) {
                blurInfoView.setVisibility(VISIBLE);
            } else {
                blurInfoView.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onPageStateOther(int positionOffsetPixels) {

        }
    };

    public ImageBrowserView2(Context context) {
        super(context);
        init(context);
    }

    public ImageBrowserView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setIsWechart(boolean b) {
        wechatMode = b;
    }

    /**
     * Flags the item; the notice appears right away only when the current item is flagged and the
     * controls are visible, and other pages show it when selected.
     */
    public void setBlur(long fileId) {
        ImageItem item = findItemByFileId(fileId);
        if (item != null) {
            item.blurred = true;
            if (isShown()) {
                if (currentIndex >= 0 && currentIndex < items.size() && items.get(currentIndex).blurred && controlsVisible) {
                    blurInfoView.setVisibility(VISIBLE);
                }
            }
        }
    }

    private ImageItem findItemByFileId(long fileId) {
        for (ImageItem item : items) {
            if (item.fileId == fileId) {
                return item;
            }
        }
        return null;
    }

    /**
     * 设置'删除'回调
     *
     * @param dismissCallback
     */
    public void setDismissCallback(DeleteListener dismissCallback) {
        this.dismissListener = dismissCallback;
    }

    /**
     * 图片浏览器消失
     */
    public void dismiss() {
        // Fades out over 300 ms, and fillAfter keeps the view transparent until the end listener
        // hides it and the pager and delete button until the next show.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                ImageBrowserView2.this.clearAnimation();
                ImageBrowserView2.this.setVisibility(GONE);
                ImageBrowserView2.this.setClickable(false);
                showing = false;
                pager.setVisibility(GONE);
                deleteButton.setVisibility(GONE);
            }
        });

        startAnimation(animation);

        if (dismissListener != null) {
            DeleteListener listener = dismissListener;
        }

    }

    public void setShowing(boolean bol) {
        showing = bol;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Loads the placeholder first, because instantiateItem needs it once the adapter has items.
     */
    private void init(Context context) {
        ScanManager.init();
        loadingDrawable = DeepCleanPlugin.getInstance().getDrawable(R.drawable.img_image_loading);

        if (pager == null) {
            pagerAdapter = new ImagePagerAdapter();
            pager = new HackyViewPager(context);
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(pageListener);

            addView(pager);
        }

        ensureViews(context);

        setBackgroundColor(DeepCleanPlugin.getInstance().getColor(R.color.bg_deepclean_black_alpha_90));

        // The loader thread runs every message 1 decode and every message 2 recycle, one at a time
        // in queue order.
        loaderThread = new HandlerThread("SimilarListPage_HandlerThread");
        loaderThread.start();
        loaderHandler = new ImageDecodeHandler(loaderThread.getLooper());
    }

    private void ensureViews(Context context) {

        if (mTitleView == null) {
            mTitleView = new TextView(context);
            // The title bar is 59 dp high at the top and stays invisible until setTitleText gets a
            // non-empty title.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 59.0F));
            lp.gravity = Gravity.TOP;
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setBackgroundColor(DeepCleanPlugin.getInstance().getColor(R.color.bg_deepclean_black_alpha_30));
            mTitleView.setTextColor(DeepCleanPlugin.getInstance().getColor(R.color.txt_deepclean_white_alpha_80));
            mTitleView.setVisibility(INVISIBLE);
            addView(mTitleView, lp);
        }

        if (blurInfoView == null) {
            blurInfoView = DeepCleanPlugin.getInstance().inflate(R.layout.layout_bulr_view_info, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            blurInfoView.setVisibility(INVISIBLE);
            addView(blurInfoView, lp);
        }

        if (infoView == null) {
            infoView = (ImageInfoView) DeepCleanPlugin.getInstance().inflate(R.layout.layout_image_view_info, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            addView(infoView, lp);

            deleteButton = (ImageButton) infoView.findViewById(R.id.image_btn_del);
            deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the item at currentIndex together with the count before any removal.
                    ImageItem item = items.get(currentIndex);
                    if (dismissListener != null) {
                        dismissListener.onDelete(item, items.size());
                    }
                }
            });
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Clears the image and detaches the page before the bitmap it owned is handed to the
            // loader thread for recycling.
            PhotoView view = (PhotoView) object;
            view.setImageBitmap(null);
            ((ViewGroup) container).removeView((View) object);
            Bitmap previousBitmap = (Bitmap) view.getTag();
            view.setTag(null);
            // A null tag (the page showed the placeholder) is passed along too, and the loader's
            // null check ignores it.
            loaderHandler.obtainMessage(2, previousBitmap).sendToTarget();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            PhotoView view = new PhotoView(container.getContext());
            view.setOnPhotoTapListener(new PhotoViewController.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View arg0, float arg1, float arg2) {
                    handler.sendEmptyMessage(102);
                }
            });
            ((ViewGroup) container).addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Decoding the thumbnail on the calling thread gives each page an image at once; the
            // full decode comes later from onPageSelected.
            Bitmap bitmap = null;
            ImageItem item = items.get(position);
            if (wechatMode) {
                bitmap = ImageUtils.loadThumbnail(item.path);
            } else {
                bitmap = QQImageLoader.loadBitmapFromFile(item.path, 95, 95);
                if (bitmap != null) {
                    int exif = ImageUtils.getExifRotation(item.path);
                    if (exif > 0) {
                        // EXIF rotation is applied only to the QQImageLoader result; the thumbnail
                        // branch is used as returned.
                        bitmap = ImageUtils.rotateBitmap(exif, bitmap);
                    }
                }
            }
            if (bitmap == null) {
                view.setImageDrawable(loadingDrawable);
            } else {
                view.setImageBitmap(bitmap);
                // The tag is set only for a real bitmap, so the tag always holds the bitmap the
                // page currently owns.
                view.setTag(bitmap);
            }
            return view;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, so page state is not restored.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * 清空图片列表
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * 向队列末尾中添加图片
     *
     * @param item 图片
     * @return 图片索引号
     */
    public int addItem(ImageItem item) {
        items.add(item);
        return items.size() - 1;
    }

    /**
     * 向队列末尾添加图片
     *
     * @param path   图片地址
     * @param size   图片大小
     * @param fileId 图片ID
     * @return 图片索引号
     */
    public int addItem(String path, long size, long fileId) {
        ImageItem item = new ImageItem();
        item.path = path;
        // The index is the size before the add, which equals the new item's position.
        item.index = items.size();
        item.fileId = fileId;
        item.size = size;
        items.add(item);
        return item.index;
    }

    /**
     * 删除图片
     *
     * @param item 图片
     */
    public void removeItem(ImageItem item) {
        items.remove(item);
        // Renumbers the remaining items and refreshes the pager around the clamped current
        // position.
        refreshData();
    }

    /**
     * 删除图片
     *
     * @param path 图片路径
     */
    public void removeItem(String path) {
        Iterator<ImageItem> it = items.iterator();
        while (it.hasNext()) {
            // Removes every item with that path, duplicates included.
            if (it.next().path.equals(path)) {
                it.remove();
            }
        }

        refreshData();
    }

    public void setCurrentIndex(int targetIndex) {
        pager.setCurrentItem(targetIndex);
    }

    public void show(int targetIndex, int[] originXY, int originWidth, int originHeight) {
        // Resetting to -1 makes isCurrentItem drop results from the previous session until the
        // target page is selected.
        currentIndex = -1;
        setCurrentIndex(targetIndex);
        pager.setVisibility(VISIBLE);
        deleteButton.setVisibility(VISIBLE);
        // Called directly so the full decode and info update run whether or not the pager reports
        // the selection itself.
        pageListener.onPageSelected(targetIndex);

        ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1);
        sa.setDuration(300);
        // Grows from zero size about the view's top-left while sliding from the source thumbnail's
        // center, e.g. origin (100, 400) with a 200x200 thumbnail starts at offset (200, 500) and
        // reaches (0, 0) in 300 ms.
        TranslateAnimation ta = new TranslateAnimation(originXY[0] + originWidth / 2, 0, originXY[1] + originHeight / 2,
                0);
        ta.setDuration(300);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(true);
        set.addAnimation(sa);
        set.addAnimation(ta);
        startAnimation(set);

    }

    public void show(String path, int[] originXY, int originWidth, int originHeight) {
        int targetIndex = 0;
        for (ImageItem item : items) {
            // The last item with a matching path wins, and index 0 is used when none matches.
            if (item.path.equals(path)) {
                targetIndex = item.index;
            }
        }
        show(targetIndex, originXY, originWidth, originHeight);
    }

    public void refreshData() {
        // Renumbers the items and clamps currentIndex, e.g. with 5 items at index 4, removing the
        // last gives index 3; removing every item gives -1, and then no page is reselected.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).index = i;
        }
        if (currentIndex >= items.size()) {
            currentIndex = items.size() - 1;
        }
        pagerAdapter.notifyDataSetChanged();
        if (currentIndex > -1) {
            setCurrentIndex(currentIndex);
            pageListener.onPageSelected(currentIndex);
        }
    }

    private void refreshBlurInfo() {
        // Does nothing while no valid item is current, so the info bar stays hidden in that case.
        if (currentIndex >= 0 && currentIndex < items.size()) {
            ImageItem item = items.get(currentIndex);
            if (item != null && item.blurred) {
                blurInfoView.setVisibility(VISIBLE);
            } else {
                blurInfoView.setVisibility(INVISIBLE);
            }
            infoView.setVisibility(VISIBLE);
        }
    }

    public void setTitleText(String title) {
        // A null or empty title hides the bar; the text is set either way.
        if (title != null && title.length() > 0) {
            mTitleView.setVisibility(VISIBLE);
        } else {
            mTitleView.setVisibility(INVISIBLE);
        }
        mTitleView.setText(title);
    }

    class ImageLoadTask {
        private ImageItem item;

        ImageLoadTask(ImageItem item) {
            this.item = item;
        }

        /**
         * Runs on the loader thread; a null bitmap or an exception sends nothing, so the page
         * keeps its thumbnail.
         */
        public void start() {
            try {
                Bitmap bitmap = ImageUtils.loadBitmap(item.path, true);
                if (bitmap != null) {
                    Message msg = Message.obtain();
                    LoadedImage loaded = new LoadedImage();
                    msg.what = 101;
                    loaded.bitmap = bitmap;
                    loaded.item = item;
                    msg.obj = loaded;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

    }

    /**
     * Decodes (1) and recycles (2) on the loader thread; because it handles one message at a time,
     * a recycle is never done while a decode is running.
     */
    private class ImageDecodeHandler extends Handler {

        private ImageDecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ImageLoadTask task = (ImageLoadTask) msg.obj;
                    task.start();
                    break;
                case 2:
                    Bitmap old = (Bitmap) msg.obj;
                    if (old != null && !old.isRecycled()) {
                        old.recycle();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void destory() {
        // Queued decodes, recycles and results are cancelled before the thread quits. A decode
        // already running still finishes and posts its result, and the 101 branch recycles that
        // result because loaderHandler is now null.
        loaderHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        loaderThread.quit();
        loaderHandler = null;
        loaderThread = null;
    }

    /**
     * Pairs a decoded bitmap with the item it was decoded for, so the UI thread can check that the
     * item is still the one shown.
     */
    private class LoadedImage {
        private ImageItem item;
        private Bitmap bitmap;
    }

}
