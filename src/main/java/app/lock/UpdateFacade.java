/*
 * Forwards threat checks and list queries to an UpdateResultCache that init creates, initializes
 * and sets as parent.
 */
package app.lock;

import android.content.Context;

public class UpdateFacade extends com.tencent.tmsecure.common.ComponentBase {
	private UpdateResultCache delegate;

	@Deprecated
	 	public boolean isThreatened(String packageName, SoftListCategory listCategory) {
	 		// When isSupported() is true, queries answer false or an empty SoftList without reaching the
	 		// delegate.
	 		if (isSupported())
	 			return false;
	 		else 
	 			return delegate.checkThreat(packageName, listCategory);
	 	}

	public SoftList scanByType(SoftListCategory listCategory) {
		if (isSupported())
			return new SoftList();
		else
			return delegate.queryResult(listCategory);
	}

    /**
     * Passes filename as the struct key and md5 as the asset name, the order loadCachedResult
     * takes them in.
     */
    public SoftList loadResult(String filename, String md5) {
    	if (isSupported())
    		return new SoftList();
    	else 
    		return delegate.loadCachedResult(filename, md5);
    }

	/**
	 * Must run before any query reaches the delegate, since delegate is assigned only here.
	 */
	@Override
	public void init(Context context) {
		delegate = new UpdateResultCache();
		delegate.init(context);
		setParent(delegate);
	}
}
