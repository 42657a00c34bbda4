/*
 * Forwards listener attach, limited insert and detach calls to a PackageWatcher created in init,
 * which also becomes this component's parent. When isSupported() returns true, each call returns
 * null without reaching the chain.
 */
package app.lock;

import android.content.Context;

import com.tencent.tmsecure.common.ComponentBase;

public final class PathFilterChain extends ComponentBase
{
  private PackageWatcher chain;
  
  public PathListener attach(PathListener paramPathListener)
  {
    if (isSupported()) {
      return null;
    }
    return chain.addListener(paramPathListener);
  }
  
  public PathListener attachLimited(PathListener paramPathListener, int paramInt)
  {
    if (isSupported()) {
      return null;
    }
    return chain.insertListener(paramPathListener, paramInt);
  }
  
  public PathListener detach(PathListener paramPathListener)
  {
    if (isSupported()) {
      return null;
    }
    return chain.removeListener(paramPathListener);
  }
  
  @Override
  public void init(Context paramContext)
  {
    // chain stays null until this runs, so init must come before any attach or detach.
    chain = new PackageWatcher();
    chain.init(paramContext);
    setParent(chain);
  }
}
