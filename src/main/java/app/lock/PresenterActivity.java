/*
 * Base Activity that hands its work to a BasePage presenter, which the subclass builds in
 * createPresenter. onCreate plays an entry animation chosen by an intent extra, builds the
 * presenter, runs its init and onCreate, and sets the view from presenter.viewPresenter.createView
 * as content; finish plays the matching exit animation. Lifecycle, key, menu and window callbacks
 * are forwarded to the presenter when one exists, and a true or non-null result from the presenter
 * takes priority over the Activity default. The running flag is raised by start, resume, restart
 * and result callbacks and cleared by stop, destroy, finish and back press, and isRunning reports
 * it.
 */
package app.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bridera.appbooster.R;
import com.bridera.appbooster.server.fore.ActivityStack;

public abstract class PresenterActivity extends Activity
{
	/**
	 * Intent extra read in onCreate to choose the transition; the constants below are its values.
	 */
	public static final String TRANSITION_EXTRA_KEY = "activity_transition_animation";
	public static final int TRANSITION_NONE = -1;
	public static final int TRANSITION_SLIDE_RIGHT = 0;
	public static final int TRANSITION_SLIDE_BOTTOM = 1;
	public static final int TRANSITION_FADE = 2;
	public static final int TRANSITION_SLIDE_LEFT = 3;

	/**
	 * Called in onCreate only when the activity is not already finishing; returning null makes
	 * every forwarding callback fall back to plain Activity behaviour.
	 */
	public abstract BasePage createPresenter();

	/**
	 * Null until onCreate builds it, and stays null if the activity was already finishing or
	 * createPresenter returned null; every forwarding method checks for that.
	 */
	private BasePage presenter;

	private boolean running = false;

