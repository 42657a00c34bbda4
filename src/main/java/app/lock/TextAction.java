/*
 * Describes a clickable text action: a label, an icon resource id, an optional click listener and
 * tag, plus enabled and running flags. The class only stores these values and never invokes the
 * listener itself.
 */
package app.lock;

import android.view.View;

public class TextAction
{

	private View.OnClickListener clickListener;
	private CharSequence text;
	/**
	 * Defaults are enabled true and running false; the listener and tag stay null unless a
	 * constructor or setter supplies them.
	 */
	private boolean enabled = true;
	private boolean running = false;
	private Object tag;
	/**
	 * Stored as given; no value, including 0, is treated specially here.
	 */
	private int iconResId;
	
	/**
	 * The three constructors differ only in how many of the listener and tag they set; the ones
	 * left out stay null.
	 */
	public TextAction(CharSequence text, int iconResId)
	{
		this.text = text;
		this.iconResId = iconResId;
	}

	public TextAction(CharSequence text, int iconResId, View.OnClickListener clickListener)
	{
		this.text = text;
		this.iconResId = iconResId;
		this.clickListener = clickListener;
	}
	
	public TextAction(CharSequence text, int iconResId, View.OnClickListener clickListener,
			Object tag)
	{
		this.text = text;
		this.iconResId = iconResId;
		this.clickListener = clickListener;
		this.tag = tag;
	}

	public CharSequence getText()
	{
		return this.text;
	}

	public void setText(CharSequence text)
	{
		this.text = text;
	}

	public int getIconResId()
	{
		return this.iconResId;
	}

	public void setIconResId(int iconResId)
	{
		this.iconResId = iconResId;
	}

	public View.OnClickListener getClickListener()
	{
		return this.clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public Object getTag()
	{
		return this.tag;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public boolean isRunning()
	{
		return this.running;
	}
}
