/*
 * Lets the user choose between two password types, shown as two tappable layouts, and passes the
 * chosen type, 1 or 2, to a TypeSelListener when Next is pressed. init, called after inflation,
 * looks up the views, wires the clicks and preselects from AppConfigDao's stored process type.
 * updateTypeSelection keeps the two backgrounds, the two check marks and the type field in step,
 * so exactly one option appears selected.
 */
package com.bridera.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.dao.AppConfigDao;

import app.lock.PluginUiUtils;

public class PasswordTypeSelView extends RelativeLayout {

	private TypeSelListener typeSelListener;
	/**
	 * 1 stands for the first layout and 2 for the second; only updateTypeSelection changes it
	 * after construction.
	 */
	private int type = 1;

	private ImageView layer1Image;
	private ImageView layer2Image;
	private ImageView checked1Image;
	private ImageView checked2Image;

	private View layout1;
	private View layout2;

	public PasswordTypeSelView(Context context) {
		super(context);
	}

	public PasswordTypeSelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasswordTypeSelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Needs the layout already inflated, since it looks the button up by id on each call.
	 */
	public void setBtnName(int stringRes) {
		Button button = (Button) findViewById(R.id.nextBtn);
		button.setText(stringRes);
	}

	/**
	 * true marks the first option and sets type 1; false marks the second and sets type 2.
	 */
	private void updateTypeSelection(boolean isNumber) {
		if (isNumber) {
			layer1Image.setImageDrawable(PluginUiUtils.appContext.getResources()
					.getDrawable(R.drawable.pwd_type_sel_bg));
			layer2Image.setImageDrawable(PluginUiUtils.appContext.getResources()
					.getDrawable(R.drawable.pwd_type_unsel_bg));
			checked1Image.setVisibility(View.VISIBLE);
			checked2Image.setVisibility(View.INVISIBLE);
			type = 1;
		} else {
			layer1Image.setImageDrawable(PluginUiUtils.appContext.getResources()
					.getDrawable(R.drawable.pwd_type_unsel_bg));
			layer2Image.setImageDrawable(PluginUiUtils.appContext.getResources()
					.getDrawable(R.drawable.pwd_type_sel_bg));
			checked1Image.setVisibility(View.INVISIBLE);
			checked2Image.setVisibility(View.VISIBLE);
			type = 2;
		}
	}

	public void init() {
		layer1Image = (ImageView) findViewById(R.id.under_layer_1);
		layer2Image = (ImageView) findViewById(R.id.under_layer_2);
		checked1Image = (ImageView) findViewById(R.id.checked1);
		checked2Image = (ImageView) findViewById(R.id.checked2);
		layer1Image.setImageDrawable(PluginUiUtils.appContext.getResources()
				.getDrawable(R.drawable.pwd_type_sel_bg));
		layer2Image.setImageDrawable(PluginUiUtils.appContext.getResources()
				.getDrawable(R.drawable.pwd_type_unsel_bg));
		checked1Image.setVisibility(View.VISIBLE);
		checked2Image.setVisibility(View.INVISIBLE);

		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateTypeSelection(true);
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTypeSelection(false);
			}
		});

		findViewById(R.id.nextBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A press is ignored while no listener is set; the listener is read at click time,
				// so it may be set before or after init.
				if (typeSelListener != null) {
					typeSelListener.nextType(type);
				}
			}
		});

		// Preselect the second type when the stored process type is 2
		if (AppConfigDao.getInstance().getProcessType() == 2) {
			updateTypeSelection(false);
		} else {
			updateTypeSelection(true);
		}
	}

	public void setPasswordTypeSelListener(TypeSelListener passwordTypeSelListener) {
		typeSelListener = passwordTypeSelListener;
	}

	public static interface TypeSelListener {
		public void nextType(int type);
	}
}
