package app.lock;

import java.util.List;

/**
 * Persistence for TaskManager. prepareTasks runs before queue changes on enqueue and cancel, and
 * insertTasks runs after.
 */
public interface TaskStorage<T extends DownloadTask> {
    /**
     * The download plugin's storage (InstanceHolder).
     */
    @SuppressWarnings("unchecked")
    static <T extends DownloadTask> TaskStorage<T> getInstance() {
        return (TaskStorage<T>) (TaskStorage<?>) InstanceHolder.getInstance();
    }

    /**
     * 保存任务
     */
    boolean saveTask(T task);

    /**
     * 初始化任务
     */
    boolean prepareTasks(List<T> tasks);

    /**
     * 加载全部任务
     */
    List<T> loadAllTasks();

    /**
     * 插入任务
     */
    boolean insertTasks(List<T> tasks);

    /**
     * 更新任务状态
     * @param tasks 任务集
     * @param newState 新状态
     */
    boolean updateTasks(List<T> tasks, int newState);

    /**
     * 删除任务
     */
    boolean deleteTask(T task);

    /**
     * 查询文件大小
     */
    long queryFileSize(T task);
}
