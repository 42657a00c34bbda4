/*
 * Holds the data for one list row of ListItem type 6: a title, a summary, a description, an icon
 * and a TextAction. Each constructor fills exactly one icon source: a Bitmap, a Drawable, or a
 * DrawableHolder kept on the ListItem base. The other two icon sources stay null. The summary
 * accessors read and write the field named condition.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ActionListItem extends ListItem
{
	private CharSequence title;
	private CharSequence condition;
	private CharSequence description;
	/**
	 * The row's action. It may be null, because no constructor or setter checks it.
	 */
	private TextAction action;
	private Drawable iconDrawable;
	private Bitmap iconBitmap;

	public ActionListItem(TextAction action, Bitmap iconBitmap, CharSequence title,
			CharSequence condition, CharSequence description)
	{
		// The value 6 equals ListItem.TYPE_6, so every ActionListItem reports that type from
		// getType.
		super((short) 6);

		this.action = action;
		this.iconBitmap = iconBitmap;
		this.title = title;
		this.condition = condition;
		this.description = description;
	}

	public ActionListItem(TextAction action, Drawable iconDrawable, CharSequence title,
			CharSequence condition, CharSequence description)
	{
		super((short) 6);

		this.action = action;
		this.iconDrawable = iconDrawable;
		this.title = title;
		this.condition = condition;
		this.description = description;
	}

	public ActionListItem(TextAction action, DrawableHolder drawableHolder, CharSequence title,
			CharSequence condition, CharSequence description)
	{
		super((short) 6);

		this.action = action;
		// The holder is stored on the base class through setIconHolder, so getIconDrawable and
		// getIconBitmap both return null for items built this way.
		setIconHolder(drawableHolder);
		this.title = title;
		this.condition = condition;
		this.description = description;
	}

	public TextAction getAction()
	{
		return this.action;
	}

	public void setAction(TextAction action)
	{
		this.action = action;
	}

	public Drawable getIconDrawable()
	{
		return this.iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable)
	{
		this.iconDrawable = iconDrawable;
	}

	public Bitmap getIconBitmap()
	{
		return this.iconBitmap;
	}

	public void setIconBitmap(Bitmap iconBitmap)
	{
		this.iconBitmap = iconBitmap;
	}

	public CharSequence getTitle()
	{
		return this.title;
	}

	public void setTitle(CharSequence title)
	{
		this.title = title;
	}

	public CharSequence getSummary()
	{
		return this.condition;
	}

	public void setSummary(CharSequence condition)
	{
		this.condition = condition;
	}

	public CharSequence getDescription()
	{
		return this.description;
	}

	public void setDescription(CharSequence description)
	{
		this.description = description;
	}
}
