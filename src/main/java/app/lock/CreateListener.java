/*
 * Callback interface with a single no-argument creation notification.
 */
package app.lock;

public abstract interface CreateListener
{
  public abstract void onCreate();
}
