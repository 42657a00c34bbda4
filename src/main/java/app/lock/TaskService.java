package app.lock;

import android.os.IBinder;

/**
 * vD returns a new DefaultTaskManager; vE empties the queues of getBinder().
 */
public class TaskService<T extends DownloadTask> extends com.tencent.tmsecure.common.c {

    @Override
    public IBinder vD() {
        return new DefaultTaskManager<T>();
    }

    @Override
    public void vE() {
        ((DefaultTaskManager<T>) getBinder()).clearQueues();
    }
}
