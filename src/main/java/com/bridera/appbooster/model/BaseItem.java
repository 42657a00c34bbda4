package com.bridera.appbooster.model;

import com.bridera.appbooster.service.BackgroundTaskQueue;

/**
 * A request queued for a background loader: a key naming it and the listener told when it is
 * done.
 */
public class BaseItem {
    private String key;
    private BackgroundTaskQueue.TaskListener taskListener;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public BackgroundTaskQueue.TaskListener getTaskListener() {
        return taskListener;
    }

    public void setTaskListener(BackgroundTaskQueue.TaskListener taskListener) {
        this.taskListener = taskListener;
    }
}
