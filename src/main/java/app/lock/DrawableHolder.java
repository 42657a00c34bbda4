/*
 * Carries a list row's icon in several forms: a strong Drawable reference, an optional
 * SoftReference, and an IconProvider callback that can supply a Drawable. It also holds an int
 * load state and an associated model object. The class only stores these values and loads or calls
 * nothing itself.
 */
package app.lock;

import android.graphics.drawable.Drawable;

import com.bridera.appbooster.model.ImageItem;

import java.lang.ref.SoftReference;

public class DrawableHolder
{

	public static final int STATE_1 = 1;
	
	public static final int STATE_2 = 2;

	public static final int STATE_3 = 3;
	
	public static final int STATE_4 = 4;
	
	private Drawable icon;
	
	private SoftReference<Drawable> softIcon;
	
	private IconProvider callback;
	
	/**
	 * This starts at 0, which matches none of the STATE_ constants until setLoadState is called.
	 */
	private int loadState;
	
	private ImageItem appModel;

	public DrawableHolder(Drawable icon, IconProvider callback)
	{
		this.icon = icon;
		this.callback = callback;
	}

	public Drawable getIcon()
	{
		return this.icon;
	}

	public void setIcon(Drawable icon)
	{
		this.icon = icon;
	}

	public SoftReference<Drawable> getSoftIcon()
	{
		return this.softIcon;
	}

	public void setSoftIcon(SoftReference<Drawable> softIcon)
	{
		this.softIcon = softIcon;
	}

	public IconProvider getCallback()
	{
		return this.callback;
	}

	public void setCallback(IconProvider callback)
	{
		this.callback = callback;
	}

	public int getLoadState()
	{
		return this.loadState;
	}

	public void setLoadState(int state)
	{
		this.loadState = state;
	}

	public ImageItem getAppModel()
	{
		return this.appModel;
	}

	public void setAppModel(ImageItem appModel)
	{
	  this.appModel = appModel;
	}
	
	/**
	 * Returns a Drawable when called; each implementation decides how it is produced.
	 */
	public abstract interface IconProvider
	{
		public abstract Drawable provideIcon();
	}
}
