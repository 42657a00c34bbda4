/*
 * Shows the APK files held in a shared data holder as a checkable list, split into a
 * recommended-for-deletion section and an "other" section, and deletes the checked files on
 * request. Loading and deleting run as named tasks on the plugin's task executor. A main-looper
 * handler drives the UI with three messages: MSG_LOAD starts a load, MSG_LOADED restores the
 * option bar and the selected size, and MSG_CLEANED shows the success view. Each APKModel's status
 * records its state: 1 is checked, 0 is unchecked and 2 is deleted. saveResult writes the models
 * back to the holder and publishes the selected and deleted sizes as the activity result. The
 * template, buttons and selectAllState built in createTemplate are used by onResume, by the
 * handler and by every size computation.
 */
package com.bridera.appbooster.plugin.deepclean.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppInfo;
import com.bridera.appbooster.model.ImageItem;
import com.bridera.appbooster.plugin.deepclean.common.AppInfoLoader;
import com.bridera.appbooster.plugin.deepclean.common.CleanTimeStore;
import com.bridera.appbooster.plugin.deepclean.common.DeepCleanPlugin;
import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.service.RubbishDataHolder;
import com.bridera.appbooster.plugin.deepclean.uilib.components.item.ExtendDLCheckItemView;
import com.bridera.appbooster.uilib.components.QLoadingView;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;
import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.components.list.ListItemViewFactory;
import com.bridera.appbooster.uilib.pages.PinnedListPage;
import com.bridera.appbooster.uilib.templates.OptionBarTemplate;
import com.bridera.appbooster.uilib.templates.PageTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.lock.AppCheckItem;
import app.lock.CheckItem;
import app.lock.DrawableHolder;
import app.lock.ItemGroup;
import app.lock.ListItem;
import app.lock.SizeFormatter;
import app.lock.TitleItem;
import app.lock.ViewPresenter;

public class ApkCleanPage extends PinnedListPage {
	private final String TAG = "ApkListPage";
	/**
	 * This is the list the base page displays. createItems creates it, onCleanClick clears it, and
	 * it is refilled only on the main thread after each load.
	 */
	private List<ItemGroup> sections;
	private ItemGroup recommendSection;
	private ItemGroup otherSection;
	private TitleItem recommendHeader;
	private TitleItem otherHeader;
	private List<ListItem> recommendItems;
	private List<ListItem> otherItems;
	/**
	 * True from a clean click until doDelete finishes. While it is set, a second clean, the back
	 * button and the back key are all blocked.
	 */
	private boolean cleaning = false;
	/**
	 * Set after a delete, so that the next load which ends with no sections shows the success
	 * view.
	 */
	private boolean cleanDone = false;
	private long selectedSize;
	/**
	 * Total bytes deleted across every clean on this page. It is never reset, so repeated cleans
	 * add up.
	 */
	private long deletedSize;
	private DialogButton cleanButton;
	private ArrayList<DialogButton> buttons;
	/**
	 * Set on the first resume, so later resumes do not start another load.
	 */
	private boolean loaded = false;
	private QLoadingView loadingView;
	private FrameLayout loadingContainer;
	private LinearLayout successContainer;
	private TextView successText;
	private OptionBarTemplate template;
    private ArrayList<APKModel> apkModels;
	private ItemBinder itemListener;
	private final int MSG_LOAD = 1;
	private final int MSG_LOADED = 2;
	private final int MSG_CLEANED = 3;
	private PageTemplate.ButtonConfig selectAllState;
	/**
	 * Mirrors the select-all button. computeSelectedSize sets it to true only when no item in
	 * either list is unchecked.
	 */
	private boolean allChecked = false;

	public ApkCleanPage(Context context) {
		super(context);
		// Set as the primary action on every list item. It copies the item's checked flag into its
		// APKModel as status 1 or 0, then refreshes the selected size, the clean button and the
		// saved result.
		itemListener = new ItemBinder() {

			@Override
			public void bindItem(ListItem item, int flag) {
				APKModel apk = (APKModel) item.getTag();
				if (((AppCheckItem) item).isChecked())
					apk.setStatus(1);
				else
					apk.setStatus(0);
				selectedSize = computeSelectedSize();
				updateCleanButton(selectedSize);
				saveResult();
			}

		};
		apkModels = (ArrayList) RubbishDataHolder.getInstance().getApks();
		
		// A null list from the holder is replaced by an empty one, so the load and delete loops
		// can iterate it without checks.
		if (apkModels == null) {
			apkModels = new ArrayList<APKModel>();
		}
		String string = "init size " + apkModels.size();

		selectedSize = 0;
	}

