/*
 * Contract: load activity entries and return a status code, then read them as update tasks.
 */
package app.lock;

import java.util.List;

public interface ActivityInfoSource {
    int fetchActivities();

    List<UpdateTask> getActivityItems();
}
