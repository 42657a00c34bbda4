/*
 * Builds the effect TransferView plays for the dragged view once a drop ends.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.transfer;

import android.view.View;

import app.lock.Effect;

public interface DropSource {
    Effect createDropEffect(View view, Effect effect);
}