	/**
	 * Defaults to slide right when the intent carries no extra; finish reads it to choose the exit
	 * animation.
	 */
	public int transitionType = TRANSITION_SLIDE_RIGHT;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		transitionType = getIntent().getIntExtra(TRANSITION_EXTRA_KEY,
				TRANSITION_SLIDE_RIGHT);
		// Any value without a case, including TRANSITION_NONE, keeps the system's default
		// animation.
		switch (transitionType)
		{
		case TRANSITION_SLIDE_RIGHT:
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			break;
		case TRANSITION_SLIDE_LEFT:
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case TRANSITION_SLIDE_BOTTOM:
			overridePendingTransition(R.anim.slide_bottom_in,
					R.anim.slide_top_scale_out);
			break;
		case TRANSITION_FADE:
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.fade_scale_out);
			break;
		default:
			break;
		}
		// Must come before setContentView below, since Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Finishing is checked again after each presenter step because init or onCreate may call
		// finish; in that case no content is set and nothing is tracked.
		if (!isFinishing())
		{
			presenter = createPresenter();
			if (presenter != null && !this.isFinishing())
			{
				presenter.init();
				presenter.onCreate(savedInstanceState);

				if (!isFinishing())
				{
					// The presenter's view fills the whole window; presenter.viewPresenter must be
					// non-null here.
					setContentView(presenter.viewPresenter.createView(),
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));
					// Registers this activity with MemoryMonitorBridge only after its content has
					// been set.
					MemoryMonitorBridge.trackObject(this);
				}

			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// running is raised only when the activity is not finishing, so a start after finish
		// leaves it false.
		if (!isFinishing())
		{
			running = true;
			if (presenter != null)
			{
				presenter.onStart();
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (!isFinishing())
		{
			running = true;
			if (presenter != null)
			{
				presenter.onResume();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Unlike most callbacks here, super runs before the presenter sees the new intent.
		super.onNewIntent(intent);
		if (presenter != null)
		{
			presenter.onNewIntent(intent);
		}
	}

	@Override
	protected void onPause()
	{
		// The presenter is paused before super.onPause runs; onStop follows the same
		// presenter-first order.
		if (presenter != null)
		{
			presenter.onPause();
		}
		super.onPause();

	}

	@Override
	protected void onStop()
	{
		running = false;
		if (presenter != null)
		{
			presenter.onStop();
		}
		super.onStop();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// A true from the presenter consumes the key; false, or no presenter, passes it to the
		// default Activity handling. The other boolean callbacks below use the same rule.
		return (presenter != null && presenter.onKeyUp(keyCode, event)) ? true
				: super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		running = false;
		try
		{
			// Any exception from the presenter's teardown is caught so that super.onDestroy still
			// runs.
			if (presenter != null)
			{
				presenter.onDestroy();
			}
		} catch (Exception e)
		{
			String error = ("onDestroy err:" + e.getMessage());
		}
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are delivered before onResume, so running is raised here, before the presenter
		// handles the result.
		running = true;
		if (presenter != null)
		{
			presenter.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return (presenter != null && presenter.onKeyDown(keyCode, event)) ? true
				: super.onKeyDown(keyCode, event);
	}

	@Override
	public void onUserInteraction()
	{
		if (presenter != null)
		{
			presenter.onUserInteraction();
		}

		super.onUserInteraction();
	}

	@Override
	public void onUserLeaveHint()
	{
		if (presenter != null)
		{
			presenter.onUserLeaveHint();
		}
		super.onUserLeaveHint();
	}

	@Override
	public void startActivity(Intent intent)
	{
		// Every launched intent carries this activity's title under TITLE_EXTRA_KEY, or an empty
		// string when there is no presenter or view presenter; startActivityForResult below does
		// the same.
		if ((presenter != null) && (presenter.viewPresenter != null))
		{
			intent.putExtra(ViewPresenter.TITLE_EXTRA_KEY,
					presenter.viewPresenter.title);
		} else
		{
			intent.putExtra(ViewPresenter.TITLE_EXTRA_KEY, "");
		}
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		if ((presenter != null) && (presenter.viewPresenter != null))
		{
			intent.putExtra(ViewPresenter.TITLE_EXTRA_KEY,
					presenter.viewPresenter.title);
		} else
		{
			intent.putExtra(ViewPresenter.TITLE_EXTRA_KEY, "");
		}

		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish()
	{
		// The exit animation reverses the entry. Slide right leaves with slide left in and slide
		// right out, slide bottom leaves with the top-scale-in and bottom-out pair, and slide
		// left, fade or any other value keep the default.
		super.finish();
		running = false;
		switch (transitionType)
		{
		case TRANSITION_SLIDE_RIGHT:
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		case TRANSITION_SLIDE_LEFT:
			break;
		case TRANSITION_SLIDE_BOTTOM:
			overridePendingTransition(R.anim.slide_top_scale_in,
					R.anim.slide_bottom_out);
			break;
		case TRANSITION_FADE:
			break;
		default:
			break;
		}
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first)
	{
		// This can run during theme setup before onCreate has built the presenter, so the null
		// guard skips forwarding then.
		if (presenter != null)
		{
			presenter.onApplyThemeResource(theme, resid, first);
		}
		super.onApplyThemeResource(theme, resid, first);
	}

	@Override
	public void onBackPressed()
	{
		running = false;
		// The presenter may consume back. Only if it does not do the default back handling and the
		// removal from ActivityStack run; running is cleared in either case.
		boolean isConsume = (presenter != null) ? presenter.onBackPressed()
				: false;
		if (!isConsume)
		{
			super.onBackPressed();
			ActivityStack.removeActivity(PresenterActivity.this);
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		if (presenter != null)
		{
			presenter.onAttachedToWindow();
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity,
			CharSequence title)
	{
		if (presenter != null)
		{
			presenter.onChildTitleChanged(childActivity, title);
		}
		super.onChildTitleChanged(childActivity, title);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (presenter != null)
		{
			presenter.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onContentChanged()
	{
		if (presenter != null)
		{
			presenter.onContentChanged();
		}

		super.onContentChanged();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return (presenter != null && presenter.onContextItemSelected(item)) ? true
				: super.onContextItemSelected(item);

	}

	@Override
	public void onContextMenuClosed(Menu menu)
	{
		if (presenter != null)
		{
			presenter.onContextMenuClosed(menu);
		}
		super.onContextMenuClosed(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		if (presenter != null)
		{
			presenter.onCreateContextMenu(menu, v, menuInfo);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public CharSequence onCreateDescription()
	{
		CharSequence des = null;
		// A non-null description from the presenter wins; otherwise the Activity default is
		// returned. onCreateDialog, onCreatePanelView, onCreateView and
		// onRetainNonConfigurationInstance follow the same rule.
		des = (presenter != null) ? presenter.onCreateDescription() : null;
		if (des != null)
		{
			return des;
		}
		des = super.onCreateDescription();
		return des;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		dialog = (presenter != null) ? presenter.onCreateDialog(id) : null;
		if (dialog != null)
		{
			return dialog;
		}
		dialog = super.onCreateDialog(id);
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return (presenter != null && presenter.onCreateOptionsMenu(menu)) ? true
				: super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu)
	{
		return (presenter != null && presenter.onCreatePanelMenu(featureId,
				menu)) ? true : super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public View onCreatePanelView(int featureId)
	{
		View panelView = null;
		panelView = (presenter != null) ? presenter.onCreatePanelView(featureId)
				: null;
		if (panelView != null)
		{
			return panelView;
		}
		panelView = super.onCreatePanelView(featureId);
		return panelView;
	}

	@Override
	public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas)
	{
		return (presenter != null && presenter.onCreateThumbnail(outBitmap,
				canvas)) ? true : super.onCreateThumbnail(outBitmap, canvas);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		View view = null;
		if (presenter != null)
		{
			// Called for each view inflated with this activity's inflater, so the presenter can
			// supply its own view for a tag name; null falls back to normal inflation.
			view = presenter.onCreateView(name, context, attrs);
		} else
		{
			view = null;
		}
		if (view != null)
		{
			return view;
		}

		view = super.onCreateView(name, context, attrs);
		return view;
	}

	@Override
	public void onDetachedFromWindow()
	{
		if (presenter != null)
		{
			presenter.onDetachedFromWindow();
		}
		super.onDetachedFromWindow();

	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		return (presenter != null && presenter.onKeyLongPress(keyCode, event)) ? true
				: super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		return (presenter != null && presenter.onKeyMultiple(keyCode,
				repeatCount, event)) ? true : super.onKeyMultiple(keyCode,
				repeatCount, event);
	}

	@Override
	public void onLowMemory()
	{
		if (presenter != null)
		{
			presenter.onLowMemory();
		}
		super.onLowMemory();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		return (presenter != null && presenter.onMenuItemSelected(featureId,
				item)) ? true : super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		return (presenter != null && presenter.onMenuOpened(featureId, menu)) ? true
				: super.onMenuOpened(featureId, menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return (presenter != null && presenter.onOptionsItemSelected(item)) ? true
				: super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		if (presenter != null)
		{
			presenter.onOptionsMenuClosed(menu);
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu)
	{
		if (presenter != null)
		{
			presenter.onPanelClosed(featureId, menu);
		}
		super.onPanelClosed(featureId, menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		// Forwarded after onStart and onRestoreInstanceState, with the same bundle that onCreate
		// received.
		if (presenter != null)
		{
			presenter.onPostCreate(savedInstanceState);
		}
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume()
	{
		if (presenter != null)
		{
			presenter.onPostResume();
		}
		super.onPostResume();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		if (presenter != null)
		{
			presenter.onPrepareDialog(id, dialog);
		}

		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return ((presenter != null && presenter.onPrepareOptionsMenu(menu)) ? true
				: super.onPrepareOptionsMenu(menu));
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu)
	{
		return ((presenter != null && presenter.onPreparePanel(featureId, view,
				menu)) ? true : super.onPreparePanel(featureId, view, menu));
	}

	@Override
	protected void onRestart()
	{
		// onRestart comes before onStart, which raises running again if the activity is not
		// finishing.
		running = true;
		if (presenter != null)
		{
			presenter.onRestart();
		}
		super.onRestart();
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		Object nci = (presenter != null) ? presenter
				.onRetainNonConfigurationInstance() : null;
		if (nci != null)
		{
			return nci;
		}
		nci = super.onRetainNonConfigurationInstance();
		return nci;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The presenter writes into outState before super adds the view hierarchy state to the
		// same bundle.
		if (presenter != null)
		{
			presenter.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (presenter != null)
		{
			presenter.onRestoreInstanceState(savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onSearchRequested()
	{
		return (presenter != null && presenter.onSearchRequested()) ? true
				: super.onSearchRequested();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		if (presenter != null)
		{
			presenter.onTitleChanged(title, color);
		}
		super.onTitleChanged(title, color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Uses the same consume-or-default rule as the key callbacks.
		boolean isConsume = (presenter != null) ? presenter
				.onTouchEvent(event) : false;
		if (isConsume)
		{
			return true;
		} else
		{
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		return (presenter != null && presenter.onTrackballEvent(event)) ? true
				: super.onTrackballEvent(event);
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params)
	{
		if (presenter != null)
		{
			presenter.onWindowAttributesChanged(params);
		}
		super.onWindowAttributesChanged(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (presenter != null)
		{
			presenter.onWindowFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	public boolean isRunning()
	{
		return running;
	}

}
