/*
 * Dialog that tells the user external storage is full while a task is running and offers to clean
 * it or close. showNoSDSpaceDlg opens it through DownloadPlugin.showView. The static dialogShowing
 * flag, set on show and onCreate and cleared in onDestroy, keeps a second copy from opening. Both
 * buttons finish the host activity.
 */
package com.bridera.appbooster.plugin.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.service.TaskMonitor2;
import com.bridera.appbooster.uilib.components.QDesktopDialogView;
import com.bridera.pluginsdk.PluginIntent;

import app.lock.DeviceInfo2;
import app.lock.ImageFileUtil;
import app.lock.DownloadPlugin;
import app.lock.PluginHelper;

public class DialogNoSdSpace extends QDesktopDialogView
{
	/**
	 * Shared by all instances; it is set before the dialog is created so repeated calls in between
	 * open nothing more.
	 */
	private static boolean dialogShowing = false;
	private Activity hostActivity;

	public DialogNoSdSpace(Bundle params, Activity activity)
	{
		super(params, activity);
		hostActivity = activity;
		setMessage(PluginHelper.getInstance().getString(R.string.space_error));
		setPositiveButton(PluginHelper.getInstance().getString(R.string.clean_sd), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Starts the plugin activity for this fixed intent id, then closes the dialog's
				// host.
				DownloadPlugin.getInstance().startActivity(new PluginIntent(9502721), false);
				hostActivity.finish();
			}
		});
		setNegativeButton(PluginHelper.getInstance().getString(R.string.close), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hostActivity.finish();
			}
		});
	}

	@Override
	public void onCreate()
	{
		dialogShowing = true;
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		dialogShowing = false;
		super.onDestroy();

	}

	public static void showNoSDSpaceDlg()
	{

		// Shows the dialog only if a task is running, no bytes are free, storage is mounted and no
		// copy is already showing.
		if (TaskMonitor2.getInstance().hasRunningTask())
		{
			DeviceInfo2.ExternalStorageStats stats = new DeviceInfo2.ExternalStorageStats();
			DeviceInfo2.readExternalStorageStats(stats);
			if (stats.availableBytes <= 0 && ImageFileUtil.isExternalStorageMounted() && !dialogShowing)
			{
				dialogShowing = true;
				Bundle bundle = new Bundle();
				DownloadPlugin.getInstance().showView(10682370, bundle);
			}
		}

	}

}
