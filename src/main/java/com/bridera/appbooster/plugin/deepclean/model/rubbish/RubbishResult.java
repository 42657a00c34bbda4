/*
 * Holds scan output lists for software caches, app caches, system rubbish types and APK models.
 * Each field starts null.
 */
package com.bridera.appbooster.plugin.deepclean.model.rubbish;

import com.bridera.appbooster.plugin.deepclean.model.APKModel;

import java.util.List;

public class RubbishResult {

	public List<SoftwareCacheModel> softwareCacheItems;

	public List<SoftwareCacheModel>	appCaches;
	
	public List<SystemRubbishTypeModel> systemRubbishTypes;

	public List<APKModel> apkModels;
}
