/*
 * Drives the header of the junk and deep-clean screens: a progress bar and path line while
 * scanning or deleting, a size drawn as digit images plus a unit, description texts, and a
 * gradient background that follows the scan state. init() looks up every child view and builds the
 * NumberDisplay, so it has to run before the other public methods. setProgress stores the latest
 * size in scanSize, which the scan-finish methods and deepCleanFileDel read later. Sizes are split
 * by SizeFormatter into a number string and a unit before NumberDisplay draws them.
 */
package com.bridera.appbooster.plugin.deepclean.uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.common.SizeFormatter;
import com.bridera.appbooster.common.SizeFormatter.SizeParts;
import com.bridera.appbooster.common.StorageStats;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;

import java.util.HashMap;
import java.util.Map;

public class RubbishTopView extends RelativeLayout {

	private ProgressBar progressBar;
	private TextView progressDesc;
	private TextView sizeDesc;
	private TextView scanFileDesc;
	private GradientBgView gradientBg;
	private View sizeArea;
	
	/**
	 * Set only by setProgress and 0 until then, so a scan that never reports a size ends in the
	 * empty-result branches.
	 */
	private long scanSize;

	/**
	 * Pairs a drawable with the dimension resources for its width and height, letting the point
	 * use its own sizes apart from the digits.
	 */
	private class DigitImageSpec {
		private int drawableRes;
		private int widthRes;
		private int heightRes;

		private DigitImageSpec(int drawableRes, int widthRes, int heightRes) {
			this.drawableRes = drawableRes;
			this.widthRes = widthRes;
			this.heightRes = heightRes;
		}
	}

	/**
	 * Draws a number string as images in the four num_pos slots, with the unit in the size_unit
	 * text view.
	 */
	private class NumberDisplay {
		private Map<String, DigitImageSpec> digitMap;

		private NumberDisplay(View parentView) {
			initDigitMap();
			digitViews[0] = (ImageView) DeepCleanPlugin.findView(parentView, R.id.num_pos_1);
			digitViews[1] = (ImageView) DeepCleanPlugin.findView(parentView, R.id.num_pos_2);
			digitViews[2] = (ImageView) DeepCleanPlugin.findView(parentView, R.id.num_pos_3);
			digitViews[3] = (ImageView) DeepCleanPlugin.findView(parentView, R.id.num_pos_4);
			unitView = (TextView) DeepCleanPlugin.findView(parentView, R.id.size_unit);
		}

