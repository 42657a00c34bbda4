package com.bridera.appbooster.plugin.cloud.tips.update;

import android.content.Context;
import android.os.Bundle;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.lock.HttpBase;

/**
 * Fetches one update file (a cloud data file) into saveDir + fileName. The file is written as
 * fileName + ".tmp" and renamed when complete, so a broken download never replaces the old file.
 * download returns 0 on success, -7 when the connection broke after data had come (the caller
 * tries again), or another negative code: -1 no connection, -2 a file error, -(status) for an
 * HTTP error status. At the end the listener gets the result, KEY_ERROR_CODE with KEY_TOTAL,
 * KEY_COMPLETED and KEY_PROGRESS, in onProgress and then in onComplete.
 */
public class UpdateDownloader extends HttpBase {
	public static final int ERR_RETRY = -7;
	public static final int ERR_CONNECT = -1;
	public static final int ERR_FILE = -2;

	private final Context context;
	private String saveDir;
	private String fileName;
	private long total;
	private long completed;

	public UpdateDownloader(Context context) {
		this.context = context;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @param referer the Referer header, or null
	 * @param url the file's address
	 * @param resume continue a .tmp file left by an earlier try (Range request)
	 * @param extra unused request options, may be null
	 */
	public int download(String referer, String url, boolean resume, Bundle extra) {
		total = -1;
		completed = 0;
		int code = fetch(referer, url, resume);
		Bundle result = new Bundle();
		result.putInt(KEY_ERROR_CODE, code);
		result.putLong(KEY_TOTAL, total);
		result.putLong(KEY_COMPLETED, completed);
		result.putInt(KEY_PROGRESS, total > 0 ? (int) (completed * 100 / total) : 0);
		notifyListener(MSG_PROGRESS, result);
		notifyListener(MSG_COMPLETE, result);
		return code;
	}

	private int fetch(String referer, String url, boolean resume) {
		File dir = new File(saveDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return ERR_FILE;
		}
		File file = new File(dir, fileName);
		File temp = new File(dir, fileName + ".tmp");
		long offset = resume && temp.exists() ? temp.length() : 0;

		HttpClient client = createHttpClient();
		HttpGet get = new HttpGet(url);
		if (referer != null) {
			get.addHeader("Referer", referer);
		}
		if (offset > 0) {
			get.addHeader("Range", "bytes=" + offset + "-");
		}
		HttpResponse response;
		try {
			response = client.execute(get);
		} catch (IOException e) {
			return ERR_CONNECT;
		}
		completed = offset;
		try {
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				offset = 0;
				completed = 0;
			} else if (status != HttpStatus.SC_PARTIAL_CONTENT) {
				return -status;
			}
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			total = length < 0 ? -1 : offset + length;
			InputStream in = entity.getContent();
			FileOutputStream out;
			try {
				out = new FileOutputStream(temp, offset > 0);
			} catch (IOException e) {
				in.close();
				return ERR_FILE;
			}
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					completed += n;
				}
			} finally {
				out.close();
				in.close();
			}
			if (total >= 0 && completed != total) {
				return ERR_RETRY;
			}
		} catch (IOException e) {
			return completed > offset ? ERR_RETRY : ERR_CONNECT;
		} finally {
			client.getConnectionManager().shutdown();
		}
		if (file.exists() && !file.delete()) {
			return ERR_FILE;
		}
		return temp.renameTo(file) ? 0 : ERR_FILE;
	}
}
