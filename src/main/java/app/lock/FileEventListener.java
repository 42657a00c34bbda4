/*
 * Callback that receives a file event mask and the affected path string.
 */
package app.lock;

public abstract interface FileEventListener
{
  public abstract void onFileEvent(int paramInt, String paramString);
}
