/*
 * Ties the task queues to files on disk. Each task downloads into its save directory under its
 * name plus TEMP_SUFFIX, and the temporary file is renamed to the final name when TaskManager
 * reports completion. createDownload starts from scratch by deleting both files, while
 * resumeDownload measures what is already on disk to set downloaded bytes and progress. Each hook
 * cancels and drops any earlier FileDownloader before attaching a new one.
 */
package app.lock;

import java.io.File;
import java.util.List;

class FileTaskManager<T extends DownloadTask> extends TaskManager<T> {

    /**
     * Default directory, used by createDownload only when a task has no savePath.
     */
    private String saveDir;

    public static final String TEMP_SUFFIX = ".tmp";

    /**
     * Deletes an existing final file first, because File.renameTo can fail when the target exists;
     * nothing happens if there is no temporary file.
     */
    private void renameTempFile(T task) {
        String path = task.savePath + File.separator + task.mName;
        File file = new File(path);
        File tempFile = new File(path + TEMP_SUFFIX);
        if (tempFile.exists()) {
            if (file.exists()) {
                file.delete();
            }
            tempFile.renameTo(file);
        }
    }

    @Override
    protected void createDownload(T task) {
        if (task.worker != null) {
            ((FileDownloader<T>) task.worker).cancel();
            task.worker = null;
        }
        if (task.savePath == null || task.savePath.length() == 0) {
            task.savePath = saveDir;
        }
        // These paths come from task.savePath, which falls back to saveDir when unset.
        String path = task.savePath + File.separator + task.mName;
        String tempPath = path + TEMP_SUFFIX;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        task.downloadedBytes = 0;
        FileDownloader<T> downloader = new FileDownloader<>(task, false, tempPath);
        downloader.setTaskManager(this);
        task.worker = downloader;
    }

    @Override
    protected void resumeDownload(T task) {
        if (task.worker != null) {
            ((FileDownloader<T>) task.worker).cancel();
            task.worker = null;
        }
        String path = task.savePath + File.separator + task.mName;
        String tempPath = path + TEMP_SUFFIX;
        File tempFile = new File(tempPath);
        File file = new File(path);
        // Without resume support the partial file is discarded; File.length of the missing file
        // then returns 0, so the download restarts from the beginning.
        if (!task.restartable && tempFile.exists() && !task.rangeSupported) {
            tempFile.delete();
        }
        // The final file counts only when its length equals a known positive total, e.g.
        // totalBytes 1000 and a 1000-byte final file; otherwise, say with a 400-byte temporary
        // file, downloadedBytes becomes 400 and progress 0.4.
        if (!file.exists() || file.length() != task.totalBytes || task.totalBytes <= 0) {
            path = tempPath;
            file = tempFile;
        }
        task.downloadedBytes = file.length();
        if (task.totalBytes > 0) {
            task.progress = ((float) task.downloadedBytes) / task.totalBytes;
        } else {
            task.progress = 0;
        }
        FileDownloader<T> downloader;
        // The second argument is true only when resume is supported and bytes already exist;
        // createDownload always passes false.
        if ((task.restartable || task.rangeSupported) && task.downloadedBytes != 0) {
            downloader = new FileDownloader<>(task, true, path);
        } else {
            downloader = new FileDownloader<>(task, false, path);
        }
        downloader.setTaskManager(this);
        task.worker = downloader;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        File file = new File(this.saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected void stopDownload(T task) {
        if (task.worker != null) {
            ((FileDownloader<T>) task.worker).cancel();
            task.worker = null;
        }

        String path = task.savePath + File.separator + task.mName;
        File file = new File(path);
        if (file.exists() && file.length() == task.totalBytes && task.totalBytes > 0) {
        }
    }

    @Override
    protected void deleteTaskFiles(T task) {
        // Stops the task first so its worker is cancelled before both files are deleted.
        stopDownload(task);
        String path = task.savePath + File.separator + task.mName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File tempFile = new File(path + TEMP_SUFFIX);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    protected void onTaskFinished(T task) {
        renameTempFile(task);
    }

    @Override
    protected void deleteTasksFiles(List<T> tasks) {
        for (int i = 0, k = tasks.size(); i < k; i++) {
            deleteTaskFiles(tasks.get(i));
        }
    }
}
