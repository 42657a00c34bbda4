/*
 * Lets the user pick a security question from a string-array resource and type an answer. The pair
 * is saved through PasswordViewFactory.savePassword and the result goes to a ProtectSetListener.
 * init must run after the layout is inflated: it wires the answer field, builds the bottom
 * buttons, parses the questions and shows the first one. Tapping the question field opens a
 * QuestionDialog whose rows, built by QuestionAdapter, write selectedIndex and the shown text back
 * through ItemClickListener. The Next or OK button stays disabled until the trimmed answer is
 * non-empty, and Skip and onBackPressed both go through a confirmation dialog.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.service.StatsManager;
import com.bridera.appbooster.uilib.components.QButton;
import com.bridera.appbooster.uilib.components.QDoubleButton;
import com.bridera.appbooster.uilib.components.QRadioBtn;
import com.bridera.appbooster.uilib.components.TransparentDialog;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.appbooster.uilib.components.dialog.CommonDialog;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;

import java.util.ArrayList;
import java.util.List;

import app.lock.BitmapUtils;
import app.lock.PluginUiUtils;
import app.lock.ScreenUtil;
import app.lock.TextAction;

public class PasswordProtectView extends RelativeLayout {
	/**
	 * Separator inside each pass_question entry: the text before it is saved as the question, the
	 * text after it is what the user sees. For "A+div+B", question is "A" and value is "B".
	 */
	public static final String Q_DIV = "+div+";
	private EditText answerEdit;
	private EditText questionEdit;
	private List<QuestionItem> questions;
	private QuestionDialog questionDialog;
	/**
	 * Index into questions of the chosen entry; it starts at 0 to match the text init puts in the
	 * question field, and it is read both when saving and when drawing the checked row.
	 */
	private int selectedIndex = 0;

	private ProtectSetListener listener;

	/**
	 * Assigned in addButtons, either as the right half of a QDoubleButton or as a standalone
	 * QButton; the answer watcher toggles its enabled state.
	 */
	private QButton nextButton;

	public PasswordProtectView(Context context) {
		super(context);
	}

	public PasswordProtectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordProtectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * isCanSkip picks between a Skip/Next pair and a single OK button. It must be called once
	 * after inflation, since every listener and the question list are set up here.
	 */
	public void init(final Activity mActivity,
			ProtectSetListener mPasswordProtectViewListener, boolean isCanSkip) {
		listener = mPasswordProtectViewListener;
		answerEdit = (EditText) findViewById(R.id.answer_et_id);
		answerEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only input counts as empty, so "  " keeps the button disabled while "
				// a" enables it; addButtons assigns nextButton before the user can type.
				String str = answerEdit.getText().toString().trim();
				if (str == null || str.length() == 0) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		addButtons(mActivity, mPasswordProtectViewListener, isCanSkip);

		String[] questionStrs = PluginUiUtils.appContext.getResources()
				.getStringArray(R.array.pass_question);
		questions = new ArrayList<QuestionItem>();
		for (String str : questionStrs) {
			// Splits at the first occurrence only, so any later separator stays in the shown text;
			// every entry must contain it, because a missing one makes indexOf return -1 and
			// subSequence throw.
			int i = str.indexOf(Q_DIV);
			QuestionItem item = new QuestionItem((String) str.subSequence(0, i),
					(String) str.subSequence(i + Q_DIV.length(), str.length()));
			questions.add(item);
		}
		questionEdit = (EditText) findViewById(R.id.question_ed_id);
		// A new QuestionDialog is built on every tap, and init fills its content before show,
		// because the dialog's onCreate installs that content.
		questionEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				questionDialog = new QuestionDialog(mActivity);
				questionDialog.init();
				questionDialog.show();
			}
		});
		questionEdit.setText(questions.get(0).value);
	}

	private void addButtons(final Activity activity, final ProtectSetListener protectSetListener,
			boolean isCanSkip) {
		LinearLayout buttonField = (LinearLayout) findViewById(R.id.button_field);
		
		// Shared by the Next and OK variants. It hides the soft keyboard when the window has a
		// decor view, rejects a blank answer with a toast, and otherwise saves the untrimmed
		// answer with the selected entry's question half, then reports true.
		OnClickListener okClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				View decorView = activity.getWindow().peekDecorView();
				if (decorView != null) {
					InputMethodManager imm = (InputMethodManager) PluginUiUtils.appContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
				}

				String strAnswer = answerEdit.getText().toString();
				String strQuestion = questions.get(selectedIndex).question;
				if (strAnswer.trim().length() == 0) {
					ToastUtils.showLongText(activity, PluginUiUtils.appContext
							.getResources().getString(R.string.qq_empty));
				} else {
					ToastUtils.showShortText(
							PluginUiUtils.appContext,
							PluginUiUtils.appContext.getResources().getString(
									R.string.set_protectd_answer_success));
					PasswordViewFactory.savePassword(strQuestion, strAnswer);
					protectSetListener.protectSetFinish(true);
				}
			}
		};

		// With skipping, the Skip half opens the confirmation dialog, and the Next half runs
		// okClickListener while staying disabled until an answer is typed.
		if (isCanSkip) {
			TextAction btnSet_Password_Protected_Skip = new TextAction(
					PluginUiUtils.appContext
							.getResources()
							.getString(R.string.btn_set_password_protected_skip),
					22, new OnClickListener() {
						@Override
						public void onClick(View v) {
							showSkipDialog(activity);
						}
					});
			TextAction btnSet_Password_Protected_Next = new TextAction(
					PluginUiUtils.appContext
							.getResources()
							.getString(R.string.btn_set_password_protected_next),
					23, okClickListener);
			QDoubleButton button = new QDoubleButton(super.getContext());
			button.setModels(btnSet_Password_Protected_Skip,
					btnSet_Password_Protected_Next);
			nextButton = button.rightButton;
			nextButton.setEnabled(false);
			buttonField.addView(button);
		} else {
			TextAction icon_ok = new TextAction(
					PluginUiUtils.appContext
							.getResources()
							.getString(R.string.icon_button_ok),
					3, okClickListener);
			nextButton = new QButton(this.getContext());
			nextButton.setModel(icon_ok);
			// MATCH_PARENT width and WRAP_CONTENT height, so the lone OK button spans the button
			// field.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					-1, -2);
			params.gravity = Gravity.CENTER_VERTICAL;
			nextButton.setEnabled(false);
			buttonField.addView(nextButton, params);
		}
	}

	public void init(final Activity mActivity,
			ProtectSetListener mPasswordProtectViewListener) {
		init(mActivity, mPasswordProtectViewListener, true);
	}

	/**
	 * Slides the view up from one view-height below to its laid-out place over 200 ms, and
	 * setFillAfter holds it at the end. Before layout, getHeight is 0 and there is no visible
	 * slide.
	 */
	public void showUp() {
		this.setVisibility(View.VISIBLE);
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				this.getHeight(), 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		this.startAnimation(anim);
	}

	private CommonDialog skipDialog;

	/**
	 * Back acts as a toggle: it closes the skip dialog when it is showing, and otherwise opens it.
	 */
	public void onBackPressed(Activity mActivity) {
		if (skipDialog != null && skipDialog.isShowing()) {
			skipDialog.dismiss();
		} else {
			showSkipDialog(mActivity);
		}
	}

	/**
	 * Builds a new non-cancelable dialog on each call and keeps it in skipDialog, which both
	 * button handlers and onBackPressed use. Cancel only closes it; Skip closes it, reports false
	 * to the listener given to init and counts a stats action.
	 */
	private void showSkipDialog(final Activity mActivity) {
		List<DialogButton> buttons = new ArrayList<DialogButton>();
		String strTips = PluginUiUtils.appContext.getResources().getString(
				R.string.password_prodect_skip_tips);
		String strCancel = PluginUiUtils.appContext.getResources().getString(
				R.string.cancel);
		String strSkip = PluginUiUtils.appContext.getResources().getString(
				R.string.btn_skip_name);
		skipDialog = new CommonDialog(mActivity, buttons, strTips);
		DialogButton cancelButton = new DialogButton(strCancel,
				2, new OnClickListener() {

					@Override
					public void onClick(View v) {
						skipDialog.dismiss();
					}
				});

		DialogButton closeButton = new DialogButton(strSkip,
				2, new OnClickListener() {
					@Override
					public void onClick(View v) {
						skipDialog.dismiss();
						listener.protectSetFinish(false);
						StatsManager.countAction(29285);
					}
				});
		buttons.add(cancelButton);
		buttons.add(closeButton);
		skipDialog.setButtons(buttons);
		skipDialog.setCancelable(false);
		skipDialog.show();
	}

	private class QuestionItem {
		private String question;
		private String value;

		private QuestionItem(String question, String value) {
			this.question = question;
			this.value = value;
		}
	}

	/**
	 * Bound to both a row and its radio button, so tapping either one closes the dialog, records
	 * that row as selectedIndex and shows its text in the question field.
	 */
	private class ItemClickListener implements OnClickListener {
		private int position;

		private ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			questionDialog.dismissAndRelease();
			selectedIndex = position;
			questionEdit.setText(questions.get(position).value);
		}
	}

	private class QuestionItemHolder {
		private TextView itemText;
		private QRadioBtn checkBox;

		private QuestionItemHolder(View rootView) {
			itemText = (TextView) rootView.findViewById(R.id.item_text);
			checkBox = (QRadioBtn) rootView.findViewById(R.id.select_checkbox);
		}
	}

	private class QuestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the holder kept in the view tag. It still rebinds the
		 * checked state and a new listener each time, since a recycled row may now stand for
		 * another position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView;
			QuestionItemHolder holder;
			if (convertView == null) {
				rootView = PluginUiUtils.inflateAppViewDefault(
						R.layout.question_item_layout, null);
				holder = new QuestionItemHolder(rootView);
				rootView.setTag(holder);
			} else {
				rootView = convertView;
				holder = (QuestionItemHolder) convertView.getTag();
			}

			// Only the row at selectedIndex is checked; each tap closes the dialog, so the next
			// opening rebuilds the list with the new selection.
			if (position == selectedIndex) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			String value = questions.get(position).value;
			holder.itemText.setText(value);
			ItemClickListener itemClickListener = new ItemClickListener(
					position);
			rootView.setOnClickListener(itemClickListener);
			holder.checkBox.setOnClickListener(itemClickListener);
			return rootView;
		}
	}

	/**
	 * init must be called before show, since onCreate attaches contentLayout as the dialog's
	 * content.
	 */
	private class QuestionDialog extends TransparentDialog {

		private LinearLayout contentLayout;
		private ListView listView;
		QuestionAdapter adapter;

		private QuestionDialog(Context context) {
			super(context);
		}

		private void init() {
			contentLayout = (LinearLayout) PluginUiUtils.inflateAppViewDefault(
					R.layout.dialog_question, null);
			listView = (ListView) contentLayout.findViewById(R.id.list_question);
			adapter = new QuestionAdapter();
			listView.setAdapter(adapter);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setCanceledOnTouchOutside(false);
			// Screen width minus 30 dp leaves a side margin, and the height wraps the list.
			int width = ScreenUtil.screenWidth
					- BitmapUtils.dpToPx(super.getContext(), 30.0F);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, -2);
			super.setContentView(contentLayout, params);
		}

		/**
		 * Closes the dialog and drops its view references; the questionDialog field still points
		 * to it until the next tap replaces it.
		 */
		private void dismissAndRelease() {
			this.dismiss();
			adapter = null;
			listView = null;
			contentLayout = null;
		}
	}

	/**
	 * isSet is true after an answer is saved and false when the user confirms skipping.
	 */
	public static interface ProtectSetListener {
		public void protectSetFinish(boolean isSet);
	}

}
