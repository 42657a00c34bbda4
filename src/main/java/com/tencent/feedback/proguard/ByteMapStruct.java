/*
 * Wraps a single map from integer keys to byte arrays, written and read as one container at tag 0.
 */
package com.tencent.feedback.proguard;

import java.util.HashMap;
import java.util.Map;

public final class ByteMapStruct extends JceStruct
{
	public Map<Integer, byte[]>		map			= null;

	private static Map<Integer, byte[]>	defaultMap	= null;

	public ByteMapStruct()
	{
	}

	@Override
	public final void display(StringBuilder sb, int level)
	{
	}

	@Override
	public final void writeTo(DataWriter writer)
	{
		writer.writeContainer(map, 0);
	}

	@Override
	public final void readFrom(DataReader reader)
	{
		// Built on the first read and then shared by all instances as the argument readContainer
		// gets for tag 0.
		if (defaultMap == null) {
			defaultMap = new HashMap<Integer, byte[]>();
			byte[] defaultmap_0 = { 0 };
			defaultMap.put(Integer.valueOf(0), defaultmap_0);
		}
		map = (Map<Integer, byte[]>) reader.readContainer(defaultMap, 0, true);
	}

}
