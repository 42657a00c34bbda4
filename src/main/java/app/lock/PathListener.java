/*
 * Callback for a path string being added, changed or removed.
 */
package app.lock;

public abstract interface PathListener
{
  public abstract void onPathAdded(String paramString);
  
  public abstract void onPathChanged(String paramString);
  
  public abstract void onPathRemoved(String paramString);
}
