/*
 * Abstract view side of a page. It holds the page's Context and a title, which PresenterActivity
 * passes to started activities under TITLE_EXTRA_KEY, and it creates the view PresenterActivity
 * sets as content.
 */
package app.lock;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract  class ViewPresenter
{
	public static final String TITLE_EXTRA_KEY = "title";

	protected Context mContext;
	
	protected String title;

	protected ViewPresenter(Context context)
	{
		mContext = context;
	}
	
	protected abstract void bindView(View view);

	protected abstract View createView();

	protected abstract void attachActivity(Activity activity);
}
