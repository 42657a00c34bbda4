/*
 * Page template with a bottom bar of up to three operation buttons. The constructor inflates the
 * bar and pins it to the bottom of the root layout inherited from PageTemplate. It then looks up
 * the three buttons, binds the given list and sets a fixed area height on two screen sizes.
 * bindView later places the content under the title and raises the bar above it. setButtons can be
 * called again to rebind or hide buttons.
 */
package com.bridera.appbooster.uilib.templates;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.QOpButton;
import com.bridera.appbooster.uilib.components.dialog.DialogButton;

import java.util.List;

import app.lock.ScreenUtil;

public class OpButtonTemplate extends PageTemplate {


	public OpButtonTemplate(Context context, String title,
			boolean leftButtonVisible, ButtonConfig rightButtonConfig,
			List<DialogButton> buttons) {
		super(context, title, leftButtonVisible, rightButtonConfig);
		
		buttonOne = null;
		buttonTwo = null;
		buttonThree = null;
		// The bar is inflated with no parent; its layout params come from the RelativeLayout rule
		// set below.
		operationBar = inflater.inflate(
				R.layout.layout_filesafe_option_template_bar, null);
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(operationBar, barParams);
		
		operationArea = operationBar.findViewById(R.id.op_area);

		buttonOne = (QOpButton) operationBar.findViewById(R.id.btn_one);
		buttonTwo = (QOpButton) operationBar.findViewById(R.id.btn_two);
		buttonThree = (QOpButton) operationBar.findViewById(R.id.btn_three);
		setButtons(buttons);
		// Runs after the bar is in the layout, so operationArea already has layout params to
		// change.
		adjustOperationAreaHeight();
	}
	
	/**
	 * Sets height 127 when ScreenUtil reports a 1280 screen height and 191 for 1920. On any other
	 * screen minHeight stays -1 and the layout's own height is kept.
	 */
	private void adjustOperationAreaHeight(){
		int minHeight = -1;
		if(ScreenUtil.isHeight1280()){
			minHeight = 127;
		}else if(ScreenUtil.isHeight1920()){
			minHeight = 191;
		}
		if(minHeight>0){
			ViewGroup.LayoutParams lp = 	operationArea.getLayoutParams();
			lp.height = minHeight;
			operationArea.setLayoutParams(lp);
		}
	}

	@Override
	protected void bindView(View contentView) {
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The content fills everything under the title, including the strip the bar occupies.
		listParams.addRule(RelativeLayout.BELOW, titleLayout.getId());

		rootLayout.addView(contentView, listParams);

		// The content is added after the bar and would draw over it, so the bar is moved back to
		// the top of the drawing order.
		rootLayout.bringChildToFront(operationBar);
	}

	private QOpButton buttonOne = null;
	private QOpButton buttonTwo = null;
	private QOpButton buttonThree = null;
	private View operationBar;
	private View operationArea;
	/**
	 * Shows as many buttons as the list holds, up to three. A null or empty list hides all of
	 * them, and entries past the third are ignored. Each field is replaced by the button
	 * bindOpButton returns, so later calls work on that returned instance.
	 */
	public void setButtons(List<DialogButton> buttons){
		if(buttons == null || buttons.size()==0){
			buttonOne.setVisibility(View.GONE);
			buttonTwo.setVisibility(View.GONE);
			buttonThree.setVisibility(View.GONE);
		}else if(buttons.size() == 1){
			// Buttons hidden here keep whatever binding an earlier call gave them.
			buttonTwo.setVisibility(View.GONE);
			buttonThree.setVisibility(View.GONE);

			buttonOne.setVisibility(View.VISIBLE);
			buttonOne = DialogButton.bindOpButton(buttonOne, buttons.get(0));
		}else if(buttons.size() == 2){
			buttonThree.setVisibility(View.GONE);

			buttonOne.setVisibility(View.VISIBLE);
			buttonTwo.setVisibility(View.VISIBLE);

			buttonOne = DialogButton.bindOpButton(buttonOne, buttons.get(0));
			buttonTwo = DialogButton.bindOpButton(buttonTwo,buttons.get(1));
		}else{
			buttonOne.setVisibility(View.VISIBLE);
			buttonTwo.setVisibility(View.VISIBLE);
			buttonThree.setVisibility(View.VISIBLE);
			
			buttonOne = DialogButton.bindOpButton(buttonOne, buttons.get(0));
			buttonTwo = DialogButton.bindOpButton(buttonTwo, buttons.get(1));
			buttonThree = DialogButton.bindOpButton(buttonThree,buttons.get(2));
		}
	}

}
