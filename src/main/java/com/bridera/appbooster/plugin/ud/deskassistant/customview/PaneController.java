/*
 * Contract for holding an active Effect and looking up Effects by index, next or previous.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.customview;

import app.lock.Effect;

public interface PaneController {
    Effect getActivePane();

    void setActivePane(Effect effect);

    Effect getNextPane(int i);

    Effect getPane(int i);

    Effect getPreviousPane(int i);
}