	/**
	 * Sums the source sizes of the checked items in both lists and counts the unchecked ones.
	 * Items whose APKModel or source is null add nothing. With zero unchecked items (which
	 * includes two empty lists), select-all is shown as checked. For example, checked items of 3
	 * MB and 2 MB plus one unchecked item give 5 MB and leave select-all off. This needs the lists
	 * from a finished load and the template from createTemplate.
	 */
	private long computeSelectedSize() {
		long computedSize = 0;
		int count = 0;
		ListItem item;
		for (ListItem i : recommendItems) {
			item = i;
			if(!((CheckItem) item).isChecked()){
				count ++;
				continue;
			}
			APKModel apkmd = (APKModel) item.getTag();
			if (apkmd != null && apkmd.getSource() != null) {
				computedSize += apkmd.getSource().getSize();
			} else{
				continue;
			}
		}
		for (ListItem i : otherItems) {
			item = i;
			if(!((CheckItem) item).isChecked()){
				count ++;
				continue;
			}
			APKModel apkmd = (APKModel) item.getTag();
			if (apkmd != null && apkmd.getSource() != null) {
				computedSize += apkmd.getSource().getSize();
			} else {
				continue;
			}
		}
		if(count==0){
			allChecked = true;
			selectAllState.checked = true;
			template.setRightButton(selectAllState);
		} else{
			allChecked = false;
			selectAllState.checked = false;
			template.setRightButton(selectAllState);
		}
		return computedSize;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pinnedListView.setEnableElasticityScroll(false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume starts a load. The select-all button is hidden and the clean
		// button is disabled until MSG_LOADED restores them.
		synchronized (this) {
			if (!loaded) {
				template.showCustomView(createLoadingView());
				startLoading();
				loaded = true;
				template.setRightButton(null);
				cleanButton.setEnabled(false);
				template.setOperationButtons(buttons);
				mHandler.sendEmptyMessage(MSG_LOAD);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		String string = "onpause!!!"
				+ SizeFormatter.formatSizeShort(selectedSize, false);
	}

	private void startLoading() {
		if (loadingView != null) {
			loadingView.startRotationAnimation();
		}
	}

	private void finishLoading() {
		template.hideCustomView();
		if (loadingView != null) {
			loadingView.stopRotationAnimation();
		}
	}

	/**
	 * Builds a fresh spinner in a full-size frame on each call and keeps it in loadingView, so
	 * startLoading and finishLoading act on the latest one.
	 */
	private View createLoadingView() {
		loadingView = new QLoadingView(getActivity(), 1);
		loadingContainer = new FrameLayout(getActivity());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = Gravity.CENTER;
		loadingContainer.addView(loadingView, lp);
		return loadingContainer;
	}

	/**
	 * Builds the view shown after a clean: the success icon above a text made of the formatted
	 * size followed by the cleaned message.
	 */
	private View createSuccessView(String size) {
		ImageView imageIcon = new ImageView(getActivity());
		successText = new TextView(getActivity());
		imageIcon.setImageDrawable(DeepCleanPlugin.getInstance().getDrawable(
				R.drawable.content_success_icon));
		successText.setText(size
				+ " "
				+ DeepCleanPlugin.getInstance().getString(
						R.string.have_cleaned));
		successContainer = new LinearLayout(getActivity());
		successContainer.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		successContainer.addView(imageIcon, lp);
		successContainer.addView(successText, lp);
		return successContainer;
	}

	/**
	 * Bound to the main looper, so messages sent from the background tasks still update the list
	 * and the option bar on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_LOAD:
				loadApks();
				break;
			case MSG_LOADED:
				template.setRightButton(selectAllState);
				cleanButton.setEnabled(true);
				template.setOperationButtons(buttons);
				// The size is computed before finishLoading and notifyDataSetChanged, so the clean
				// button label is already current when the list reappears.
				selectedSize = computeSelectedSize();
				updateCleanButton(selectedSize);
				finishLoading();
				notifyDataSetChanged();
				saveResult();

				// After a clean, an empty list is replaced by the success view. If items remain,
				// the reloaded list is shown instead.
				if (sections.size() == 0 && cleanDone) {
					mHandler.sendEmptyMessage(MSG_CLEANED);
				}
				break;
			case MSG_CLEANED:
				template.showCustomView(createSuccessView(SizeFormatter
						.formatSizeShort(deletedSize, false)));
				template.setRightButton(null);
				break;
			}
		}
	};

	/**
	 * On a background task, loads each model's AppInfo from its file path and removes models whose
	 * info cannot be loaded. It then builds both sections and their headers. The shared sections
	 * list is changed only in the runnable posted to the handler, which then sends MSG_LOADED.
	 */
	private void loadApks() {
		app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {

			@Override
			public void run() {
				Iterator<APKModel> iterator = apkModels.iterator();
				while (iterator.hasNext()) {
					APKModel next = iterator.next();
					AppInfo loadAppInfo = AppInfoLoader.loadAppInfo(
							next.getFilePath(), false);
					if (loadAppInfo != null) {
						next.setSource(loadAppInfo);
					} else {
						iterator.remove();
						continue;
					}
				}
				recommendSection = new ItemGroup();
				otherSection = new ItemGroup();
				recommendHeader = new TitleItem(DeepCleanPlugin.getInstance()
						.getString(R.string.recommend_delete));
				otherHeader = new TitleItem(DeepCleanPlugin.getInstance()
						.getString(R.string.other_apk));
				recommendItems = new ArrayList<ListItem>();
				otherItems = new ArrayList<ListItem>();

				if (apkModels != null && apkModels != null) {
					Iterator<APKModel> modelIterator = apkModels.iterator();

					while (modelIterator.hasNext()) {
						AppCheckItem tmp;
						APKModel next = modelIterator.next();
						if (next.getSource() == null)
							return;
						long size = next.getSource().getSize();
						// Items with a size of zero or less go into neither list but stay in
						// apkModels.
						if (size <= 0)
							continue;
						tmp = new AppCheckItem(
								next.getSource().getIcon(),
								next.getSource().getAppName(),
								SizeFormatter.formatSizeShort(size, false),
								DeepCleanPlugin.getInstance().getString(
										R.string.apk_version)
										+ " "
										+ next.getSource().getVersion(), null,
								1 == next.getStatus());
						Drawable defaultIcon = DeepCleanPlugin.getInstance()
								.getDrawable(R.drawable.app_icon_default);
						DrawableHolder iconHolder = new DrawableHolder(
								defaultIcon, null);
						ImageItem am = new ImageItem();
						am.setType(1);
						am.setKey(next.getFilePath());
						am.setUrl(next.getFilePath());
						am.setCacheType(0);
						iconHolder.setAppModel(am);
						tmp.setIconHolder(iconHolder);
						tmp.setTag(next);
						tmp.setActionPrimary(itemListener);
						if (next.getSource().getVersion() == null) {
							tmp.setVersionText("");
						}

						// The error code chooses the section. Codes 2, 9 and 12 go to the
						// recommended list with an installed, old-version or repeat subtitle. Code
						// 6 goes into no list. Any other code goes to the other list.
						switch (next.getErrorCode()) {
						case 6:
							break;
						case 2:
							tmp.setSubtitle(DeepCleanPlugin.getInstance()
									.getString(R.string.installed));
							recommendItems.add(tmp);
							break;
						case 9:
							tmp.setSubtitle(DeepCleanPlugin.getInstance()
									.getString(R.string.old_version));
							recommendItems.add(tmp);
							break;
						case 12:
							tmp.setSubtitle(DeepCleanPlugin.getInstance()
									.getString(R.string.repeat));
							recommendItems.add(tmp);
							break;
						default:
							otherItems.add(tmp);
							break;
						}
					}
					// Section headers are only shown when both sections have items
					if (otherItems.size() != 0) {
						recommendSection.setItem(recommendHeader);
					}
					recommendSection.setItems(recommendItems);
					if (recommendItems.size() != 0) {
						otherSection.setItem(otherHeader);
					}
					otherSection.setItems(otherItems);
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Empty sections are not added, so a load that finds no items leaves the
						// list empty.
						if (recommendItems.size() != 0)
							sections.add(recommendSection);
						if (otherItems.size() != 0)
							sections.add(otherSection);
						mHandler.sendEmptyMessage(MSG_LOADED);
					}
				});
			}
		}, "ApkListPage-1");

	}

