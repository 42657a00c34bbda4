/*
 * Reaches the hidden android.os.ServiceManager through reflection and wraps its lookup,
 * registration and listing methods as static calls, with direct access to its private sCache map.
 * A static initializer resolves each Method and field once; each wrapper then invokes the stored
 * Method on a null receiver, since the targets are static. Reflection failures are printed and
 * swallowed, so callers see null rather than an exception.
 */
package app.lock;

import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class ServiceManagerHelper {
	static final String SERVICE_MANAGER_DESCRIPTOR = "android.os.IServiceManager";
	static final int RETRY_LIMIT = 4;
	private static Class<?> serviceManagerClass;
	private static Method getServiceMethod;
	private static Method addServiceMethod;
	private static Method checkServiceMethod;
	private static Method listServicesMethod;
	private static HashMap<String, IBinder> serviceCache;
	private static IBinder serviceManagerBinder;

	private ServiceManagerHelper() {
	}

	static {
		// Steps run in order and stop at the first failure, leaving every later field null; the
		// cache map is the platform's own object, not a copy.
		try {
			serviceManagerClass = Class.forName("android.os.ServiceManager");
			getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", new Class[] { String.class });
			addServiceMethod = serviceManagerClass.getDeclaredMethod("addService", new Class[] { String.class, IBinder.class });
			checkServiceMethod = serviceManagerClass.getDeclaredMethod("checkService", new Class[] { String.class });
			listServicesMethod = serviceManagerClass.getDeclaredMethod("listServices", new Class[0]);
			Field cacheField = serviceManagerClass.getDeclaredField("sCache");
			cacheField.setAccessible(true);
			serviceCache = (HashMap<String, IBinder>)cacheField.get(null);
			cacheField = serviceManagerClass.getDeclaredField("sServiceManager");
			cacheField.setAccessible(true);
			IInterface serviceManager = (IInterface)cacheField.get(null);
			serviceManagerBinder = serviceManager.asBinder();
		} catch (ClassNotFoundException classNotFoundException) {
			classNotFoundException.printStackTrace();
		} catch (SecurityException securityException) {
			securityException.printStackTrace();
		} catch (NoSuchMethodException noSuchMethodException) {
			noSuchMethodException.printStackTrace();
		} catch (NoSuchFieldException noSuchFieldException) {
			noSuchFieldException.printStackTrace();
		} catch (IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
		} catch (IllegalAccessException illegalAccessException) {
			illegalAccessException.printStackTrace();
		}
	}

	/**
	 * Returns the target's result, or null when the call fails with one of the three caught
	 * exceptions; an exception thrown inside the target arrives wrapped as
	 * InvocationTargetException and is printed here.
	 */
	private static Object invokeSafely(Method method, Object... arguments) {
		Object result = null;
		try {
			result = method.invoke(null, arguments);
		} catch (IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
		} catch (IllegalAccessException illegalAccessException) {
			illegalAccessException.printStackTrace();
		} catch (InvocationTargetException invocationTargetException) {
			invocationTargetException.printStackTrace();
		}
		return result;
	}

	public static void addService(String serviceName, IBinder serviceBinder) {
		invokeSafely(addServiceMethod, serviceName, serviceBinder);
	}

	/**
	 * Writes straight into the platform's own cache map; synchronized on the class like the other
	 * cache methods so none sees the map mid-change.
	 */
	public static synchronized void putCachedService(String serviceName, IBinder serviceBinder) {
		serviceCache.put(serviceName, serviceBinder);
	}

	public static IBinder getService(String serviceName) {
		return (IBinder)invokeSafely(getServiceMethod, serviceName);
	}

	/**
	 * Returns null both when no service has this name and when the reflective call fails, so
	 * PhoneStateMonitor treats either as absent.
	 */
	public static IBinder checkService(String serviceName) {
		return (IBinder)invokeSafely(checkServiceMethod, serviceName);
	}

	public static synchronized IBinder getCachedService(String serviceName) {
		return serviceCache.get(serviceName);
	}

	// Looks the service up while the local cache is emptied, then puts the cached entries back.
	public static synchronized IBinder getServiceBypassCache(String serviceName) {
		// The snapshot must be a copy, because clear() empties the shared map and the copy is what
		// restores it; the class lock keeps getCachedService and putCachedService from seeing the
		// map empty.
		HashMap<String, IBinder> oldCache = new HashMap<String, IBinder>(serviceCache);
		serviceCache.clear();
		IBinder serviceBinder = getService(serviceName);
		serviceCache.putAll(oldCache);
		return serviceBinder;
	}

	public static String[] listServices() {
		return (String[])invokeSafely(listServicesMethod);
	}
}
