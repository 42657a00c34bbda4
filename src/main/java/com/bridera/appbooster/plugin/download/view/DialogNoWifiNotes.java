/*
 * Dialog warning that the device is not on Wi-Fi, built from a params Bundle holding a flag and an
 * optional list of download tasks. Continue starts those tasks through DownloadPlugin; both
 * buttons finish the host activity. onDestroy drops the task list.
 */
package com.bridera.appbooster.plugin.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bridera.appbooster.R;
import com.bridera.appbooster.model.AppDownloadTask;
import com.bridera.appbooster.uilib.components.QDesktopDialogView;

import java.util.ArrayList;

import app.lock.DownloadPlugin;
import app.lock.PluginHelper;

public class DialogNoWifiNotes extends QDesktopDialogView
{
	private Activity hostActivity;
	public static final String EXTRA_KEY_ISINQQUI = "isinqqui";
	public static final String EXTRA_KEY_LISTTASK = "listtask";
	private ArrayList<AppDownloadTask> taskList;

	public DialogNoWifiNotes(Bundle params, Activity activity)
	{
		super(params, activity);
		hostActivity = activity;
		// params must be non-null, as the flag and the task list are read from it.
		boolean isInQQI = params.getBoolean(EXTRA_KEY_ISINQQUI, false);
		taskList = params.getParcelableArrayList(EXTRA_KEY_LISTTASK);
		// The title is set only when the flag is false; otherwise the dialog shows just the
		// message.
		if (!isInQQI)
		{
			setTitle(PluginHelper.getInstance().getString(R.string.tcqqpimsecure));
		}
		setMessage(PluginHelper.getInstance().getString(R.string.notwifi_notes));
		setPositiveButton(PluginHelper.getInstance().getString(R.string.continue_down), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tasks start only when the list is non-null and non-empty and the plugin instance
				// exists; the host finishes either way.
				if (taskList != null && taskList.size() > 0 && DownloadPlugin.getInstance() != null)
					DownloadPlugin.getInstance().startTasks(taskList);

				hostActivity.finish();
			}
		});
		setNegativeButton(PluginHelper.getInstance().getString(R.string.cancel), new View.OnClickListener()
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
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		taskList = null;
		super.onDestroy();

	}

}