	@Override
	protected List<ItemGroup> createItems() {
		sections = new ArrayList<ItemGroup>();
		return sections;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public ViewPresenter createTemplate() {
		buttons = new ArrayList<DialogButton>();
		cleanButton = new DialogButton(
				DeepCleanPlugin.getInstance().getString(R.string.one_key_clean),
				1, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onCleanClick();
					}
				});

		buttons.add(cleanButton);
		template = new OptionBarTemplate(mContext, DeepCleanPlugin
				.getInstance().getString(R.string.boost_recidual_apk), true,
				null, buttons);
		selectAllState = new PageTemplate.ButtonConfig() {
			@Override
			public void onClick2(View view) {
				// Flips the select-all state, applies it to every item and model, then saves and
				// redraws the toggle.
				allChecked = !allChecked;
				selectAllState.checked = allChecked;
				setAllChecked(allChecked);
				saveResult();
				template.setRightButton(selectAllState);	
			}
		};
		selectAllState.type = 1;
		selectAllState.icon = null;
		template.setRightButton(selectAllState);

		template.setBackButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back does nothing while a clean is running.
				if (!cleaning) {
					getActivity().finish();
				}
			}
		});

		return template;

	}

	/**
	 * Recomputes selectedSize first, so the published result matches the current checks. The
	 * holder receives the same models, including their statuses and any removals.
	 */
	private void saveResult() {
		selectedSize = computeSelectedSize();

		Intent data = new Intent();
		data.putExtra("bundle_selected", selectedSize);
		data.putExtra("bundle_deleted", deletedSize);
		RubbishDataHolder.getInstance().setApks(apkModels);
		app.lock.DeepCleanPlugin.getInstance().setResult(Activity.RESULT_OK, data);
	}

	/**
	 * Returns early when nothing is selected or a clean is already running. Clearing the sections
	 * and showing the spinner hides the list while doDelete runs on a background task. The last
	 * clean time is stored before that task is posted.
	 */
	protected void onCleanClick() {
		if (selectedSize <= 0)
			return;
		if (cleaning)
			return;
		cleaning = true;
		cleanDone = false;
		if (template != null) {
			template.setRightButton(null);
			cleanButton.setEnabled(false);
			template.setOperationButtons(buttons);
		}
		sections.clear();
		if (template != null)
			template.showCustomView(createLoadingView());
		startLoading();
		CleanTimeStore store = new CleanTimeStore();
		store.setLastCleanTime(System.currentTimeMillis());
		app.lock.DeepCleanPlugin.getInstance().getTaskExecutor().postNamedTask(new Runnable() {

			@Override
			public void run() {
				doDelete();
			}
		}, "ApkListPage-2");

	}

	/**
	 * For each model with status 1, deletes its file, adds its known size to deletedSize and marks
	 * it with status 2. The marked models are removed from apkModels in a second loop, because
	 * removing them inside the for-each would throw ConcurrentModificationException. Finally it
	 * sends MSG_LOAD to rebuild the list.
	 */
	private void doDelete() {
		ArrayList deletedPositions = new ArrayList<APKModel>();
		for (APKModel md : apkModels) {
			if (md.getStatus() == 1) {
				String filePath = md.getFilePath();
				File file = new File(filePath);
				long fileSize = md.getSource().getSize();
				file.delete();
				deletedSize += fileSize;
				md.setStatus(2);
				deletedPositions.add(md);
			}
		}
		for(APKModel apk: (ArrayList<APKModel>) deletedPositions){
			apkModels.remove(apk);
		}
		cleaning = false;
		cleanDone = true;
		mHandler.sendEmptyMessage(MSG_LOAD);
	}

	/**
	 * Sets every item in both lists to the given check and gives each matching model status 1 or
	 * 0. It then redraws the adapter and updates the clean button.
	 */
	private void setAllChecked(boolean checked) {
		
		for (ListItem item : recommendItems) {
			((CheckItem) item).setChecked(checked);
			APKModel apkmd = (APKModel) item.getTag();
			if (checked)
				apkmd.setStatus(1);
			else
				apkmd.setStatus(0);
		}
		for (ListItem item : otherItems) {
			((CheckItem) item).setChecked(checked);
			APKModel apkmd = (APKModel) item.getTag();
			if (checked)
				apkmd.setStatus(1);
			else
				apkmd.setStatus(0);
		}
		adapter.notifyDataSetChanged();
		updateCleanButton(computeSelectedSize());
	}

	/**
	 * A size of zero or less shows the plain clean label and disables the button. Otherwise the
	 * label is followed by the operation_bar_size format filled with the short size, and the
	 * button is enabled. Either way, the buttons are pushed to the template again.
	 */
	private void updateCleanButton(long selectedSize) {
		if (selectedSize <= 0) {
			cleanButton.setText(DeepCleanPlugin.getInstance().getString(
					R.string.one_key_clean));
			cleanButton.setEnabled(false);
			template.setOperationButtons(buttons);
		} else {
			cleanButton
					.setText(DeepCleanPlugin.getInstance().getString(
							R.string.one_key_clean)
							+ String.format(
									DeepCleanPlugin.getInstance()
											.getString(
													R.string.operation_bar_size),
									SizeFormatter.formatSizeShort(
											selectedSize, false)));
			cleanButton.setEnabled(true);
			template.setOperationButtons(buttons);
		}
	}

	@Override
	protected ListItemViewFactory createSectionProvider() {
		return new ListItemViewFactory() {

			@Override
			public int getExtraViewTypeCount() {
				return 1;
			}

			@Override
			public View createItemView(ListItem model) {
				// Only AppCheckItem models get a custom row, an ExtendDLCheckItemView filled at
				// creation. Other models return null here.
				if (model instanceof AppCheckItem) {
					ExtendDLCheckItemView view = new ExtendDLCheckItemView(mContext);
					view.updateView((AppCheckItem) model);
					return view;
				}
				return null;
			}
		};
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // While cleaning, the back key is consumed so the page stays open during the delete.
            // Other keys, and back when idle, go to the base page.
            if (cleaning) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
