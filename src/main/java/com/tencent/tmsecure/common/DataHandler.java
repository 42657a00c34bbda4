/*
 * Contract for handlers that claim an entity type and process entities.
 */
package com.tencent.tmsecure.common;

/**
 * 各模块数据处理接口
 * 
 */
public interface DataHandler {
	public boolean supports(int i);

	public DataEntity handle(DataEntity dataEntity);
}
