package app.lock;

import android.os.IBinder;

/**
 * createBinder returns a new DefaultTaskManager; onDestroy empties the queues of getBinder().
 */
public class TaskService<T extends DownloadTask> extends pelmelix.common.ServiceComponent {

    @Override
    public IBinder createBinder() {
        return new DefaultTaskManager<T>();
    }

    @Override
    public void onDestroy() {
        ((DefaultTaskManager<T>) getBinder()).clearQueues();
    }
}
