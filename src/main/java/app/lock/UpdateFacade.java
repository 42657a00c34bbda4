package app.lock;

import android.content.Context;

public class UpdateFacade extends com.tencent.tmsecure.common.b {
	private UpdateResultCache delegate;

	@Deprecated
	 	public boolean isThreatened(String packageName, SoftListCategory listCategory) {
	 		// When vq() is true, queries answer false or an empty SoftList without reaching the
	 		// delegate.
	 		if (vq())
	 			return false;
	 		else 
	 			return delegate.checkThreat(packageName, listCategory);
	 	}

	public SoftList scanByType(SoftListCategory listCategory) {
		if (vq())
			return new SoftList();
		else
			return delegate.queryResult(listCategory);
	}

    public SoftList loadResult(String filename, String md5) {
    	if (vq())
    		return new SoftList();
    	else 
    		return delegate.loadCachedResult(filename, md5);
    }

	@Override
	public void ba(Context context) {
		delegate = new UpdateResultCache();
		delegate.ba(context);
		super.a(delegate);
	}
}
