package app.lock;

/*
 * 进程信息
 * 保存进程的包名，PID，名称，优先级
 */

public class ProcessInfo {
    // 进程的PID
    public int pid;
    // 进程的包名
    public String packageName;
    // 进程的名称
    public String processName;
    // 进程优先级在阈值数组中的顺序号
    public int adjLevel;
    // 进程的oom_adj值
    public int mPriority;
}
