/*
 * Looks up reflective Field and Method objects through an optional static cache, and adds two
 * helpers. One opens SharedPreferences with MODE_MULTI_PROCESS when that constant can be read; the
 * other lists declared fields through a hidden Class method, with a manual fallback. The cache is
 * on only below SDK 14, where the static block queues names for View, TextView and WebView; the
 * first miss for a class resolves all of its queued names in one pass. The plain and declared
 * variants share one cache per kind, so an entry stored by one is returned by the other for the
 * same name.
 */
package app.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectCache
{

	/**
	 * Per class, a map from name to Field. A class's map is created on its first registration or
	 * its first lookup.
	 */
	private static ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, Field>> fieldCache;
	/**
	 * Per class, the field names waiting to be resolved. The list is removed once a lookup
	 * resolves it.
	 */
	private static ConcurrentHashMap<Class<?>, ArrayList<String>> pendingFieldNames;
	private static ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, Method>> methodCache;
	private static ConcurrentHashMap<Class<?>, ArrayList<String>> pendingMethodNames;
	/**
	 * Per class and method name, the parameter types that the pending pass hands to getMethod or
	 * getDeclaredMethod, since that pass has no caller-supplied types.
	 */
	private static ConcurrentHashMap<Class<?>, ConcurrentHashMap<String, Class<?>[]>> methodParamTypes;
	/**
	 * Sets the size of the map and list that addPendingField and addPendingMethod create for a new
	 * class; the static block changes it before each group of registrations.
	 */
	private static int initialCapacity = 0;
	private static boolean cacheEnabled;
	/**
	 * Resolved once by getDeclaredFieldsCompat and reused on later calls.
	 */
	private static Method getDeclaredFieldsMethod;
	/**
	 * Set after any failure, so getDeclaredFieldsCompat stops retrying the hidden method and uses
	 * the fallback from then on.
	 */
	private static boolean getDeclaredFieldsFailed;
	/**
	 * Returns null when context is null or prefName is null or empty. Otherwise the mode is read
	 * reflectively from Context.MODE_MULTI_PROCESS. If that field cannot be read, the mode stays
	 * Context.MODE_PRIVATE, and a value of -1 is also replaced by MODE_PRIVATE.
	 */
	public static SharedPreferences getMultiProcessPrefs(Context context, String prefName)
	{
		SharedPreferences pref = null;
		if (context != null && prefName != null && prefName.length() > 0)
		{
			int modePrivate = Context.MODE_PRIVATE;
			Class<?> contextClass = null;
			try
			{
				contextClass = Class.forName("android.content.Context");
				Field field = contextClass.getField("MODE_MULTI_PROCESS");
				modePrivate = field.getInt(contextClass);
			}
			catch (ClassNotFoundException e1)
			{
			}
			catch (NoSuchFieldException e)
			{
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (IllegalAccessException e)
			{
			}
			catch (Exception e1)
			{
			}
			if (modePrivate == -1)
			{
				modePrivate = Context.MODE_PRIVATE;
			}
			pref = context.getSharedPreferences(prefName, modePrivate);
		}
		return pref;
	}

	static
	{
		// Below SDK 14 the cache is built and seeded. Each change to initialCapacity before a
		// group sizes the map and list created for that group's class; for example, the View
		// method entries get 5.
		if (Build.VERSION.SDK_INT < 14)
		{
			fieldCache = new ConcurrentHashMap(6);
			pendingFieldNames = new ConcurrentHashMap(6);
			methodCache = new ConcurrentHashMap(6);
			pendingMethodNames = new ConcurrentHashMap(6);
			methodParamTypes = new ConcurrentHashMap(4);
			cacheEnabled = true;
			initialCapacity = 3;
			addPendingField(View.class, "mHasPerformedLongPress");
			addPendingField(View.class, "mPrivateFlags");
			addPendingField(View.class, "mAttachInfo");

			initialCapacity = 2;

			addPendingField(TextView.class, "mSingleLine");
			addPendingField(TextView.class, "mTextSelectHandleRes");

			initialCapacity = 3;
			Class<?>[] strObject =
			{ Object.class, String.class };

			addPendingMethod(WebView.class, "addJavascriptInterface", strObject);
			addPendingMethod(WebView.class, "onPause", (Class<?>[]) new Class[0]);
			addPendingMethod(WebView.class, "onResume", (Class<?>[]) new Class[0]);

			initialCapacity = 5;
			addPendingMethod(View.class, "dispatchFinishTemporaryDetach", (Class<?>[]) new Class[0]);
			addPendingMethod(View.class, "dispatchStartTemporaryDetach", (Class<?>[]) new Class[0]);
			addPendingMethod(View.class, "computeOpaqueFlags", (Class<?>[]) new Class[0]);
			addPendingMethod(View.class, "recomputePadding", (Class<?>[]) new Class[0]);
			addPendingMethod(View.class, "dispatchDetachedFromWindow", (Class<?>[]) new Class[0]);
		}
		else
		{
			// pendingFieldNames and pendingMethodNames stay null here too; every method checks
			// cacheEnabled before touching any of the maps.
			fieldCache = null;
			methodCache = null;
			methodParamTypes = null;
			cacheEnabled = false;
		}

		getDeclaredFieldsMethod = null;
		getDeclaredFieldsFailed = false;
	}

	/**
	 * Queues a field name for the next batch resolution of clazz, and does nothing when the cache
	 * is off. The first name for a class creates both the empty Field map and the pending list;
	 * later names are appended to that list.
	 */
	public static final <T> void addPendingField(Class<T> clazz, String name)
	{
		if (cacheEnabled)
		{
			if (fieldCache.get(clazz) == null)
			{
				ConcurrentHashMap nameFields = new ConcurrentHashMap(initialCapacity);
				ArrayList pendingNames = new ArrayList(initialCapacity);

				pendingNames.add(name);
				pendingFieldNames.put(clazz, pendingNames);
				fieldCache.put(clazz, nameFields);
			} else {
				pendingFieldNames.get(clazz).add(name);
			}
		}
	}

	public static final <T> void addPendingMethod(Class<T> clazz, String name, Class<?>... paramTypes)
	{
		if (cacheEnabled)
		{
			if (methodCache.get(clazz) == null)
			{
				ConcurrentHashMap nameMethods = new ConcurrentHashMap(initialCapacity);
				ArrayList pendingNames = new ArrayList(initialCapacity);

				pendingNames.add(name);
				pendingMethodNames.put(clazz, pendingNames);
				methodCache.put(clazz, nameMethods);
			} else {
				pendingMethodNames.get(clazz).add(name);
			}

			// The types are recorded per name, so a later registration with the same name replaces
			// the earlier types.
			if (paramTypes != null)
			{
				ConcurrentHashMap nameTypes = methodParamTypes.get(clazz);
				if (nameTypes == null)
				{
					nameTypes = new ConcurrentHashMap(1);
					methodParamTypes.put(clazz, nameTypes);
				}
				nameTypes.put(name, paramTypes);
			}
		}
	}

	/**
	 * Returns a public Field by name. With the cache on, a cached hit is returned directly. A miss
	 * with nothing pending asks Class.getField and caches the result. A miss with pending names
	 * resolves each uncached one, drops the pending list, then reads the requested name from the
	 * map. A class not seen before gets a new map holding just this field.
	 */
	public static final <T> Field getField(Class<T> clazz, String name)
			throws NoSuchFieldException
	{
		Field field = null;
		if (cacheEnabled)
		{
			ConcurrentHashMap nameFields = fieldCache.get(clazz);
			if (nameFields != null)
			{
				field = (Field) nameFields.get(name);
				if (field == null)
				{
					ArrayList pendingNames = (ArrayList) pendingFieldNames.get(clazz);
					if ((pendingNames == null) || (pendingNames.size() == 0))
					{
						field = clazz.getField(name);
						if (field != null)
						{
							nameFields.put(name, field);
						}
					}
					else
					{
						// Resolve all names registered for this class in one pass
						Iterator iter = pendingNames.iterator();
						// If one pending name does not exist, the NoSuchFieldException leaves the
						// loop before clear and remove run. The list then stays, and the next miss
						// retries the whole pass.
						while (iter.hasNext())
						{
							String fieldName = (String) iter.next();
							if (nameFields.get(fieldName) == null)
							{
								field = clazz.getField(fieldName);
								if (field != null)
								{
									nameFields.put(fieldName, field);
								}
							}
						}
						pendingNames.clear();
						pendingFieldNames.remove(clazz);
					}
					field = (Field) nameFields.get(name);
				}
			}
			else
			{
				field = clazz.getField(name);
				nameFields = new ConcurrentHashMap(3);
				nameFields.put(name, field);
				fieldCache.put(clazz, nameFields);
			}
		}
		else
		{
			field = clazz.getField(name);
		}
		return field;
	}

	/**
	 * Follows the same flow as getField but uses Class.getDeclaredField, so it finds non-public
	 * fields declared on clazz itself but not inherited ones. Results go into the same fieldCache.
	 */
	public static final <T> Field getDeclaredField(Class<T> clazz, String name)
			throws NoSuchFieldException
	{
		Field field = null;
		if (cacheEnabled)
		{
			ConcurrentHashMap nameFields = fieldCache.get(clazz);
			if (nameFields != null)
			{
				field = (Field) nameFields.get(name);
				if (field == null)
				{
					ArrayList pendingNames = (ArrayList) pendingFieldNames.get(clazz);
					if ((pendingNames == null) || (pendingNames.size() == 0))
					{
						field = clazz.getDeclaredField(name);
						if (field != null)
						{
							nameFields.put(name, field);
						}
					}
					else
					{
						Iterator iter = pendingNames.iterator();
						while (iter.hasNext())
						{
							String fieldName = (String) iter.next();
							if (nameFields.get(fieldName) == null)
							{
								field = clazz.getDeclaredField(fieldName);
								if (field != null)
								{
									nameFields.put(fieldName, field);
								}
							}
						}
						pendingNames.clear();
						pendingFieldNames.remove(clazz);
					}
					field = (Field) nameFields.get(name);
				}
			}
			else
			{
				field = clazz.getDeclaredField(name);
				nameFields = new ConcurrentHashMap(2);
				nameFields.put(name, field);
				fieldCache.put(clazz, nameFields);
			}
		}
		else
		{
			field = clazz.getDeclaredField(name);
		}
		return field;
	}

	/**
	 * Follows the same flow as getField, for public methods. Cached entries are keyed by name
	 * only, so once a name is cached, later calls return that Method whatever paramTypes they
	 * pass.
	 */
	public static final <T> Method getMethod(Class<T> clazz, String name, Class<?>... paramTypes)
			throws NoSuchMethodException
	{
		Method method = null;
		if (cacheEnabled)
		{
			ConcurrentHashMap nameMethods = methodCache.get(clazz);
			if (nameMethods != null)
			{
				method = (Method) nameMethods.get(name);
				if (method == null)
				{
					ArrayList pendingNames = (ArrayList) pendingMethodNames.get(clazz);
					if ((pendingNames == null) || (pendingNames.size() == 0))
					{
						method = clazz.getMethod(name, paramTypes);
						if (method != null)
						{
							nameMethods.put(name, method);
						}
					}
					else
					{
						Iterator iter = pendingNames.iterator();
						while (iter.hasNext())
						{
							String methodName = (String) iter.next();
							if (nameMethods.get(methodName) == null)
							{
								ConcurrentHashMap nameParamTypes = (ConcurrentHashMap) methodParamTypes
										.get(clazz);

								// Pending methods use the types stored by addPendingMethod. When
								// the class has no entry, null is passed, which Class.getMethod
								// treats as no parameters.
								method = clazz.getMethod(methodName,
										nameParamTypes != null ? (Class[]) nameParamTypes
												.get(methodName) : null);
								if (method != null)
								{
									nameMethods.put(methodName, method);
								}
							}
						}
						pendingNames.clear();
						pendingMethodNames.remove(clazz);
					}
					method = (Method) nameMethods.get(name);
				}
			}
			else
			{
				method = clazz.getMethod(name, paramTypes);
				nameMethods = new ConcurrentHashMap(4);
				nameMethods.put(name, method);
				methodCache.put(clazz, nameMethods);
			}
		}
		else
		{
			method = clazz.getMethod(name, paramTypes);
		}
		return method;
	}

	/**
	 * The declared-method counterpart of getMethod; it shares methodCache and the pending pass.
	 */
	public static final <T> Method getDeclaredMethod(Class<T> clazz, String name,
			Class<?>... paramTypes) throws NoSuchMethodException
	{
		Method method = null;
		if (cacheEnabled)
		{
			ConcurrentHashMap nameMethods = methodCache.get(clazz);
			if (nameMethods != null)
			{
				method = (Method) nameMethods.get(name);
				if (method == null)
				{
					ArrayList pendingNames = (ArrayList) pendingMethodNames.get(clazz);
					if ((pendingNames == null) || (pendingNames.size() == 0))
					{
						method = clazz.getDeclaredMethod(name, paramTypes);
						if (method != null)
						{
							nameMethods.put(name, method);
						}
					}
					else
					{
						Iterator iter = pendingNames.iterator();
						while (iter.hasNext())
						{
							String methodName = (String) iter.next();
							if (nameMethods.get(methodName) == null)
							{
								ConcurrentHashMap nameParamTypes = (ConcurrentHashMap) methodParamTypes
										.get(clazz);
								method = clazz.getDeclaredMethod(methodName,
										nameParamTypes != null ? (Class[]) nameParamTypes
												.get(methodName) : null);
								if (method != null)
								{
									nameMethods.put(methodName, method);
								}
							}
						}
						pendingNames.clear();
						pendingMethodNames.remove(clazz);
					}
					method = (Method) nameMethods.get(name);
				}
			}
			else
			{
				method = clazz.getDeclaredMethod(name, paramTypes);
				nameMethods = new ConcurrentHashMap(4);
				nameMethods.put(name, method);
				methodCache.put(clazz, nameMethods);
			}
		}
		else
		{
			method = clazz.getDeclaredMethod(name, paramTypes);
		}
		return method;
	}

	// Tries the hidden Class.getDeclaredFields(Class, boolean) first, then filters by hand
	public static Field[] getDeclaredFieldsCompat(Class<?> clazz, boolean publicOnly)
	{
		// The hidden method is static, so it is invoked with a null receiver, and it is looked up
		// only once. Any Exception or Error, including a missing method, sets
		// getDeclaredFieldsFailed, and nothing resets that flag.
		Field[] rtn = null;

		if (!getDeclaredFieldsFailed)
		{
			try
			{
				if (getDeclaredFieldsMethod == null)
				{
					Method m = Class.class.getDeclaredMethod("getDeclaredFields", new Class[]
					{ Class.class, Boolean.TYPE });

					m.setAccessible(true);
					getDeclaredFieldsMethod = m;
				}
				rtn = (Field[]) getDeclaredFieldsMethod.invoke(null, new Object[]
				{ clazz, Boolean.valueOf(publicOnly) });
			}
			catch (Exception e)
			{
				rtn = null;
				getDeclaredFieldsFailed = true;
			}
			catch (Error e)
			{
				rtn = null;
				getDeclaredFieldsFailed = true;
			}
		}

		if (rtn == null)
		{
			rtn = clazz.getDeclaredFields();
			// The fallback applies the publicOnly filter by hand; for example, three declared
			// fields of which one is public give a one-element array.
			if (publicOnly)
			{
				ArrayList publicFields = new ArrayList();
				Field[] fields = rtn;
				int f = fields.length;
				for (int i = 0; i < f; ++i)
				{
					Field field = fields[i];
					if (Modifier.isPublic(field.getModifiers()))
					{
						publicFields.add(field);
					}
				}
				rtn = new Field[publicFields.size()];
				publicFields.toArray(rtn);
			}
		}
		return rtn;
	}
}