		private void initDigitMap() {
			digitMap = new HashMap<String, DigitImageSpec>();
			digitMap.put("0", new DigitImageSpec(R.drawable.img_0_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("1", new DigitImageSpec(R.drawable.img_1_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("2", new DigitImageSpec(R.drawable.img_2_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("3", new DigitImageSpec(R.drawable.img_3_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("4", new DigitImageSpec(R.drawable.img_4_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("5", new DigitImageSpec(R.drawable.img_5_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("6", new DigitImageSpec(R.drawable.img_6_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("7", new DigitImageSpec(R.drawable.img_7_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("8", new DigitImageSpec(R.drawable.img_8_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put("9", new DigitImageSpec(R.drawable.img_9_132,
					R.dimen.num_width, R.dimen.num_height));
			digitMap.put(".", new DigitImageSpec(R.drawable.img_poi_132,
					R.dimen.point_width, R.dimen.point_height));
		}

		/**
		 * Slot i shows character i of text and slots past its end are hidden, so at most four
		 * characters appear; "1.5" fills three slots and sets the fourth GONE.
		 */
		private void setSizeText(String text, String unit) {
			// A comma decimal separator maps to the point image, so "1,5" is drawn as "1.5".
			text = text.replace(",", ".");
			if (text != null) {
				unitView.setText(unit);
				for (int i = 0; i < digitViews.length; i++) {
					if (i >= text.length()) {
						digitViews[i].setVisibility(View.GONE);
						continue;
					}
					char ch = text.charAt(i);
					// Only "0" to "9" and "." have entries; any other character leaves that slot
					// as the previous call set it.
					DigitImageSpec spec = digitMap.get("" + ch);
					if (spec != null) {
						digitViews[i].setVisibility(View.VISIBLE);
						digitViews[i].setImageDrawable(DeepCleanPlugin
								.getInstance().getDrawable(spec.drawableRes));
						// Each shown slot gets new LinearLayout params from the spec's dimensions,
						// cast down to whole pixels.
						int width = (int) DeepCleanPlugin.getInstance()
								.getDimension(spec.widthRes);
						int height = (int) DeepCleanPlugin.getInstance()
								.getDimension(spec.heightRes);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								width, height);
						digitViews[i].setLayoutParams(params);
					}
				}
			}
		}

		/**
		 * Field initialisers run before the constructor body, so this array exists when the
		 * constructor fills it; its length caps the characters drawn.
		 */
		private ImageView[] digitViews = new ImageView[4];
		private TextView unitView;
	}

	private NumberDisplay numberDisplay;

	public RubbishTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RubbishTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RubbishTopView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	public void clear() {
		gradientBg.clear();
	}

	public static class ProgressModel {
		public ProgressModel(String path, int progress, long size) {
			this.path = path;
			this.progress = progress;
			this.size = size;
		}

		public String path;
		public int progress;
		public long size;
	}
	
	
	/**
	 * Shows the deleted amount in digits with the finish text and a blue background; scanFileDesc
	 * goes INVISIBLE, keeping its space.
	 */
	public void delRubbishFinish(long rubbishFinishSize) {
		progressBar.setVisibility(View.GONE);
		progressDesc.setVisibility(View.GONE);
		gradientBg.turnBlue();
		scanFileDesc.setVisibility(View.INVISIBLE);
		
		SizeParts parts = SizeFormatter.split(rubbishFinishSize);
		numberDisplay.setSizeText(parts.number, parts.unit);
		sizeDesc.setText(DeepCleanPlugin.getInstance().getString(
				R.string.rubbish_del_finish));
	}
	
	/**
	 * The size area hides but keeps its space while cleanResultText appears; scanFileDesc gets the
	 * no-files tip, its visibility unchanged.
	 */
	public void showNoJunkTopView() {
		progressBar.setVisibility(View.GONE);
		progressDesc.setVisibility(View.GONE);
		sizeArea.setVisibility(View.INVISIBLE);
		cleanResultText.setVisibility(View.VISIBLE);
		scanFileDesc.setText(DeepCleanPlugin.getInstance().getString(
				R.string.junk_scan_no_files_tips));
	}
	
	
	/**
	 * Only a positive scanSize updates the background, description and selected-size line; at zero
	 * just the progress parts hide, without the no-files message deepcleanScanFinish shows.
	 */
	public void rabbishScanfinish() {
		progressBar.setVisibility(View.GONE);
		progressDesc.setVisibility(View.GONE);
	    if(scanSize > 0) {
	    	gradientBg.scanFinish(scanSize);
	    	String rubbishSizeDesc = DeepCleanPlugin.getInstance().getString(
					R.string.rubbish_size_desc);
	    	sizeDesc.setText(rubbishSizeDesc);
	    	setRubbishSelectSize(scanSize);
	    }
	}
	
	/**
	 * The format's two placeholders take the used size first and the total size second.
	 */
	public void initDeepCleanFileDesc() {
		long totalSize = StorageStats.getTotalSize();
		long usedSize = StorageStats.getUsedSize();
		String descFormat = DeepCleanPlugin.getInstance().getString(
				R.string.deepclean_space_desc);
		scanFileDesc.setText(String.format(descFormat,
				SizeFormatter.format(usedSize, false),
				SizeFormatter.format(totalSize, false)));
	}
	
	/**
	 * With scanSize 0 the size area hides, keeping its space, and the no-files tip shows in
	 * cleanResultText.
	 */
	public void deepcleanScanFinish() {
		progressBar.setVisibility(View.GONE);
		progressDesc.setVisibility(View.GONE);
		if(scanSize > 0) {
			String sizeDescText = DeepCleanPlugin.getInstance().getString(
					R.string.deepclean_size_desc);
			sizeDesc.setText(sizeDescText);
			gradientBg.scanFinish(scanSize);
		}else {
			sizeArea.setVisibility(View.INVISIBLE);
			cleanResultText.setVisibility(View.VISIBLE);
			scanFileDesc.setVisibility(View.INVISIBLE);
			cleanResultText.setText(DeepCleanPlugin.getInstance().getString(R.string.deep_clean_no_files_tips));
		}
		
	}
	
	private TextView cleanResultText;
	/**
	 * Number and unit are joined without a space into the format's placeholder; rabbishScanfinish
	 * reuses this for the scanned total.
	 */
	public void setRubbishSelectSize(long selectSize) {
		String format = DeepCleanPlugin.getInstance().getString(
				R.string.rubbish_file_select_size);
		
		SizeParts selectSizeParts = SizeFormatter.split(selectSize);
		scanFileDesc.setText(String.format(format,
				(selectSizeParts.number + selectSizeParts.unit)));
	}

	/**
	 * Needs the inflated layout to hold these ids; NumberDisplay is built last and finds its own
	 * slots from this view.
	 */
	public void init() {
		gradientBg = (GradientBgView) DeepCleanPlugin.findView(this,
				R.id.gradient_bg);
		progressBar = (ProgressBar) DeepCleanPlugin.findView(this, R.id.progress_id);
		progressDesc = (TextView) DeepCleanPlugin.findView(this, R.id.progress_des);
		sizeDesc = (TextView) DeepCleanPlugin.findView(this, R.id.size_desc);
		scanFileDesc = (TextView)DeepCleanPlugin.findView(this, R.id.scan_file_desc);
		sizeArea = DeepCleanPlugin.findView(this, R.id.size_area);
		cleanResultText = (TextView)DeepCleanPlugin.findView(this, R.id.clean_result_tv);
		numberDisplay = new NumberDisplay(this);
	}

	public void setScanningPath(String scanningPath) {
		String pathHead = DeepCleanPlugin.getInstance().getString(
				R.string.path_head);
		progressDesc.setText(pathHead + scanningPath);
	}

	/**
	 * Stores model.size in scanSize for the later finish and delete methods, besides updating
	 * path, bar, background and digits.
	 */
	public void setProgress(ProgressModel model) {
		String pathHead = DeepCleanPlugin.getInstance().getString(
				R.string.path_head);
		progressDesc.setText(pathHead + model.path);
		progressBar.setProgress(model.progress);
		gradientBg.scanning(model.size);
		scanSize = model.size;
		SizeParts parts = SizeFormatter.split(model.size);
		numberDisplay.setSizeText(parts.number, parts.unit);
	}

	/**
	 * The digits show selectSize, while the description line still shows scanSize, the total the
	 * scan found.
	 */
	public void deepCleanFileDel(long selectSize) {
		SizeParts parts = SizeFormatter.split(selectSize);
		numberDisplay.setSizeText(parts.number, parts.unit);
		String delSizeDsc = DeepCleanPlugin.getInstance().getString(
				R.string.deepclean_del_size_desc);
		sizeDesc.setText(delSizeDsc);
		String deepCleandescFormat = DeepCleanPlugin.getInstance().getString(
				R.string.deepclean_file_size_desc);
		scanFileDesc.setText(String.format(deepCleandescFormat, 
				SizeFormatter.format(scanSize, false)));
		gradientBg.turnBlue();
	}

	/**
	 * Re-shows the progress parts the finish methods hid and resets the bar to 0; nothing here
	 * advances it.
	 */
	public void setDelPath(String deletingPath) {
		progressBar.setVisibility(View.VISIBLE);
		progressDesc.setVisibility(View.VISIBLE);
		String pathHead = DeepCleanPlugin.getInstance().getString(
				R.string.path_del_head);
		progressDesc.setText(pathHead + deletingPath);
		progressBar.setProgress(0);
	}

	


}
