/*
 * Shows a vertical pager of onboarding pages: three static guide layouts followed by a final page
 * with a terms link, an agree checkbox and a start button. init must be called before use; it
 * installs the adapter, builds the page list and watches page changes. Pressing start stores that
 * the guide was shown along with the app version, shows a spinner and calls the FinishListener.
 * The adapter serves views straight from pageViews, so page order is list order.
 */
package com.bridera.appbooster.uilib.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.uilib.components.QCheckBox2;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.pages.viewpager.PagerAdapter;
import com.bridera.appbooster.uilib.pages.viewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import app.lock.LocalizedStrings;
import app.lock.PluginUiUtils;
import app.lock.Tools;

public class GuidePages extends VerticalViewPager {
	public interface FinishListener {
		void onFinish();
	}

	/**
	 * Null until init fills it; the adapter treats null as having no pages.
	 */
	private List<View> pageViews;
	private Activity activity;
	private FinishListener listener;
	private QLoadingView loadingView;

	public GuidePages(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public GuidePages(Context context) {
		super(context);
	}

	public void init(Activity act, FinishListener listener) {
		this.listener = listener;
		activity = act;
		PagerAdapter adapter = new GuidePagerAdapter();
		// getCount reads pageViews each time it is asked, returning 0 while the list is still
		// null.
		setAdapter(adapter);

		LayoutInflater inflater = LayoutInflater.from(PluginUiUtils.appContext);
		pageViews = new ArrayList<View>();

		// Built first but added last, so the final page is index 3 of 4.
		View last = inflateFinalPage(inflater);
		ViewGroup guide1 = (ViewGroup) inflater.inflate(R.layout.layout_new_guide_1, null);
		ViewGroup guide2 = (ViewGroup) inflater.inflate(R.layout.layout_new_guide_2, null);
		ViewGroup guide3 = (ViewGroup) inflater.inflate(R.layout.layout_new_guide_3, null);

		pageViews.add(guide1);
		pageViews.add(guide2);
		pageViews.add(guide3);
		pageViews.add(last);
		setCurrentItem(0);

		setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// on the last page the pager stops intercepting touches
				if (arg0 == pageViews.size() - 1) {
					disableInterceptTouchEvent(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageOffsetChanged(float arg0) {
			}
		});
	}

	private View inflateFinalPage(LayoutInflater inflater) {
		final View finalView = inflater.inflate(R.layout.layout_final_guide, null);
		final TextView startNowText = (TextView) finalView.findViewById(R.id.textview_start_now);

		final RelativeLayout startNowLayout = (RelativeLayout) finalView.findViewById(R.id.layout_start_now);
		if (startNowLayout != null) {
			startNowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both values are saved before onFinish, so they are already stored when the
					// listener reacts.
					AppConfigDao.getInstance().setHaveShownNewGuide(true);

					AppConfigDao.getInstance().setAppVersionName(Tools.getVersionName());
					// The spinner is looked up on the first tap only and reused on later taps.
					if (loadingView == null) {
						loadingView = (QLoadingView) finalView.findViewById(R.id.loading_view);
					}

					loadingView.setVisibility(View.VISIBLE);
					loadingView.startRotationAnimation();
					// The listener comes from init and must not be null here.
					listener.onFinish();
				}
			});
		}

		TextView textView = (TextView) finalView.findViewById(R.id.textview_protocal);
		// Wraps the layout's text in an underline tag; any markup-like characters in that text are
		// parsed as HTML as well.
		textView.setText(Html.fromHtml("<u>" + textView.getText() + "</u>"));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://terms.example/termsofservice.jsp");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				String title = new LocalizedStrings().getString(R.string.browser_open_title);
				// The chooser lets the user pick which app opens the terms page, under a localized
				// title.
				activity.startActivity(Intent.createChooser(intent, title));
			}
		});

		QCheckBox2 checkboxAgree = (QCheckBox2) finalView.findViewById(R.id.checkbox_protocal_agree);
		//默认打勾
		checkboxAgree.setChecked(true);

		// Registered after setChecked(true), so the default check does not trigger it; the
		// button's first look comes from the layout.
		checkboxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (startNowLayout != null) {
					startNowLayout.setEnabled(isChecked);
					if (isChecked) {
						startNowLayout.getBackground().setAlpha(255);
						startNowText.setTextColor(activity.getResources().getColor(R.color.white_text));
					} else {
						// Alpha 127 out of 255 draws the disabled button at about half opacity.
						startNowLayout.getBackground().setAlpha(127);
						startNowText.setTextColor(activity.getResources().getColor(R.color.btn_disable_text));
					}
				}
			}
		});
		return finalView;
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews == null ? 0 : pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity is the right
			// match.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Each page is inserted at child index 0 and the same view is returned as its key.
			if (pageViews == null) return null;
			((VerticalViewPager) arg0).addView(pageViews.get(arg1), 0);
			return pageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// Removes the very view instance that instantiateItem added for this position.
			if (pageViews == null) return;
			((VerticalViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}
}
