/*
 * Final, concrete file-backed task manager that adds nothing to FileTaskManager.
 */
package app.lock;

public final class DefaultTaskManager<T extends DownloadTask> extends FileTaskManager<T> {
}
