package com.tencent.tmsecure.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 过滤接口
 * 
 */
public interface MapFilter {
	/**
	 * 实现对传入数据的过滤
	 * 
	 * @param map
	 *            需要过滤的
	 * @return 过滤后的数据
	 */
	public HashMap<String, String> filter(Map<String, String> map);
}
