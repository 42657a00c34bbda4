/*
 * Process-wide binder service that hands each incoming DataEntity to registered handlers. process
 * reads the entity's type, gives the entity to the first handler whose supports accepts it and
 * returns that handler's result. It returns null when no handler matches.
 */
package com.tencent.tmsecure.common;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 远程服务类 实现IPC
 * 
 */
public final class SdkService extends ISdkClient.Stub {
	/**
	 * A concurrent queue lets handlers be added or removed while process is iterating.
	 */
	private static ConcurrentLinkedQueue<DataHandler> sListeners = new ConcurrentLinkedQueue<DataHandler>();
	private static volatile SdkService sInstance = null;

	private SdkService() {

	}

	public static boolean addListener(DataHandler listener) {
		return sListeners.add(listener);
	}

	public static boolean removeListener(DataHandler listener) {
		return sListeners.remove((Object) listener);
	}

	public static SdkService getInstance() {
		if (sInstance == null) {
			synchronized (SdkService.class) {
				if (sInstance == null) {
					sInstance = new SdkService();
				}
			}
		}
		return sInstance;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public DataEntity process(DataEntity entity) throws RemoteException {
		int drn = entity.getType();
		DataEntity outEntity = null;
		// Registration order decides which handler wins when several support the same type; later
		// matches are never called.
		for (DataHandler listener: sListeners) {
			if (listener.supports(drn)) {
				outEntity =  listener.handle(entity);
				break;
			}
		}
		return outEntity;
	}
}
