/*
 * Builds RemoteViews trees from layout and view ids that PluginManager supplies at run time. Every
 * BaseLayout constructor calls loadResourceIds, which fills the static id tables once and then
 * leaves them unchanged. Each subclass constructor then picks a layout id and a target view id
 * from those tables and wraps a new RemoteViews. Weight layouts imitate size weights by making
 * visible the hidden children whose weights add up to the request. TextLayout and
 * ScaledImageLayout can return a different RemoteViews from getView, nesting their own view or an
 * image inside a sized or container layout.
 */
package com.bridera.pluginsdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.PluginManager;

/**
 * Remote Layouts
 * 
 * This is a helper class for creating remote view interface
 * through programming.
 * 
 */
public class RemoteLayouts {
	
	/**
	 * This the root class of all layout classes
	 */
	public static class BaseLayout {
		
		/**
		 * Id of the view inside layout that addView, setVisibility and getId target; each subclass
		 * constructor sets it, except the WeightLayout constructors.
		 */
		protected int viewId;
		
		/**
		 * The RemoteViews this object builds; subclass constructors create it after the base
		 * constructor has run.
		 */
		protected RemoteViews layout;
		
		protected String packageName;
		
		
		/**
		 * Runs before every subclass constructor body, so packageName and the static id tables are
		 * ready when subclasses read them.
		 */
		public BaseLayout() {
			
			// Every RemoteViews built here is created against this package name.
			this.packageName = CrashHandler.getContext().getPackageName();
			RemoteLayouts.loadResourceIds();
			
		}
		
		
		public void addView(final RemoteViews view) {
			this.layout.addView(this.viewId, view);
		}
		
		public void setVisibility(final int visibility) {
			this.layout.setViewVisibility(this.viewId, visibility);
		}
		
		public int getId() {
			return this.viewId;
		}
		
		public RemoteViews getView() {
			return this.layout;
		}
		
	}
	
	/**
	 * This layout has a content slot, an image and a secondary slot.
	 */
	public static class ContainerLayout extends RemoteLayouts.BaseLayout {
		
		/**
		 * Slot 0 holds content, slot 1 the image and slot 2 secondary views. viewId is the image
		 * slot, so the inherited addView and setVisibility act on the image slot.
		 */
		public ContainerLayout() {
			this.viewId = RemoteLayouts.containerSlotIds[1];
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.containerLayoutIds[2]);
		}
		
		/**
		 * removeAllViews first leaves only the new view in the content slot; addContent appends
		 * instead. Every method here also sets its slot VISIBLE.
		 */
		public void replaceContent(final RemoteViews view) {
			this.layout.removeAllViews(RemoteLayouts.containerSlotIds[0]);
			this.layout.addView(RemoteLayouts.containerSlotIds[0], view);
			this.layout.setViewVisibility(RemoteLayouts.containerSlotIds[0], View.VISIBLE);
		}
		
		public void addContent(final RemoteViews view) {
			this.layout.addView(RemoteLayouts.containerSlotIds[0], view);
			this.layout.setViewVisibility(RemoteLayouts.containerSlotIds[0], View.VISIBLE);
		}
		
		public void setImageUri(final Uri uri) {
			this.layout.setImageViewUri(RemoteLayouts.containerSlotIds[1], uri);
			this.layout.setViewVisibility(RemoteLayouts.containerSlotIds[1], View.VISIBLE);
		}
		
		public void replaceSecondary(final RemoteViews view) {
			this.layout.removeAllViews(RemoteLayouts.containerSlotIds[2]);
			this.layout.addView(RemoteLayouts.containerSlotIds[2], view);
			this.layout.setViewVisibility(RemoteLayouts.containerSlotIds[2], View.VISIBLE);
		}
		
