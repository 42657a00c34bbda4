/*
 * Stores AppDownloadTask rows in a version-1 SQLite database through a lazily built singleton.
 * toValues and fromCursor convert in each direction over the same fifteen columns. Every public
 * method is synchronized on the instance, and batch writes run in one transaction, so a batch is
 * applied all at once. close drops the instance, so the next getInstance opens a new helper.
 */
package app.lock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridera.appbooster.model.AppDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The download plugin's TaskStorage: one row per task in table tb_download_task_v2, keyed by
 * taskId. DownloadManagerService closes it when the module is released.
 */
public class InstanceHolder implements TaskStorage<AppDownloadTask> {
	private static InstanceHolder instance;

	private static final String DB_NAME = "pi_download.db";
	private static final String TABLE = DownloadKeys.DownloadKeysB.TB_DOWNLOAD_TASK_V2;

	private final SQLiteOpenHelper helper;

	private InstanceHolder(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// onCreate runs only when the database file is first created; IF NOT EXISTS keeps
				// it harmless if the table is already there.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
						+ AppDownloadTask.ID + " INTEGER PRIMARY KEY,"
						+ AppDownloadTask.URL + " TEXT,"
						+ AppDownloadTask.LEN + " INTEGER,"
						+ AppDownloadTask.STATE + " INTEGER,"
						+ AppDownloadTask.PARENT_PATH + " TEXT,"
						+ AppDownloadTask.CURRENT_SIZE + " INTEGER,"
						+ AppDownloadTask.RANGE_SUPPORT + " INTEGER,"
						+ AppDownloadTask.PKG + " TEXT,"
						+ AppDownloadTask.NAME + " TEXT,"
						+ AppDownloadTask.MD5 + " TEXT,"
						+ AppDownloadTask.VER + " TEXT,"
						+ AppDownloadTask.VERCODE + " INTEGER,"
						+ AppDownloadTask.LOGO_URL + " TEXT,"
						+ AppDownloadTask.POS + " INTEGER,"
						+ AppDownloadTask.APP_TYPE + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized InstanceHolder getInstance() {
		if (instance == null) {
			instance = new InstanceHolder(DownloadPlugin.getApplicationContext());
		}
		return instance;
	}

	public static synchronized void close() {
		if (instance != null) {
			instance.helper.close();
		}
		instance = null;
	}

	/**
	 * Maps a task to one row, storing rangeSupported as 1 or 0; appInfo must be non-null.
	 */
	private static ContentValues toValues(AppDownloadTask task) {
		ContentValues values = new ContentValues();
		values.put(AppDownloadTask.ID, task.taskId);
		values.put(AppDownloadTask.URL, task.url);
		values.put(AppDownloadTask.LEN, task.totalBytes);
		values.put(AppDownloadTask.STATE, task.mState);
		values.put(AppDownloadTask.PARENT_PATH, task.savePath);
		values.put(AppDownloadTask.CURRENT_SIZE, task.downloadedBytes);
		values.put(AppDownloadTask.RANGE_SUPPORT, task.rangeSupported ? 1 : 0);
		values.put(AppDownloadTask.PKG, task.appInfo.getPackageName());
		values.put(AppDownloadTask.NAME, task.appInfo.getAppName());
		values.put(AppDownloadTask.MD5, task.appInfo.getCertMd5());
		values.put(AppDownloadTask.VER, task.appInfo.getVersion());
		values.put(AppDownloadTask.VERCODE, task.appInfo.getVersionCode());
		values.put(AppDownloadTask.LOGO_URL, task.appInfo.getLogoUrl());
		values.put(AppDownloadTask.POS, task.mPos);
		values.put(AppDownloadTask.APP_TYPE, task.getType());
		return values;
	}

	/**
	 * Rebuilds a task from a row. Progress is derived as downloadedBytes/totalBytes, for example
	 * 300 of 1200 gives 0.25, and is left as constructed when totalBytes is 0.
	 */
	private static AppDownloadTask fromCursor(Cursor c) {
		AppDownloadTask task = new AppDownloadTask();
		task.taskId = c.getInt(c.getColumnIndex(AppDownloadTask.ID));
		// Tasks made later must not take an id that a stored task holds.
		if (AppDownloadTask.instanceCount <= task.taskId) {
			AppDownloadTask.instanceCount = task.taskId + 1;
		}
		task.url = c.getString(c.getColumnIndex(AppDownloadTask.URL));
		task.totalBytes = c.getLong(c.getColumnIndex(AppDownloadTask.LEN));
		task.mState = c.getInt(c.getColumnIndex(AppDownloadTask.STATE));
		task.savePath = c.getString(c.getColumnIndex(AppDownloadTask.PARENT_PATH));
		task.downloadedBytes = c.getLong(c.getColumnIndex(AppDownloadTask.CURRENT_SIZE));
		task.rangeSupported = c.getInt(c.getColumnIndex(AppDownloadTask.RANGE_SUPPORT)) == 1;
		task.appInfo.setPackageName(c.getString(c.getColumnIndex(AppDownloadTask.PKG)));
		task.appInfo.setAppName(c.getString(c.getColumnIndex(AppDownloadTask.NAME)));
		task.appInfo.setCertMd5(c.getString(c.getColumnIndex(AppDownloadTask.MD5)));
		task.appInfo.setVersion(c.getString(c.getColumnIndex(AppDownloadTask.VER)));
		task.appInfo.setVersionCode(c.getInt(c.getColumnIndex(AppDownloadTask.VERCODE)));
		task.appInfo.setLogoUrl(c.getString(c.getColumnIndex(AppDownloadTask.LOGO_URL)));
		task.mPos = c.getInt(c.getColumnIndex(AppDownloadTask.POS));
		task.setType(c.getInt(c.getColumnIndex(AppDownloadTask.APP_TYPE)));
		task.getFileName();
		if (task.totalBytes > 0) {
			task.progress = ((float) task.downloadedBytes) / task.totalBytes;
		}
		return task;
	}

	private static String[] idArg(AppDownloadTask task) {
		return new String[] { String.valueOf(task.taskId) };
	}

	@Override
	public synchronized boolean saveTask(AppDownloadTask task) {
		// replace inserts a new row or overwrites the row with the same taskId; a result of -1
		// means the write failed.
		return helper.getWritableDatabase().replace(TABLE, null, toValues(task)) != -1;
	}

	/**
	 * Drops the stored rows of the tasks, so an enqueued task starts from a fresh row and a
	 * cancelled one leaves none.
	 */
	@Override
	public synchronized boolean prepareTasks(List<AppDownloadTask> tasks) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (AppDownloadTask task : tasks) {
				db.delete(TABLE, AppDownloadTask.ID + "=?", idArg(task));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	@Override
	public synchronized List<AppDownloadTask> loadAllTasks() {
		List<AppDownloadTask> tasks = new ArrayList<AppDownloadTask>();
		// Rows come back ordered by taskId, so a loaded task list keeps creation order.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, AppDownloadTask.ID);
		try {
			while (c.moveToNext()) {
				tasks.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return tasks;
	}

	@Override
	public synchronized boolean insertTasks(List<AppDownloadTask> tasks) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (AppDownloadTask task : tasks) {
				// replace, so inserting a task whose id already exists overwrites that row.
				db.replace(TABLE, null, toValues(task));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	@Override
	public synchronized boolean updateTasks(List<AppDownloadTask> tasks, int newState) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(AppDownloadTask.STATE, newState);
		db.beginTransaction();
		try {
			for (AppDownloadTask task : tasks) {
				db.update(TABLE, values, AppDownloadTask.ID + "=?", idArg(task));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	@Override
	public synchronized boolean deleteTask(AppDownloadTask task) {
		// True only if a row was actually deleted.
		return helper.getWritableDatabase().delete(TABLE, AppDownloadTask.ID + "=?", idArg(task)) > 0;
	}

	@Override
	public synchronized long queryFileSize(AppDownloadTask task) {
		// Returns the stored total length, or -1 when the task has no row.
		Cursor c = helper.getReadableDatabase().query(TABLE, new String[] { AppDownloadTask.LEN },
				AppDownloadTask.ID + "=?", idArg(task), null, null, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}
}
