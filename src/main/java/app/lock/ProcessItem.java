/*
 * Wraps a running process entity with an icon and a selection flag, taking a unique id from
 * StableIdItem at construction.
 */
package app.lock;

import android.graphics.drawable.Drawable;

import com.bridera.appbooster.model.RunningProcessEntity;

public class ProcessItem extends StableIdItem {

   public Drawable icon;
   public boolean selected = false;
   public RunningProcessEntity processEntity;
   
   public ProcessItem(RunningProcessEntity processEntity) {
      this.processEntity = processEntity;
   }

}
