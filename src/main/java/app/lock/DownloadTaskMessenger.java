/*
 * Turns download-task callbacks into Messages handed straight to a PluginMessageHandler. Each
 * TaskListener callback casts its task to AppDownloadTask and calls a notify method, which puts an
 * event code in arg1 and the task under "task", or a list under "tasks". Codes run 1 to 15, for
 * example 1 added, 5 completed, 6 paused, 9 cancelled, 13 result and 15 jar install end.
 * handleMessage is called directly instead of being posted, so the receiver runs on the caller's
 * thread, in call order.
 */
package app.lock;

import android.os.Bundle;
import android.os.Message;

import com.bridera.appbooster.model.AppDownloadTask;
import com.bridera.pluginsdk.PluginMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskMessenger extends TaskListener {

    private static boolean DEBUG = true;

    private PluginMessageHandler messageHandler;

    @Override
    public void onWaiting(DownloadTask task) {
        // The cast throws ClassCastException if a task that is not an AppDownloadTask arrives.
        notifyTaskAdded((AppDownloadTask)task);
    }

    @Override
    public void onRunning(DownloadTask task) {
        notifyTaskResumed((AppDownloadTask)task);
    }

    @Override
    public void onSaved(DownloadTask task) {
        notifyTaskUpdated((AppDownloadTask)task);
    }

    @Override
    public void onCompleted(DownloadTask task) {
        notifyTaskCompleted((AppDownloadTask)task);
    }

    @Override
    public void onFailed(DownloadTask task) {
        notifyTaskFailed((AppDownloadTask)task);
    }

    @Override
    public void onPaused(DownloadTask task) {
        notifyTaskPaused((AppDownloadTask)task);
    }

    @Override
    public void onCanceled(DownloadTask task) {
        notifyTaskCancelled((AppDownloadTask)task);
    }

    public DownloadTaskMessenger(PluginMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void notifyTaskAdded(AppDownloadTask task) {
        sendTaskMessage(1, task);
    }

    @Override
    public void onWaitingBatch(List task) {
        // The batch list must really be an ArrayList, because putParcelableArrayList takes one;
        // any other List type fails the cast.
        sendTaskListMessage(2, (ArrayList<AppDownloadTask>)task);
    }

    public void notifyTaskPaused(AppDownloadTask task) {
        sendTaskMessage(6, task);
    }

    public void notifyTaskResumed(AppDownloadTask task) {
        sendTaskMessage(3, task);
    }

    public void notifyTaskCancelled(AppDownloadTask task) {
        sendTaskMessage(9, task);
    }

    public void notifyTaskFailed(AppDownloadTask task) {
        sendTaskMessage(8, task);
    }

    public void notifyTaskCompleted(AppDownloadTask task) {
        sendTaskMessage(5, task);
    }

    @Override
    public void onPausedBatch(List task) {
        sendTaskListMessage(7, (ArrayList<AppDownloadTask>)task);
    }

    public void notifyTaskInstalled(AppDownloadTask task) {
        sendTaskMessage(11, task);
    }

    @Override
    public void onCanceledBatch(List task) {
        sendTaskListMessage(10, (ArrayList<AppDownloadTask>)task);
    }

    private void sendTaskMessage(int msgType, AppDownloadTask task) {
        Message msg = Message.obtain();
        // Only arg1 carries the event code; what stays 0, so receivers must switch on arg1.
        msg.arg1 = msgType;
        Bundle data = new Bundle();
        data.putParcelable("task", task);
        msg.setData(data);
        // Runs the handler synchronously instead of enqueueing the message.
        messageHandler.handleMessage(msg);
    }

    private void sendTaskListMessage(int msgType, ArrayList<AppDownloadTask> task) {
        Message msg = Message.obtain();
        msg.arg1 = msgType;
        Bundle data = new Bundle();
        data.putParcelableArrayList("tasks", task);
        msg.setData(data);
        messageHandler.handleMessage(msg);
    }

    public void notifyTaskUpdated(AppDownloadTask task) {
        sendTaskMessage(4, task);
    }

    public void notifyTaskRemoved(AppDownloadTask task) {
        sendTaskMessage(12, task);
    }

    public void notifyTaskResult(AppDownloadTask task, boolean isSuccess) {
        Message msg = Message.obtain();
        // Code 13 carries an extra "result" boolean next to the task.
        msg.arg1 = 13;
        Bundle data = new Bundle();
        data.putParcelable("task", task);
        data.putBoolean("result", isSuccess);
        msg.setData(data);
        messageHandler.handleMessage(msg);
    }

    public void notifyJarInstallStart(AppDownloadTask task) {
        if (DEBUG) {
            String.format("invoke onJarInstallStart, task: %s", task.getFileName());
        }
        sendTaskMessage(14, task);
    }

    public void notifyJarInstallEnd(AppDownloadTask task, boolean isSuccess, Object reason) {
        if (DEBUG) {
            String.format("invoke onJarInstallEnd, task: %s, task.getAppName(), result: %s", task.getFileName(), isSuccess);
        }

        Message msg = Message.obtain();
        msg.arg1 = 15;
        Bundle data = new Bundle();
        data.putParcelable("task", task);
        data.putBoolean("result", isSuccess);
        // Only an Integer reason is stored, under the key "faildReason"; a null reason or any
        // other type sends no reason at all.
        if (reason != null && reason instanceof Integer)
            data.putInt("faildReason", (Integer)reason);
        msg.setData(data);
        messageHandler.handleMessage(msg);
    }

}
