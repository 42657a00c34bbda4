/*
 * Marks an object that can release itself for reuse; ItemViewPool calls it on effects that
 * implement it.
 */
package app.lock;

public interface Recyclable {
   public abstract void recycle();
}
