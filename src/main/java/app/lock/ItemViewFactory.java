/*
 * Builds list item views from a ListItem's integer type code. createItemView picks and constructs
 * the view class for the code, and createAndBindItemView then fills that view with the model's
 * data through ItemDataView.updateView. Each call creates a new view; nothing is cached or shared
 * between calls.
 */
package app.lock;

import android.content.Context;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.item.ItemDataView;
import com.bridera.appbooster.uilib.components.item.QDLArrowItemView;
import com.bridera.appbooster.uilib.components.item.QDLButtonItemView;
import com.bridera.appbooster.uilib.components.item.QDLCheckItemView;
import com.bridera.appbooster.uilib.components.item.QDLTextItemView;
import com.bridera.appbooster.uilib.components.item.QSLArrowItemView;
import com.bridera.appbooster.uilib.components.item.QSLArrowTextAlignedItemView;
import com.bridera.appbooster.uilib.components.item.QSLCheckItemView;
import com.bridera.appbooster.uilib.components.item.QSLIconButtonItemView;
import com.bridera.appbooster.uilib.components.item.QSLIconTextItemView;
import com.bridera.appbooster.uilib.components.item.QSLSwitchItemView;
import com.bridera.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.bridera.appbooster.uilib.components.item.QTitleLineItemView;
import com.bridera.appbooster.uilib.components.item.SimpleEditTextView;
import com.bridera.appbooster.uilib.components.item.SimpleItemView;

public class ItemViewFactory {

	// Maps the model's type code to the matching item view; unknown codes give null.
	static public View createItemView(Context mContext, ListItem model) {
		View view = null;
		switch (model.getType()) {
		case 1:
			view = new QTitleLineItemView(mContext);
			break;
		case 2:
			view = new QSLSwitchItemView(mContext);
			break;
		case 3:
			view = new QDLCheckItemView(mContext);
			break;
		case 4:
			view = new QSLArrowItemView(mContext);
			break;
		case 5:
			view = new QDLArrowItemView(mContext);
			break;
		case 6:
			view = new QDLButtonItemView(mContext);
			break;
		// Codes 13 and 20 fall through to the same view class.
		case 13:
		case 20:
			view = new QDLTextItemView(mContext);
			break;
		case 25:
			view = new QSLTextArrowItemView(mContext);
			break;
		case 12:
			view = new QSLIconTextItemView(mContext);
			break;
		case 11:
			view = new QSLIconButtonItemView(mContext);
			break;
		case 28:
			view = new QSLCheckItemView(mContext);
			break;
		// Uses the same class as code 28, but swaps the check box background for the radio
		// selector drawable; the inline assignment keeps view pointing at the instance being
		// customized.
		case 27:
			QSLCheckItemView checkItemView = (QSLCheckItemView) (view = new QSLCheckItemView(
					mContext));
			checkItemView.setCheckBoxBackground(R.drawable.radio_selector);
			break;
		case 29:
			view = new QSLArrowTextAlignedItemView(mContext);
			break;
		case 32:
			view = new SimpleItemView(mContext);
			break;
		case 33:
			view = new SimpleEditTextView(mContext);
			break;
		}
		return view;
	}

	/**
	 * Creates the view for the model and binds the model to it in one step. The model's code must
	 * be one that createItemView handles; otherwise view is null and the updateView call throws
	 * NullPointerException. Every view class returned must also implement ItemDataView for the
	 * cast to succeed.
	 */
	static public View createAndBindItemView(Context mContext, ListItem model) {

		View view = createItemView(mContext, model);
		((ItemDataView) view).updateView(model);
		return view;
	}

}
