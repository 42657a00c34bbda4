/*
 * Base class for list row models. It fixes a short type code at construction and carries state
 * shared by every row kind: a primary ItemBinder, a secondary ItemRenderer, a tag, an enabled
 * flag, an optional DrawableHolder icon, a position index and an int state. Subclasses pass one of
 * the TYPE_ constants to the protected constructor, and getType is the only way to read it back.
 */
package app.lock;

import com.bridera.appbooster.uilib.components.item.ItemBinder;
import com.bridera.appbooster.uilib.components.item.ItemRenderer;

public abstract class ListItem
{

	public static final short TYPE_1 = 1;
	public static final short TYPE_2 = 2;
	public static final short TYPE_3 = 3;
	public static final short TYPE_4 = 4;
	public static final short TYPE_5 = 5;
	public static final short TYPE_6 = 6;
	public static final short TYPE_7 = 7;
	public static final short TYPE_8 = 8;
	public static final short TYPE_9 = 9;
	public static final short TYPE_10 = 10;
	public static final short TYPE_11 = 11;
	public static final short TYPE_12 = 12;
	public static final short TYPE_13 = 13;
	public static final short TYPE_14 = 14;
	public static final short TYPE_15 = 15;
	public static final short TYPE_16 = 16;
	public static final short TYPE_17 = 17;
	public static final short TYPE_18 = 18;
	public static final short TYPE_19 = 19;
	public static final short TYPE_20 = 20;
	public static final short TYPE_21 = 21;
	public static final short TYPE_22 = 22;
	public static final short TYPE_23 = 23;
	public static final short TYPE_24 = 24;
	public static final short TYPE_25 = 25;
	public static final short TYPE_26 = 26;
	public static final short TYPE_27 = 27;
	public static final short TYPE_28 = 28;
	public static final short TYPE_29 = 29;
	public static final short TYPE_30 = 30;
	public static final short TYPE_31 = 31;
	public static final short TYPE_32 = 32;
	public static final short TYPE_33 = 33;
	/**
	 * This holds 29, like TYPE_29, so the two compare equal and cannot be told apart through
	 * getType.
	 */
	public static final short TYPE_29_ALIAS = 29;

	/**
	 * The field is final, so a row's type cannot change after construction.
	 */
	private final short type;
	private ItemBinder actionPrimary;
	private ItemRenderer actionSecondary;
	private Object tag;
	private boolean enabled = true;
	private DrawableHolder iconHolder;
	/**
	 * The value is -1 until setItemIndex assigns a position; since 0 is a valid index, -1 serves
	 * as the unset value.
	 */
	private int itemIndex = -1;
	/**
	 * The value starts at -2, and resetState restores that same value, so -2 marks the state as
	 * cleared.
	 */
	private int stateValue = -2;

	protected ListItem(short type)
	{
		this.type = type;
	}

	public short getType()
	{
		return this.type;
	}

	public ItemBinder getActionPrimary()
	{
		return this.actionPrimary;
	}

	public void setActionPrimary(ItemBinder action)
	{
		this.actionPrimary = action;
	}

	public ItemRenderer getActionSecondary()
	{
		return this.actionSecondary;
	}

	public void setActionSecondary(ItemRenderer action)
	{
		this.actionSecondary = action;
	}

	public Object getTag()
	{
		return this.tag;
	}

	public void setTag(Object tag)
	{
		this.tag = tag;
	}

	public boolean isEnabled2()
	{
		return this.enabled;
	}

	public void setEnabled2(boolean enabled)
	{
		this.enabled = enabled;
	}

	public DrawableHolder getIconHolder()
	{
		return this.iconHolder;
	}

	public void setIconHolder(DrawableHolder iconHolder)
	{
		this.iconHolder = iconHolder;
	}

	/**
	 * The method is final, so subclasses cannot change how the index is read or stored.
	 */
	public final int getItemIndex()
	{
		return this.itemIndex;
	}

	public final void setItemIndex(int itemIndex)
	{
		this.itemIndex = itemIndex;
	}

	public void resetState()
	{
		this.stateValue = -2;
	}

	public void setState(int state)
	{
		this.stateValue = state;
	}

	public int getState()
	{
		return this.stateValue;
	}
}
