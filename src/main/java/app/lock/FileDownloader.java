package app.lock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The worker thread of a download task. It GETs task.url into path, continuing from the bytes
 * already there with a Range request when resume is set, keeps totalBytes, downloadedBytes and
 * progress up to date, saves the task through TaskManager.persistTask as it goes, and ends the
 * task completed (FileTaskManager then renames the temp file) or failed. A cancelled worker
 * stops quietly: the manager has already set the task's state.
 */
class FileDownloader<T extends DownloadTask> extends Thread {

    /** Failures with a server that supports ranges are retried this many times. */
    private static final int MAX_ATTEMPTS = 3;

    /** Progress is saved at most this often. */
    private static final long SAVE_INTERVAL = 500L;

    private final T task;
    private final boolean resume;
    private final String path;
    private TaskManager<T> taskManager;
    private volatile boolean cancelled = false;

    public FileDownloader(T task, boolean resume, String path) {
        this.task = task;
        this.resume = resume;
        this.path = path;
    }

    public void setTaskManager(TaskManager<T> taskManager) {
        this.taskManager = taskManager;
    }

    public void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        boolean append = resume;
        task.attempts = 0;
        while (!cancelled) {
            try {
                download(append);
                if (cancelled) {
                    return;
                }
                task.mState = DownloadTask.STATE_COMPLETED;
                task.errorCode = 0;
                taskManager.dispatchStateChange(task);
                return;
            } catch (CodedException e) {
                task.errorCode = e.getErrorCode();
            } catch (IOException e) {
                task.errorCode = -1;
            }
            if (cancelled) {
                return;
            }
            // A server that takes ranges lets the download go on from where it broke off.
            if (task.rangeSupported && ++task.attempts < MAX_ATTEMPTS) {
                append = true;
                continue;
            }
            task.mState = DownloadTask.STATE_FAILED;
            taskManager.dispatchStateChange(task);
            return;
        }
    }

    private void download(boolean append) throws IOException, CodedException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long offset = append && file.exists() ? file.length() : 0;
        // FileTaskManager hands over the whole file when it is already complete.
        if (offset > 0 && offset == task.totalBytes) {
            task.downloadedBytes = offset;
            updateProgress();
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (task.referer != null) {
                conn.setRequestProperty("Referer", task.referer);
            }
            if (task.cookies != null && task.cookies.length() > 0) {
                conn.setRequestProperty("Cookie", task.cookies);
            }
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (!conn.getURL().toString().equals(task.url)) {
                task.redirectUrl = conn.getURL().toString();
            }
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                task.rangeSupported = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // The whole file comes again: what was there is dropped.
                offset = 0;
                task.rangeSupported = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
            } else {
                throw new CodedException(-code, "http status " + code);
            }
            long length = conn.getContentLengthLong();
            task.totalBytes = length >= 0 ? offset + length : -1;
            String type = conn.getContentType();
            if (type != null) {
                task.mimeType = type;
            }
            task.downloadedBytes = offset;
            updateProgress();

            InputStream in = conn.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long lastSave = 0;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.downloadedBytes += n;
                    updateProgress();
                    long now = System.currentTimeMillis();
                    if (now - lastSave >= SAVE_INTERVAL) {
                        lastSave = now;
                        taskManager.persistTask(task);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                return;
            }
            if (task.totalBytes >= 0 && task.downloadedBytes != task.totalBytes) {
                throw new IOException("download ended at " + task.downloadedBytes + " of " + task.totalBytes);
            }
            task.totalBytes = task.downloadedBytes;
            updateProgress();
            taskManager.persistTask(task);
        } finally {
            conn.disconnect();
        }
    }

    private void updateProgress() {
        task.progress = task.totalBytes > 0 ? ((float) task.downloadedBytes) / task.totalBytes : 0;
    }
}
