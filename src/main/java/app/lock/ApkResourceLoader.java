/*
 * Reads an APK file's application label and, when asked, its icon, without the package being
 * installed. Reflection builds a PackageParser for the path to get the ApplicationInfo resource
 * IDs. An AssetManager pointed at the same path then backs a new Resources object that resolves
 * those IDs. That Resources object borrows the context's display metrics and configuration, so
 * values come out for the current device density and locale. Any failure is swallowed, and
 * whatever was collected up to that point is returned.
 */
package app.lock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于加载所指定的apk的label、icon等资源
 */
public class ApkResourceLoader {

	/**
	 * 加载指定的apk的label和icon
	 * @param context 所用于加载apk的资源的context，为了获得屏幕缩放密度
	 * @param apkPath apk存储路径
	 * @param isLoaderIcon 是否加载所使用的icon
	 * @return 一个List对象，其中的第一个元素是label字符串，第二个元素是图标drawable，可能为null。
	 */
	public static List<Object> loadApkLabelAndIcon(Context context, String apkPath, boolean isLoaderIcon) {
		
		// Filled in a fixed order: label at index 0, then the icon at index 1 only when requested.
		// An exception before the label step leaves it empty, so callers must check its size
		// before indexing.
		List<Object> apkResList = new ArrayList<Object>();
		
		try {
						
			@SuppressWarnings("rawtypes")
			Class packageParserClass = Class.forName("android.content.pm.PackageParser");
			// The parser is reached by class name and constructed with the archive path as its
			// only argument.
			@SuppressWarnings("unchecked")
			Constructor constructor = packageParserClass.getConstructor(new Class[]{String.class});
			Object packageParser = constructor.newInstance(new Object[]{apkPath});
			
			// Default metrics are enough for parsing the manifest; the context's real metrics are
			// used later, when building Resources.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			displayMetrics.setToDefaults();
			
			// Looked up by the exact four-argument signature (File, String, DisplayMetrics, int)
			// and invoked with flags 0. If that signature is absent, the resulting exception lands
			// in the catch below and the list comes back empty.
			@SuppressWarnings("unchecked")
			Method parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", 
					new Class[]{File.class, String.class, DisplayMetrics.class, int.class});
			// android.content.pm.PackageParser$Package 
			Object packageObj = parsePackageMethod.invoke(packageParser, 
					new Object[]{new File(apkPath), apkPath, displayMetrics, 0});
			
			// The labelRes and icon IDs in this ApplicationInfo only mean something against this
			// APK's own resource table, hence the separate AssetManager below.
			ApplicationInfo applicationInfo = (ApplicationInfo) packageObj.getClass()
					.getDeclaredField("applicationInfo").get(packageObj);

			@SuppressWarnings("rawtypes")
			Class assetManagerClass = Class.forName("android.content.res.AssetManager");
			@SuppressWarnings("unchecked")
			Object assetManager = assetManagerClass.getConstructor((Class[]) null).newInstance((Object[]) null);
			
			@SuppressWarnings("unchecked")
			Method addAssetPathMethod = assetManagerClass.getDeclaredMethod("addAssetPath", new Class[]{String.class});
			// Registers the APK with the asset manager so the IDs read above resolve against its
			// resource table.
			addAssetPathMethod.invoke(assetManager, new Object[]{apkPath});
			
			@SuppressWarnings("rawtypes")
			Class resourcesClass = Resources.class;
			Resources traditionResources = context.getResources();
			// The Resources constructor is found by the runtime classes of the three arguments.
			@SuppressWarnings("unchecked")
			Object resources = resourcesClass.getConstructor(new Class[]{assetManager.getClass(), 
					traditionResources.getDisplayMetrics().getClass(), traditionResources.getConfiguration().getClass()})
				.newInstance(new Object[]{assetManager, traditionResources.getDisplayMetrics(), 
							traditionResources.getConfiguration()});
			
			// 读取标签
			int labelRes = applicationInfo.labelRes;
			// A zero ID means the manifest gave no label resource; null is then added so the icon
			// still lands at index 1.
			CharSequence label =  labelRes != 0 ? ((Resources)resources).getText(labelRes) : null;
			apkResList.add(label != null ? label.toString() : null);
			
			// 读取图标drawable
			if(isLoaderIcon) {
				int iconRes = applicationInfo.icon;
				// Same zero-ID check as the label. Decoding a large icon can raise
				// OutOfMemoryError, which is handled below.
				Drawable iconDrawable = iconRes != 0 ? ((Resources)resources).getDrawable(iconRes) : null;
				apkResList.add(iconDrawable);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			// After an OutOfMemoryError a collection is requested, and the partly filled list is
			// still returned.
			System.gc();
		}				
		
		return apkResList;
	}	
}
