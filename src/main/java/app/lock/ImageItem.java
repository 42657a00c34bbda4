/*
 * Holds the data for a list row of ListItem type 5: a title, a summary, a description, an optional
 * icon given as a Bitmap, a Drawable or a DrawableHolder, and an enabled flag. All three
 * constructors go through assignFields, which writes every field at once, so the icon forms a
 * constructor does not receive are explicitly null.
 */
package app.lock;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageItem extends ListItem
{
	private CharSequence title;
	private CharSequence summary;
	private CharSequence description;
	private Drawable iconDrawable;
	private Bitmap iconBitmap;
	/**
	 * This flag is separate from the base-class flag behind isEnabled2 and setEnabled2; changing
	 * one does not change the other.
	 */
	private boolean enabled = true;
	
	public ImageItem(Bitmap iconBitmap, CharSequence title, CharSequence summary,
			CharSequence description)
	{
		super((short) 5);
		assignFields(null, iconBitmap, title, summary, description);
	}

	public ImageItem(Drawable iconDrawable, CharSequence title, CharSequence summary,
			CharSequence description)
	{
		super((short) 5);
		assignFields(iconDrawable, null, title, summary, description);
	}

	public ImageItem(DrawableHolder drawableHolder, CharSequence title, CharSequence summary,
			CharSequence description)
	{
		super((short) 5);

		// The holder is stored on the ListItem base before assignFields runs. assignFields touches
		// only this class's fields, so the holder is kept while both local icon fields become
		// null.
		setIconHolder(drawableHolder);

		assignFields(null, null, title, summary, description);
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Overwrites all five fields, including with null, so it suits construction rather than
	 * partial updates.
	 */
	private void assignFields(Drawable iconDrawable, Bitmap iconBitmap, CharSequence title,
			CharSequence summary, CharSequence description)
	{
		this.iconDrawable = iconDrawable;
		this.iconBitmap = iconBitmap;
		this.title = title;
		this.summary = summary;
		this.description = description;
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
		return this.summary;
	}

	public void setSummary(CharSequence summary)
	{
		this.summary = summary;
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
