package com.tencent.feedback.proguard;

/**
 * Plain holder for one cached item, without synchronization. Timestamp, type and size start at -1,
 * and data starts as null, until they are set.
 */
public final class CacheRecord
{
	/** 时间戳 */
	private long	timestamp	= -1L;

	/** 类型 */
	private int		type		= -1;

	/** 缓存数据 */
	private byte[]	data		= null;

	private long	size		= -1L;

	/**
	 * @return the timestamp
	 */
	public final long getTimestamp()
	{
		return timestamp;
	}
	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public final void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	/**
	 * @return the type
	 */
	public final int getType()
	{
		return type;
	}
	/**
	 * @param type
	 *            the type to set
	 */
	public final void setType(int type)
	{
		this.type = type;
	}
	/**
	 * @return the data
	 */
	public final byte[] getData()
	{
		// Returns the stored array itself, so changes made by the caller show up in the record.
		return data;
	}
	/**
	 * @param data
	 *            the data to set
	 */
	public final void setData(byte[] data)
	{
		this.data = data;
	}
	/**
	 * @return the size
	 */
	public final long getSize()
	{
		return size;
	}
	/**
	 * @param size
	 *            the size to set
	 */
	public final void setSize(long size)
	{
		this.size = size;
	}

}
