package com.bridera.appbooster.model;

import app.lock.AppInfo6;

/**
 * An app or apk file as the clean pages list it: the AppInfo6 details plus the scan's verdict.
 * The priority level becomes the apk page's error code (2 installed, 6 unreadable, 9 old version).
 */
public class AppInfo extends AppInfo6 {
    private int priorityLevel;
    private float score;
    private int rank;
    private int priority;
    private int status;
    private boolean selected;

    public int getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
