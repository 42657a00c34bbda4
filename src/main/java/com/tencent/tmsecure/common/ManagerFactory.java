/*
 * Lazily creates one factory per process and hands out component instances keyed by their class.
 * getManager goes through getInstance to obtainManager, which first asks ConfigManager whether the
 * class is allowed. It then looks in a strong map and a weak map, and only if both miss does it
 * construct the class, init it with the application context and cache it by its depth: 1 strong, 0
 * weak, anything else not cached.
 */
package com.tencent.tmsecure.common;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.lock.ConfigManager;

/**
 * 负责创建和管理其他Manager
 */
final public class ManagerFactory {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built factory.
	 */
	private static volatile ManagerFactory sInstance = null;
	private Context mContext = null;
	private HashMap<Class<? extends ComponentBase>, ComponentBase> mManagers = new HashMap<Class<? extends ComponentBase>, ComponentBase>();
	
	/**
	 * Depth-0 managers can be garbage collected once unused; the next request then builds a fresh
	 * instance.
	 */
	private HashMap<Class<? extends ComponentBase>, WeakReference<? extends ComponentBase>> mWeakManagers = new HashMap<Class<? extends ComponentBase>, WeakReference<? extends ComponentBase>>();

	/**
	 * 根据class获得内部的manager
	 */

	public static <T extends ComponentBase> T getManager(Class<T> class1) {
		ManagerFactory factory = getInstance();
		return factory.obtainManager(class1);
	}

	private <T extends ComponentBase> T obtainManager(Class<T> class1) {
		
		// The permission check runs before the null check, so a null class reaches
		// isManagerAllowed first, and a denied class never reaches the try block.
		if(!ConfigManager.getInstance().isManagerAllowed(class1)){
			throw new SecurityException("Your license did not have the permission that geting the Manager named "+class1.getSimpleName());
		}
		
		T manager = null;
		if (class1 == null)
			throw new NullPointerException("the param of getManager can't be null.");

		// One lock covers lookup, creation and caching, so two threads cannot build duplicate
		// instances of a cached class.
		synchronized (mManagers) {
			manager = class1.cast(mManagers.get(class1));
			if (manager == null) {
				WeakReference<? extends ComponentBase> managerRef = mWeakManagers.get(class1);
				if(managerRef != null)
				{
					manager = class1.cast(managerRef.get());
				}
			}
			if (manager == null) {
				try {
					// Needs an accessible no-arg constructor; any failure in construction or init
					// is rethrown wrapped in a RuntimeException.
					manager = class1.newInstance();
					manager.init(mContext);
					// A depth other than 0 or 1 is not stored, so each call builds a new instance.
					if (manager.getDepth() == 1) {
						mManagers.put(class1, manager);
					}
					else if (manager.getDepth() == 0) {
						mWeakManagers.put(class1, new WeakReference<T>(manager));
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return manager;
	}

	static ManagerFactory getInstance() {
		if (sInstance == null)
			synchronized (ManagerFactory.class) {
				if (sInstance == null) {
					Context context = TMSApplication.getApplicaionContext();
					sInstance = new ManagerFactory(context);
				}
			}
		return sInstance;
	}

	private ManagerFactory(Context context){
		// Keeps the application context, not the passed one, so a shorter-lived context is never
		// held by the singleton.
		mContext = context.getApplicationContext();
	}
}
