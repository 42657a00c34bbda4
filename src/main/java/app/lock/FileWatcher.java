/*
 * Watches filesystem paths and delivers each FileObserver event to a listener on one shared
 * background thread. startWatching registers a PathObserver per path in ObserverRegistry and
 * lazily starts a HandlerThread whose looper backs EventHandler. PathObserver packs the event and
 * path into a Message that carries the listener, and EventHandler unpacks it and calls onFileEvent
 * on that thread. All observers share mHandler, and stopWatching quits the thread once the
 * registry becomes empty.
 */
package app.lock;

import android.content.Context;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.tmsecure.common.ComponentBase;

import java.util.HashMap;

final class FileWatcher
  extends ComponentBase
{
  private Handler mHandler;
  /**
   * Created in init, so init must run before startWatching or stopWatching.
   */
  private ObserverRegistry watchers;
  
  public void startWatching(String paramString, int paramInt, FileEventListener paramFileEventListener)
  {
    // The observer starts before the handler exists, so PathObserver discards any event fired in
    // that gap.
    watchers.addObserver(paramString, paramInt, paramFileEventListener);
    // Both thread creation here and teardown in stopWatching lock the class object, so two
    // concurrent first calls start only one HandlerThread.
    synchronized (EventHandler.class)
    {
      if (mHandler == null)
      {
        HandlerThread localHandlerThread = new HandlerThread(FileWatcher.class.getName());
        localHandlerThread.start();
        mHandler = new EventHandler(localHandlerThread.getLooper());
      }
      return;
    }
  }
  
  public void stopWatching(String paramString)
  {
    watchers.removeObserver(paramString);
    // The thread is shut down only after the last path is removed, and a later startWatching
    // creates a fresh one.
    if (watchers.getCount() == 0)
    {
      synchronized (EventHandler.class)
      {
        // Queued deliveries, all sent with what 0, are discarded before the looper quits.
        mHandler.removeMessages(0);
        mHandler.getLooper().quit();
        mHandler = null;
      }
    }
  }
  
  @Override
  public int getDepth()
  {
    return 1;
  }
  
  @Override
  public void init(Context paramContext)
  {
    watchers = new ObserverRegistry();
  }
  
  /**
   * Runs on the HandlerThread looper and turns each queued message back into an onFileEvent call.
   */
  final class EventHandler
    extends Handler
  {
    private Looper looper;
    
    public EventHandler(Looper paramLooper)
    {
      super(paramLooper);
    }
    
    @Override
    protected void finalize()
      throws Throwable
    {
      if (looper != null) {
        looper.quit();
      }
      super.finalize();
    }
    
    @Override
    public void handleMessage(Message paramMessage)
    {
      Bundle localBundle = paramMessage.getData();
      // The keys "event" and "path" must match those written by PathObserver.onEvent.
      int i = localBundle.getInt("event");
      String str = localBundle.getString("path");
      ((FileEventListener)paramMessage.obj).onFileEvent(i, str);
    }
  }
  
  final class ObserverRegistry
  {
    private HashMap<String, FileObserver> observers = new HashMap<>();
    
    public ObserverRegistry() {}
    
    /**
     * A null listener throws before anything changes. Watching "/a" twice leaves one entry, and
     * the first observer is stopped after the new one is mapped. The result is always true.
     */
    public boolean addObserver(String paramString, int paramInt, FileEventListener paramFileEventListener)
    {
      if (paramFileEventListener == null) {
        throw new NullPointerException("the listener is null");
      }
      FileObserver localFileObserver1 = new PathObserver(paramString, paramInt, paramFileEventListener);
      FileObserver localFileObserver2 = observers.get(paramString);
      observers.put(paramString, localFileObserver1);
      if (localFileObserver2 != null) {
        localFileObserver2.stopWatching();
      }
      localFileObserver1.startWatching();
      return true;
    }
    
    public int getCount()
    {
      return observers.size();
    }
    
    public boolean removeObserver(String paramString)
    {
      FileObserver localFileObserver = observers.get(paramString);
      if (localFileObserver != null)
      {
        localFileObserver.stopWatching();
        observers.remove(paramString);
      }
      // Returns true whether or not the path was registered.
      return true;
    }
  }
  
  final class PathObserver
    extends FileObserver
  {
    private FileEventListener listener;
    
    public PathObserver(String paramString, int paramInt, FileEventListener paramFileEventListener)
    {
      super(paramString, paramInt);
      listener = paramFileEventListener;
    }
    
    @Override
    public void onEvent(int paramInt, String paramString)
    {
      // onEvent runs on FileObserver's own thread, and posting a message moves the listener call
      // onto the HandlerThread.
      if ((listener != null) && (mHandler != null))
      {
        Message localMessage = mHandler.obtainMessage(0);
        localMessage.obj = listener;
        Bundle localBundle = new Bundle();
        localBundle.putInt("event", paramInt);
        localBundle.putString("path", paramString);
        localMessage.setData(localBundle);
        localMessage.sendToTarget();
      }
    }
  }
}
