package app.lock;

import android.os.Bundle;

import com.bridera.appbooster.R;
import com.bridera.appbooster.uilib.components.ToastUtils;
import com.bridera.pluginsdk.AbsPluginInstance;
import com.bridera.pluginsdk.PluginContext2;

import java.io.File;
import java.util.HashMap;

public class RubbishCleanPlugin extends AbsPluginInstance {
	
	private static RubbishCleanPlugin instance;
	/**
	 * Keyed by the RUBBISH_PKG the host returned during the scan. cleanRubbish looks up the
	 * package name from its own command, so the two names must match.
	 */
	private static HashMap<String, String[]> rubbishPaths = new HashMap<String, String[]>();
	@Override
	public void setHost(PluginContext2 context) {
		// Set before anything else, so getInstance returns this plugin from then on, including
		// inside the scan task.
		instance = this;
		super.setHost(context);
		bindPlugin(272);
		RubbishCleaner.getInstance().attach(context);
	}

	public static RubbishCleanPlugin getInstance() {
		return instance;
	}
	
	@Override
	public void onDestroy() throws Exception {
		super.onDestroy();
		RubbishCleaner.release();
	}
	
	@Override
	public int handleCommand(Bundle params, Bundle result) {
		int retCode = 0;
		if(params == null || result == null)
			retCode = -3;
		else{
			switch (params.getInt("todo")) {
				case 272:
					scanRubbish(params.getString("ret"));
					break;
				case 9502728:
					cleanRubbish(params.getString("ret"), params.getBoolean("true_or_false"));
					break;
			}
		}
		return retCode;
	}
	
	private void scanRubbish(final String packageName){
		// Runs on the task executor; only a non-empty RUBBISH_PKG from the host posts the event
		// and stores the paths under that package.
		Runnable action = new Runnable() {
			
			@Override
			public void run() {
				Bundle params = new Bundle();
				Bundle ret = new Bundle();
				params.putInt("todo", 9502755);
				params.putString("PKG_NAME", packageName);
				getInstance().sendToHost(145, params, ret);
				
				if(ret != null){
					String rubbishPkg = ret.getString("RUBBISH_PKG");
					if(rubbishPkg != null && !"".equals(rubbishPkg)){
						Bundle bundle = new Bundle();
						bundle.putString("apk_name", rubbishPkg);
						bundle.putString("app_name", ret.getString("RUBBISH_APP_NAME"));
						bundle.putLong("rubbish_size", ret.getLong("TOTAL_RUBBISH_SIZE"));
						bundle.putInt("key_desktop_window_type", 1);
						sendEvent(9502721, bundle);
						rubbishPaths.put(rubbishPkg, ret.getStringArray("RUBBISH_PATHS"));
					}
				}
			}
		};
		getTaskExecutor().postNamedTask(action, "PiDeepCleanUD-scanSoftRubbish");
	}
	
	private void cleanRubbish(final String packageName, boolean isClean){
		// Deletes the paths the scan stored for this package; a false isClean or no stored
		// paths does nothing. Either answer drops the stored paths.
		String[] paths = rubbishPaths.remove(packageName);
		if(isClean && paths != null && paths.length != 0){
			// Sizes are read before delete and counted only for files actually deleted. For
			// example, paths of 4096 and 1024 bytes where the second delete fails give cleanSize
			// 4096. The toast appears only when something was freed.
			int count = paths.length;
			 String cleanedSizespath = "";
		      String tmp = "";
		      long cleanSize = 0L;
		      for (int i = 0; i < count; i++) {
		        File file = new File(paths[i]);
		        if((file != null) && (file.exists()))
		        {
		          long fileSize = file.length();
		          if (file.delete()) {
		            cleanSize += fileSize;
		            tmp = "  clean:" + file.getAbsolutePath();
		            cleanedSizespath = cleanedSizespath + tmp + "\n";
		          }
		        }
		      }
		      cleanedSizespath = "cleaned rubbish size:" + cleanSize + "\n" + cleanedSizespath;
		      if(cleanSize > 0)
		    	  ToastUtils.showLongText(getApplicationContext(), String.format(RubbishCleaner.getInstance().getString(R.string.clean_size),
		    			  SizeFormatter.formatSizeShort(cleanSize, false)));
		}
	}
}