		public void addSecondary(final RemoteViews view) {
			this.layout.addView(RemoteLayouts.containerSlotIds[2], view);
			this.layout.setViewVisibility(RemoteLayouts.containerSlotIds[2], View.VISIBLE);
		}
		
	}
	
	/**
	 * This layout contains five positions for child views
	 */
	public static class OrientedLayout extends RemoteLayouts.BaseLayout {
		
		private Orientation orientation;
		private boolean isSecond;
		
		/**
		 * Only Horizontal sets the fields. For any other orientation, orientation stays null and
		 * every add method below does nothing. complement chooses container view ids 5 to 9
		 * instead of 0 to 4.
		 */
		public OrientedLayout(final Orientation orientation, final boolean complement) {
			if (Orientation.Horizontal == orientation) {
				if (complement) {
					this.viewId = RemoteLayouts.containerViewIds[7];
					this.layout = new RemoteViews(this.packageName, RemoteLayouts.containerLayoutIds[3]);
				} else {
					this.viewId = RemoteLayouts.containerViewIds[2];
					this.layout = new RemoteViews(this.packageName, RemoteLayouts.containerLayoutIds[1]);
				}
				this.orientation = orientation;
				this.isSecond = complement;
			}
		}
		
		/**
		 * Positions map to container view ids in the order first 0, second 4, third 1, fourth 3,
		 * fifth 2, or 5, 9, 6, 8, 7 when complement is set. viewId is the fifth position's id, so
		 * the inherited addView also appends to the fifth position.
		 */
		public void addFirst(final RemoteViews view) {
			if (Orientation.Horizontal == this.orientation) {
				if (this.isSecond) {
					this.layout.addView(RemoteLayouts.containerViewIds[5], view);
				} else {
					this.layout.addView(RemoteLayouts.containerViewIds[0], view);
				}
			}
		}
		
		public void addSecond(final RemoteViews view) {
			if (Orientation.Horizontal == this.orientation) {
				if (this.isSecond) {
					this.layout.addView(RemoteLayouts.containerViewIds[9], view);
				} else {
					this.layout.addView(RemoteLayouts.containerViewIds[4], view);
				}
			}
		}
		
		public void addThird(final RemoteViews view) {
			if (Orientation.Horizontal == this.orientation) {
				if (this.isSecond) {
					this.layout.addView(RemoteLayouts.containerViewIds[6], view);
				} else {
					this.layout.addView(RemoteLayouts.containerViewIds[1], view);
				}
			}
		}
		
		public void addFourth(final RemoteViews view) {
			if (Orientation.Horizontal == this.orientation) {
				if (this.isSecond) {
					this.layout.addView(RemoteLayouts.containerViewIds[8], view);
				} else {
					this.layout.addView(RemoteLayouts.containerViewIds[3], view);
				}
			}
		}
		
		public void addFifth(final RemoteViews view) {
			if (Orientation.Horizontal == this.orientation) {
				if (this.isSecond) {
					this.layout.addView(RemoteLayouts.containerViewIds[7], view);
				} else {
					this.layout.addView(RemoteLayouts.containerViewIds[2], view);
				}
			}
		}
		
	}
	
	public static class FrameLayout2 extends RemoteLayouts.BaseLayout {
		
		public static enum LayoutType {
			Linear_w_Frame_f
		}
		
		/**
		 * The single LayoutType pairs the first frame view id with the first container layout id.
		 */
		public FrameLayout2(final LayoutType type) {
			switch (type) {
			case Linear_w_Frame_f:
				this.viewId = RemoteLayouts.frameViewIds[0];
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.containerLayoutIds[0]);
				break;
			}
		}
		
	}
	
	public static class SizedLinearLayout extends RemoteLayouts.BaseLayout {
		
		/**
		 * -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The four combinations pick header ids 0 to
		 * 3 for Horizontal and 4 to 7 otherwise; for example, match width with wrap height,
		 * vertical, picks index 5. Any other width or height, such as an exact pixel size, matches
		 * no branch, and layout stays null.
		 */
		public SizedLinearLayout(final ViewGroup.LayoutParams params, final Orientation heading) {
			boolean horizontal = false;
			if (Orientation.Horizontal == heading) {
				horizontal = true;
			}
			if (-1 == params.width && -1 == params.height) {
				this.viewId = horizontal ? RemoteLayouts.headerViewIds[0] : RemoteLayouts.headerViewIds[4];
				this.layout = new RemoteViews(this.packageName, horizontal ? RemoteLayouts.headerLayoutIds[0] : RemoteLayouts.headerLayoutIds[4]);
			} else if (-1 == params.width && -2 == params.height) {
				this.viewId = horizontal ? RemoteLayouts.headerViewIds[1] : RemoteLayouts.headerViewIds[5];
				this.layout = new RemoteViews(this.packageName, horizontal ? RemoteLayouts.headerLayoutIds[1] : RemoteLayouts.headerLayoutIds[5]);
			} else if (-2 == params.width && -1 == params.height) {
				this.viewId = horizontal ? RemoteLayouts.headerViewIds[2] : RemoteLayouts.headerViewIds[6];
				this.layout = new RemoteViews(this.packageName, horizontal ? RemoteLayouts.headerLayoutIds[2] : RemoteLayouts.headerLayoutIds[6]);
			} else if (-2 == params.width && -2 == params.height) {
				this.viewId = horizontal ? RemoteLayouts.headerViewIds[3] : RemoteLayouts.headerViewIds[7];
				this.layout = new RemoteViews(this.packageName, horizontal ? RemoteLayouts.headerLayoutIds[3] : RemoteLayouts.headerLayoutIds[7]);
			}
		}
		
		public void setBaselineAligned(boolean baselineAligned) {
			// RemoteViews records the method name and value and calls that method on the target
			// view when the views are applied.
			this.layout.setBoolean(this.viewId, "setBaselineAligned", baselineAligned);
		}
		
		public void setGravity(int gravity) {
			this.layout.setInt(this.viewId, "setGravity", gravity);
		}
		
	}
	
	public static class SizedLayout extends RemoteLayouts.BaseLayout {
		
		/**
		 * Same width and height mapping as SizedLinearLayout without orientation: match/match 0,
		 * match/wrap 1, wrap/match 2, wrap/wrap 3.
		 */
		public SizedLayout(final ViewGroup.LayoutParams params) {
			if (-1 == params.width && -1 == params.height) {
				this.viewId = RemoteLayouts.sizedViewIds[0];
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.sizedLayoutIds[0]);
			} else if (-1 == params.width && -2 == params.height) {
				this.viewId = RemoteLayouts.sizedViewIds[1];
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.sizedLayoutIds[1]);
			} else if (-2 == params.width && -1 == params.height) {
				this.viewId = RemoteLayouts.sizedViewIds[2];
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.sizedLayoutIds[2]);
			} else if (-2 == params.width && -2 == params.height) {
				this.viewId = RemoteLayouts.sizedViewIds[3];
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.sizedLayoutIds[3]);
			}
		}
		
	}
	
	public static class WeightLayout extends RemoteLayouts.BaseLayout {
		
		/**
		 * A request above the sum of all weights throws before any view is built. The loop then
		 * walks the weights in order, making child i VISIBLE whenever the remaining value is at
		 * least weight i, and subtracts it. For example, weights 4, 2, 1 with a request of 5 show
		 * children 0 and 2. A request of zero or less shows no child.
		 */
		public WeightLayout(final int weight, final Orientation orientation) {
			int value = weight;
			if (Orientation.Horizontal == orientation) {
				if (value > RemoteLayouts.horizontalWeightTotal) {
					throw new IllegalArgumentException("the weight " + weight + " is too large");
				}
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.weightLayoutIds[0]);
				// Stops early once the remaining value reaches 0, so later children stay as the
				// layout defines them.
				for (int i = 0; i<RemoteLayouts.horizontalWeights.length && value>0; ++i) {
					if (value >= RemoteLayouts.horizontalWeights[i]) {
						this.layout.setViewVisibility(RemoteLayouts.weightChildIds[i], View.VISIBLE);
						value -= RemoteLayouts.horizontalWeights[i];
					}
				}
			} else {
				if (value > RemoteLayouts.verticalWeightTotal) {
					throw new IllegalArgumentException("the weight " + weight + " is too large");
				}
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.weightLayoutIds[1]);
				for (int i = 0; i<RemoteLayouts.verticalWeights.length && value>0; ++i) {
					if (value >= RemoteLayouts.verticalWeights[i]) {
						this.layout.setViewVisibility(RemoteLayouts.verticalWeightChildIds[i], View.VISIBLE);
						value -= RemoteLayouts.verticalWeights[i];
					}
				}
			}
		}
		
		/**
		 * Checks both limits before building anything. It fills a horizontal and a vertical weight
		 * strip the same way as the other constructor, then adds both into a new wrap/wrap sized
		 * layout, which becomes this layout.
		 */
		public WeightLayout(final int width, final int height) {
			RemoteViews rmvView;
			if (width > RemoteLayouts.horizontalWeightTotal) {
				throw new IllegalArgumentException("the width " + width + " is too large");
			} else if (height > RemoteLayouts.verticalWeightTotal) {
				throw new IllegalArgumentException("the height " + height + " is too large");
			}
			int value = width;
			rmvView = new RemoteViews(this.packageName, RemoteLayouts.weightLayoutIds[0]);
			for (int i = 0; i<RemoteLayouts.horizontalWeights.length && value>0; ++i) {
				if (value >= RemoteLayouts.horizontalWeights[i]) {
					rmvView.setViewVisibility(RemoteLayouts.weightChildIds[i], View.VISIBLE);
					value -= RemoteLayouts.horizontalWeights[i];
				}
			}
			RemoteViews rmvView2;
			value = height;
			rmvView2 = new RemoteViews(this.packageName, RemoteLayouts.weightLayoutIds[1]);
			for (int i = 0; i<RemoteLayouts.verticalWeights.length && value>0; ++i) {
				if (value >= RemoteLayouts.verticalWeights[i]) {
					rmvView2.setViewVisibility(RemoteLayouts.verticalWeightChildIds[i], View.VISIBLE);
					value -= RemoteLayouts.verticalWeights[i];
				}
			}
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.sizedLayoutIds[3]);
			this.layout.addView(RemoteLayouts.sizedViewIds[3], rmvView);
			this.layout.addView(RemoteLayouts.sizedViewIds[3], rmvView2);
		}
		
	}
	
	/**
	 * Picks a layout from one of four indexed sets, chosen by the two orientations;
	 * the weight is a 1-based index into that set.
	 */
	public static class IndexedLayout extends RemoteLayouts.BaseLayout {
		
		/**
		 * maxPosition is the length of the table chosen by the two orientations. weight is
		 * 1-based, so weight 3 picks element 2 and weight equal to the length picks the last
		 * element.
		 */
		public IndexedLayout(final int weight, final Orientation orientation, final Orientation vertical) throws IllegalArgumentException {
			int maxPosition;
			if (orientation == Orientation.Horizontal) {
				if (vertical == Orientation.Horizontal) {
					maxPosition = RemoteLayouts.hhLayoutIds.length;
				} else {
					maxPosition = RemoteLayouts.hvLayoutIds.length;
				}
			} else {
				if (vertical == Orientation.Horizontal) {
					maxPosition = RemoteLayouts.vhLayoutIds.length;
				} else {
					maxPosition = RemoteLayouts.vvLayoutIds.length;
				}
			}
			if (weight<0 || weight>maxPosition) {
				throw new IllegalArgumentException("the weight " + weight + " is too large");
			}
			int index = weight-1;
			if (Orientation.Horizontal == orientation) {
				if (Orientation.Horizontal == vertical) {
					this.layout = new RemoteViews(this.packageName, RemoteLayouts.hhLayoutIds[index]);
					this.viewId = RemoteLayouts.hhViewIds[index];
				} else {
					this.layout = new RemoteViews(this.packageName, RemoteLayouts.hvLayoutIds[index]);
					this.viewId = RemoteLayouts.hvViewIds[index];
				}
			} else {
				if (Orientation.Horizontal == vertical) {
					this.layout = new RemoteViews(this.packageName, RemoteLayouts.vhLayoutIds[index]);
					this.viewId = RemoteLayouts.vhViewIds[index];
				} else {
					this.layout = new RemoteViews(this.packageName, RemoteLayouts.vvLayoutIds[index]);
					this.viewId = RemoteLayouts.vvViewIds[index];
				}
			}
		}
		
		public void setGravity(int gravity) {
			this.layout.setInt(this.viewId, "setGravity", gravity);
		}
		
	}
	
	public static class ButtonLayout extends RemoteLayouts.BaseLayout {
		
		public ButtonLayout() {
			this.viewId = RemoteLayouts.buttonViewId;
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.button);
		}
		
		public void setTextColor(final int color) {
			this.layout.setTextColor(this.viewId, color);
		}
		
		public void setText(final CharSequence text) {
			this.layout.setTextViewText(this.viewId, text);
		}
		
	}
	
	public static class TextLayout extends RemoteLayouts.BaseLayout {
		
		private ViewGroup.LayoutParams layoutParams;
		
		public TextLayout() {
			this.viewId = RemoteLayouts.textViewId;
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.textLayoutId);
		}
		
		/**
		 * isAlternative selects the alternative text layout and view ids; layoutParams is used
		 * only later, in getView.
		 */
		public TextLayout(final ViewGroup.LayoutParams layoutParams, final boolean isAlternative) {
			if (isAlternative) {
				this.viewId = RemoteLayouts.altTextViewId;
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.altTextLayoutId);
			} else {
				this.viewId = RemoteLayouts.textViewId;
				this.layout = new RemoteViews(this.packageName, RemoteLayouts.textLayoutId);
			}
			
			this.layoutParams = layoutParams;
		}
		
		public void setTextColor(final int color) {
			this.layout.setTextColor(this.viewId, color);
		}
		
		public void setText(final CharSequence text) {
			this.layout.setTextViewText(this.viewId, text);
		}
		
		public void setTextSize(final float size) {
			this.layout.setFloat(this.viewId, "setTextSize", size);
		}
		
		public void setSingleLine(final boolean single) {
			this.layout.setBoolean(this.viewId, "setSingleLine", single);
		}
		
		/**
		 * With no params, or with match/match, the bare text layout is returned. Any other params
		 * wrap it in a new horizontal SizedLinearLayout on each call, so params outside the four
		 * match/wrap combinations leave that wrapper without a layout.
		 */
		@Override
		public RemoteViews getView() {
			if (this.layoutParams == null) {
				return super.getView();
			}
			if (-1 == this.layoutParams.height && -1 == this.layoutParams.width) {
				return super.getView();
			}
			final SizedLinearLayout sizedLayout = new SizedLinearLayout(this.layoutParams, Orientation.Horizontal);
			sizedLayout.addView(this.layout);
			return sizedLayout.getView();
		}
		
	}
	
	public static class ImageLayout extends RemoteLayouts.BaseLayout {
		
		public ImageLayout() {
			this.viewId = RemoteLayouts.imageViewId;
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.imageLayoutId);
		}
		
		@Deprecated
		public void setBitmap(final Bitmap bitmap) {
			this.layout.setImageViewBitmap(this.viewId, bitmap);
		}
		
		public void setImageUri(final Uri uri) {
			this.layout.setImageViewUri(this.viewId, uri);
		}
		
	}
	
	public static class ScaledImageLayout extends RemoteLayouts.BaseLayout {
		
		private int width;
		private int height;
		
		private Uri mUri;
		
		/**
		 * -1 means no explicit size; a size given here makes getView return a weighted container
		 * instead of the scaled layout.
		 */
		public ScaledImageLayout(final int width, final int height) {
			this.width = -1;
			this.height = -1;
			this.width = width;
			this.height = height;
			this.configureScale(this.packageName, ImageView.ScaleType.FIT_XY);
		}
		
		public ScaledImageLayout(final ImageView.ScaleType scaleType) {
			this.width = -1;
			this.height = -1;
			this.configureScale(this.packageName, scaleType);
		}
		
		/**
		 * The scaled image layout holds one image view per scale type, with ids in the order of
		 * the cases below. The view for scaleType becomes viewId, and every other one is set GONE
		 * so that only it shows.
		 */
		private void configureScale(final String packageName, final ImageView.ScaleType scaleType) {
			this.layout = new RemoteViews(packageName, RemoteLayouts.scaledImageLayoutId);
			
			switch (scaleType) {
			case MATRIX:
				this.viewId = RemoteLayouts.scaleViewIds[0];
				break;
			case FIT_XY:
				this.viewId = RemoteLayouts.scaleViewIds[1];
				break;
			case FIT_START:
				this.viewId = RemoteLayouts.scaleViewIds[2];
				break;
			case FIT_CENTER:
				this.viewId = RemoteLayouts.scaleViewIds[3];
				break;
			case FIT_END:
				this.viewId = RemoteLayouts.scaleViewIds[4];
				break;
			case CENTER:
				this.viewId = RemoteLayouts.scaleViewIds[5];
				break;
			case CENTER_CROP:
				this.viewId = RemoteLayouts.scaleViewIds[6];
				break;
			case CENTER_INSIDE:
				this.viewId = RemoteLayouts.scaleViewIds[7];
				break;
			}
			
			for (int i = 0; i < RemoteLayouts.scaleViewIds.length; ++i) {
				if (RemoteLayouts.scaleViewIds[i] != this.viewId) {
					this.layout.setViewVisibility(RemoteLayouts.scaleViewIds[i], View.GONE);
				}
			}
		}
		
		@Deprecated
		public void setBitmap(final Bitmap bitmap) {
			this.layout.setImageViewBitmap(this.viewId, bitmap);
		}
		
		public void setImageUri(final Uri uri) {
			this.layout.setImageViewUri(this.viewId, uri);
			// Kept because getView builds a new container that has to be given the image again.
			this.mUri = uri;
		}
		
		/**
		 * With a negative width or height, the scaled layout is returned. Otherwise a new
		 * ContainerLayout holds a horizontal weight strip of width and a vertical one of height in
		 * its content slot, and mUri in its image slot. In that case the layout from
		 * configureScale is not returned, and a width or height above the weight totals throws
		 * here.
		 */
		@Override
		public RemoteViews getView() {
			if (this.width < 0 || this.height < 0) {
				return super.getView();
			}
			final ContainerLayout containerLayout = new ContainerLayout();
			containerLayout.addContent(new RemoteLayouts.WeightLayout(this.width, Orientation.Horizontal).getView());
			containerLayout.addContent(new RemoteLayouts.WeightLayout(this.height, Orientation.Vertical).getView());
			containerLayout.setImageUri(this.mUri);
			return containerLayout.getView();
		}
		
	}
	
	public static class PlainLayout extends RemoteLayouts.BaseLayout {
		
		public PlainLayout() {
			this.viewId = RemoteLayouts.plainViewId;
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.plainLayoutId);
		}
		
	}
	
	public static class LabelLayout extends RemoteLayouts.BaseLayout {
		
		public LabelLayout() {
			this.viewId = RemoteLayouts.labelViewId;
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.labelLayoutId);
		}
		
		public void setTextColor(final int color) {
			this.layout.setTextColor(this.viewId, color);
		}
		
		public void setText(final CharSequence text) {
			this.layout.setTextViewText(this.viewId, text);
		}
		
		public void setVisible(final int visible) {
			this.layout.setViewVisibility(this.viewId, visible);
		}
		
	}
	
	public static class ProgressLayout extends RemoteLayouts.BaseLayout {
		
		/**
		 * The first progress-visible id is made VISIBLE at construction.
		 */
		public ProgressLayout() {
			this.viewId = RemoteLayouts.progressViewIds[0];
			this.layout = new RemoteViews(this.packageName, RemoteLayouts.progressLayoutId);
			this.layout.setViewVisibility(RemoteLayouts.progressVisibleIds[0], View.VISIBLE);
		}
		
		public void setProgress(final int max, final int progress, final boolean indeterminate) {
			// RemoteViews passes all three values to the progress bar when applied; with
			// indeterminate true, max and progress do not change what is drawn.
			this.layout.setProgressBar(this.viewId, max, progress, indeterminate);
		}
		
		/**
		 * The empty body means this override has no effect on the progress layout.
		 */
		@Override
		public void setVisibility(final int visibility) {
		}
		
	}
	
	public static enum Orientation {
		Horizontal(0),
		Vertical(1),
		;
		
		final int value;
		
		private Orientation(final int intVal) {
			this.value = intVal;
		}
		
	}
	
	/**
	 * Set before the query runs, so loadResourceIds queries PluginManager at most once per class
	 * load.
	 */
	private static boolean initialized = false;
	
	// remote layouts
	private static int[] hhLayoutIds;
	private static int[] hvLayoutIds;
	private static int[] vhLayoutIds;
	private static int[] vvLayoutIds;
	private static int plainLayoutId;
	private static int button;
	private static int textLayoutId;
	private static int altTextLayoutId;
	private static int imageLayoutId;
	public static int scaledImageLayoutId;
	private static int labelLayoutId;
	private static int progressLayoutId;
	private static int[] containerLayoutIds;
	private static int[] sizedLayoutIds;
	private static int[] weightLayoutIds;
	private static int[] headerLayoutIds;
	
	// remote view ids
	private static int[] hhViewIds;
	private static int[] hvViewIds;
	private static int[] vhViewIds;
	private static int[] vvViewIds;
	private static int plainViewId;
	private static int buttonViewId;
	private static int textViewId;
	private static int altTextViewId;
	private static int imageViewId;
	public static int[] scaleViewIds;
	private static int labelViewId;
	private static int[] progressViewIds;
	private static int[] frameViewIds;
	private static int[] containerViewIds;
	private static int[] containerSlotIds;
	private static int[] sizedViewIds;
	private static int[] weightChildIds;
	private static int[] headerViewIds;
	private static int[] progressVisibleIds;
	
	/**
	 * Parallel to weightChildIds: weight i belongs to child i.
	 */
	private static int[] horizontalWeights;
	/**
	 * Sum of horizontalWeights; the largest request a horizontal WeightLayout accepts.
	 */
	private static int horizontalWeightTotal;
	
	/**
	 * Parallel to verticalWeights, in the same way as weightChildIds.
	 */
	private static int[] verticalWeightChildIds;
	private static int[] verticalWeights;
	private static int verticalWeightTotal;
	
	/**
	 * Sends a request Bundle to PluginManager, which fills reply; every table is then read from
	 * reply by key. Each nested layout constructor depends on these tables being filled first.
	 */
	private static void loadResourceIds() {
		if (!RemoteLayouts.initialized) {
			RemoteLayouts.initialized = true;
			
			final Bundle options = new Bundle();
			options.putInt("plugin.request", 15);
			final Bundle reply = new Bundle();
			final PluginManager pm = PluginManager.getInstance();
			pm.queryResourceIds(options, reply);
			RemoteLayouts.hhLayoutIds = reply.getIntArray("r.a");
			RemoteLayouts.hhViewIds = reply.getIntArray("r.b");
			RemoteLayouts.hvLayoutIds = reply.getIntArray("r.b.a");
			RemoteLayouts.hvViewIds = reply.getIntArray("r.c");
			RemoteLayouts.vhLayoutIds = reply.getIntArray("r.d");
			RemoteLayouts.vhViewIds = reply.getIntArray("r.e");
			RemoteLayouts.vvLayoutIds = reply.getIntArray("r.e.a");
			RemoteLayouts.vvViewIds = reply.getIntArray("r.f");
			RemoteLayouts.containerLayoutIds = reply.getIntArray("r.g");
			RemoteLayouts.frameViewIds = reply.getIntArray("r.h");
			RemoteLayouts.containerViewIds = reply.getIntArray("r.i");
			RemoteLayouts.containerSlotIds = reply.getIntArray("r.j");
			RemoteLayouts.sizedLayoutIds = reply.getIntArray("r.n");
			RemoteLayouts.sizedViewIds = reply.getIntArray("r.o");
			RemoteLayouts.headerLayoutIds = reply.getIntArray("r.k");
			RemoteLayouts.headerViewIds = reply.getIntArray("r.l");
			RemoteLayouts.weightLayoutIds = reply.getIntArray("r.p");
			RemoteLayouts.weightChildIds = reply.getIntArray("r.r");
			RemoteLayouts.horizontalWeights = reply.getIntArray("r.s");
			// Totals are summed once here, for example weights 4, 2, 1 give 7. WeightLayout
			// compares each request against this sum.
			RemoteLayouts.horizontalWeightTotal = 0;
			for (int horizontalWeight : RemoteLayouts.horizontalWeights) {
				RemoteLayouts.horizontalWeightTotal += horizontalWeight;
			}
			RemoteLayouts.verticalWeightChildIds = reply.getIntArray("r.t");
			RemoteLayouts.verticalWeights = reply.getIntArray("r.u");
			RemoteLayouts.verticalWeightTotal = 0;
			for (int verticalWeight : RemoteLayouts.verticalWeights) {
				RemoteLayouts.verticalWeightTotal += verticalWeight;
			}
			RemoteLayouts.button = reply.getInt("r.v");
			RemoteLayouts.buttonViewId = reply.getInt("r.w");
			RemoteLayouts.textLayoutId = reply.getInt("r.x");
			RemoteLayouts.textViewId = reply.getInt("r.y");
			RemoteLayouts.imageLayoutId = reply.getInt("r.z");
			RemoteLayouts.imageViewId = reply.getInt("r.aa");
			RemoteLayouts.scaledImageLayoutId = reply.getInt("r.ab");
			RemoteLayouts.scaleViewIds = reply.getIntArray("r.ac");
			RemoteLayouts.plainLayoutId = reply.getInt("r.ad");
			RemoteLayouts.plainViewId = reply.getInt("r.ae");
			RemoteLayouts.labelLayoutId = reply.getInt("r.af");
			RemoteLayouts.labelViewId = reply.getInt("r.ag");
			RemoteLayouts.progressLayoutId = reply.getInt("r.ah");
			RemoteLayouts.progressViewIds = reply.getIntArray("r.ai");
			RemoteLayouts.progressVisibleIds = reply.getIntArray("r.aj");
			RemoteLayouts.altTextLayoutId = reply.getInt("r.ak");
			RemoteLayouts.altTextViewId = reply.getInt("r.al");
		}
	}
	
	/**
	 * Loads the id tables as well, so they are ready before any nested layout is constructed.
	 */
	public RemoteLayouts() {
		RemoteLayouts.loadResourceIds();
	}
	
}
