/*
 * Builds a plugin context that gives a plugin package its own AssetManager, Resources, Theme and
 * ClassLoader, and inflates that package's layouts inside a host Context. A constructor fills the
 * fields once, and getViewInflater hands out a PluginInflater. Its inflate picks a host by mode
 * (the current activity, a service or the application), swaps the plugin's resources, theme and
 * class loader into it, inflates the plugin's compiled XML and then puts the host's values back.
 * Each inflate also sets the static loadingClassLoader, which the single static
 * FallbackViewFactory reads to build custom views. That factory also replaces TextView and Button
 * text from a language pack. Errors are swallowed unless the crash handler reports a debuggable
 * build, where they are rethrown.
 */
package com.bridera.pluginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.LayoutInflater.Factory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.server.back.BackEngine;
import com.bridera.appbooster.server.base.CrashHandler;
import com.bridera.appbooster.server.base.MeriService;
import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.server.fore.ActivityStack;
import com.bridera.appbooster.server.fore.ForeService;
import com.bridera.appbooster.service.LanguageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PluginContext2 implements PluginContext {
	private static final String TAG = "PluginContext";
	public PiResourceChanger themeApplier;
	public ViewInflater inflater;
	public Resources pluginResources;
	public Theme pluginTheme;
	public AssetManager pluginAssets;
	public ClassLoader pluginClassLoader;
	/**
	 * Shared by all instances and created only by the first constructor that finds it null, so the
	 * factory reads its language settings just once, at that point.
	 */
	public static Factory viewFactory;
	public Context hostContext;
	

	/**
	 * Points a fresh AssetManager at the package in filePath, so resource lookups see that
	 * package. Display metrics and configuration come from the host, so dimensions and qualifiers
	 * resolve as they do for the host. If a step throws in a non-debuggable build, the fields
	 * after it stay null.
	 */
	public PluginContext2(String filePath, Context hostContext, ClassLoader classLoader) {
		try {
			if (viewFactory == null) {
				viewFactory = new FallbackViewFactory();
			}
			this.hostContext = hostContext;
			pluginClassLoader = classLoader;
			// load the plugin package's assets through the hidden addAssetPath method
			pluginAssets = AssetManager.class.newInstance();
			Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
			addAssetPath.setAccessible(true);
			addAssetPath.invoke(pluginAssets, filePath);
			themeApplier = new PiResourceChanger();
			pluginResources =
					new Resources(pluginAssets, this.hostContext.getResources().getDisplayMetrics(), this.hostContext
							.getResources().getConfiguration());
			pluginTheme = pluginResources.newTheme();
			// Passing true forces the style's attributes over any already set on the new theme.
			pluginTheme.applyStyle(PiResourceChanger.THEME_ID, true);
			// The starting mode is the crash handler's process type; setInflaterMode can replace
			// it later.
			inflater = new PluginInflater(CrashHandler.getProcessType());
		} catch (Exception e) {
			String err = "PluginContext construct err: " + e.getMessage();
			if (CrashHandler.isDebuggable()) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Uses the host's own assets and resources and creates only a new theme, so inflation runs the
	 * same swap logic with host data.
	 */
	public PluginContext2(Context hostContext,  ClassLoader classLoader) {
		try {
			if (viewFactory == null) {
				viewFactory = new FallbackViewFactory();
			}
			this.hostContext = hostContext;
			pluginClassLoader = classLoader;
			pluginAssets = this.hostContext.getAssets();
			themeApplier = new PiResourceChanger();
			pluginResources = this.hostContext.getResources();
			pluginTheme = pluginResources.newTheme();
			pluginTheme.applyStyle(PiResourceChanger.THEME_ID, true);
			inflater = new PluginInflater(CrashHandler.getProcessType());
		} catch (Exception e) {
			String err = "PluginContext construct err: " + e.getMessage();
			if (CrashHandler.isDebuggable()) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Inflates as the side that loaded the plugin does (0 the UI side, otherwise the back side),
	 * whatever process both sides run in.
	 */
	public void setInflaterMode(int mode) {
		// Replaces the inflater instead of changing its mode, so a ViewInflater fetched earlier
		// from getViewInflater keeps the old mode.
		inflater = new PluginInflater(mode);
	}

	@Override
	public AssetManager getAssets() {
		return pluginAssets;
	}
	
	@Override
	public ViewInflater getViewInflater() {
		return inflater;
	}
	
	@Override
	public Resources getResources() {
		return pluginResources;
	}
	
	@Override
	public ClassLoader getClassLoader() {
		return pluginClassLoader;
	}

	class PluginInflater implements ViewInflater {
		private int mode = 0; // 0 for ForeService, otherwise BackEngine
		
		public PluginInflater(int mode) {
			this.mode = mode;
		}
		
		@Override
		public View inflate(int resource, ViewGroup root) {
			// Attaches only when a root is given, e.g. inflate(id, null) returns an unattached
			// view.
			return inflate(resource, root, root != null);
		}
		
		@Override
		public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
			// Set on every call, so the shared factory loads custom views through the class loader
			// of whichever context inflated most recently.
			loadingClassLoader = getClassLoader();
			View view = null;
			if (mode == 0) {
				// try the current activity first, then the service, then the application context
				view = inflateFromActivity(resource, root, attachToRoot);
				// A null here means there was no usable activity or an error was swallowed, so the
				// next host is tried in turn.
				if (view == null) {
					view = inflateFromService(ForeService.getInstance(), resource, root, attachToRoot);
				}
				if (view == null) {
					view = inflateFromAppContext(resource, root, attachToRoot);
				}
			} else {
				// The back side tries only the BackEngine service and returns null when
				// getInstance gives none.
				view = inflateFromService(BackEngine.getInstance(), resource, root, attachToRoot);
			}
			return view;
		}
		

		
		private View inflateFromActivity(int resource, ViewGroup root, boolean attachToRoot) {
			View view = null;
			Activity hostActivity = ActivityStack.getCurrentActivity();
			// A missing or finishing activity returns null so the caller falls through to the
			// service.
			if (hostActivity == null || hostActivity.isFinishing()) {
				new StringBuilder().append("inflate from activity but activity is null - resource:")
						.append(resource).append(", root:").append(root != null ? root.toString() : "null")
						.toString();
				return null;
			}

			// beginTheme is paired with end() after the try block, which also runs when an
			// inflation error is swallowed.
			themeApplier.beginTheme(hostActivity, pluginTheme);
			LayoutInflater layoutInflater = LayoutInflater.from(hostActivity);
			// LayoutInflater accepts a factory only once, so an existing factory is kept, and
			// FallbackViewFactory then takes no part in this inflation.
			if (layoutInflater.getFactory() == null) {
				layoutInflater.setFactory(viewFactory);
			}
			try {
				// getXml reads the compiled layout from the plugin's resources, so the id must
				// belong to that package and not the host's.
				view = layoutInflater.inflate(pluginResources.getXml(resource), root, attachToRoot); 
			} catch (Exception e) {
				String err = "PluginContext inflate from activity, err: " + e.getMessage();
				new StringBuilder().append("inflate from activity err - resource:")
				.append(resource).append(", root:").append(root != null ? root.toString() : "null")
				.append(", err:").append(e.getMessage()).toString();
				if (CrashHandler.isDebuggable()) {
					throw new RuntimeException(e);
				}
				view = null;
			}
			themeApplier.end();
			
			new StringBuilder().append("inflate from activity, resultview:")
				.append(view != null ? view.toString() : "null").toString();

			return view;
		}
		
		private View inflateFromService(MeriService hostService, int resource, ViewGroup root, boolean attachToRoot) {
			View view = null;
			if (hostService == null) {
				new StringBuilder().append("inflate from service but service is null - resource:")
					.append(resource).append(", root:").append(root != null ? root.toString() : "null")
					.toString();
				return null;
			}
			
			// temporarily swap the plugin's resources, theme and class loader into the service
			Resources hostResource = hostService.getHostResources();
			Theme hostTheme = hostService.getHostTheme();
			ClassLoader hostClassLoader = hostService.getHostClassLoader();
			
			// The three values are saved, then all three are swapped before LayoutInflater.from,
			// so the inflater obtained from the service works while the service carries the
			// plugin's values.
			hostService.setHostResources(pluginResources);
			hostService.setHostTheme(pluginTheme);
			hostService.setHostClassLoader(pluginClassLoader);
			
			LayoutInflater layoutInflater = LayoutInflater.from(hostService);
			if (layoutInflater.getFactory() == null) {
				layoutInflater.setFactory(viewFactory);
			}
			try {
				view = layoutInflater.inflate(pluginResources.getXml(resource), root, attachToRoot); 
			} catch (Exception e) {
				String err = "PluginContext inflate from service, err: " + e.getMessage();
				new StringBuilder().append("inflate from service err - resource:")
				.append(resource).append(", root:").append(root != null ? root.toString() : "null")
				.append(", err:").append(e.getMessage()).toString();
				if (CrashHandler.isDebuggable()) {
					throw new RuntimeException(e);
				}
				view = null;
			}
			
			// Restores in reverse order of the swap, leaving the service as it was before this
			// call once inflation returns normally.
			hostService.setHostClassLoader(hostClassLoader);
			hostService.setHostTheme(hostTheme);
			hostService.setHostResources(hostResource);
			
			new StringBuilder().append("inflate from service, resultview:").append(view != null ? view.toString() : "null")
					.toString();
			return view;
		}
		
		private View inflateFromAppContext(int resource, ViewGroup root, boolean attachToRoot) {
			View view = null;
			// The cast requires the application object to be of this type; any other type throws
			// ClassCastException here, outside the try.
			QQSecureApplication applicationContext =
					(QQSecureApplication) QQSecureApplication.getContext();
			// temporarily swap the plugin's resources, theme and class loader into the application
			Resources hostResource = applicationContext.getOverrideResources();
			Theme hostTheme = applicationContext.getOverrideTheme();
			ClassLoader hostClassLoader = applicationContext.getOverrideClassLoader();
			applicationContext.setOverrideResources(pluginResources);
			applicationContext.setOverrideTheme(pluginTheme);
			applicationContext.setOverrideClassLoader(pluginClassLoader);
			LayoutInflater layoutInflater = LayoutInflater.from(applicationContext);
			if (layoutInflater.getFactory() == null) {
				layoutInflater.setFactory(viewFactory);
			}
			
			try {
				view = layoutInflater.inflate(pluginResources.getXml(resource), root, attachToRoot); 
			} catch (Exception e) {
				String err = "PluginContext inflate from app context, err: " + e.getMessage();
				new StringBuilder().append("inflate from context err - resource:")
				.append(resource).append(", root:").append(root != null ? root.toString() : "null")
				.append(", err:").append(e.getMessage()).toString();
				view = null;
				if (CrashHandler.isDebuggable()) {
					throw new RuntimeException(e);
				}
			}
			
			// Restored in reverse order, mirroring the service path.
			applicationContext.setOverrideClassLoader(hostClassLoader);
			applicationContext.setOverrideTheme(hostTheme);
			applicationContext.setOverrideResources(hostResource);
			
			new StringBuilder().append("inflate from app context, resultview:").append(view != null ? view.toString() : "null")
					.toString();
			return view;
		}
	}
	
	// class loader used by the view factory to load custom views of the plugin
	private static ClassLoader loadingClassLoader;
	
	/**
	 * Decides how layout tags are turned into views. Returning null from onCreateView lets
	 * LayoutInflater build the view its usual way.
	 */
	class FallbackViewFactory implements LayoutInflater.Factory {
		private String localeCode = null;
		private boolean hasLocalStrings = false;
		private boolean useTextFallback = false;
		
		/**
		 * When no language is configured (null or empty), the system locale's language is used.
		 * useTextFallback is computed only when that language is not installed, so it stays false
		 * otherwise.
		 */
		public FallbackViewFactory() {
			localeCode = AppConfigDao.getInstance().getCurrentLanguage();
			if (localeCode == null || "".equals(localeCode)) {
				localeCode = Resources.getSystem().getConfiguration().locale.getLanguage();
			}
			hasLocalStrings = LanguageManager.getInstance().isLanguageInstalled(localeCode);
			if (!hasLocalStrings) {
				useTextFallback = LanguageManager.getInstance().isLanguageAvailable(localeCode);
			}
		}
		
		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			View view = null;
			try {
				// Names with this prefix are loaded through Class.forName, which uses this class's
				// own loader, and get the application context instead of the inflating context.
				if (name.startsWith("com.bridera.appbooster.uilib")) {
					Constructor<?> constructor =
							Class.forName(name).getConstructor(Context.class, AttributeSet.class);
					view = (View) constructor.newInstance(context.getApplicationContext(), attrs);
				} else if (-1 != name.indexOf(".")) {
					view = null;
					ClassLoader classLoader = loadingClassLoader;
					if (classLoader != null) {
						Constructor<?> constructor =
								classLoader.loadClass(name).getConstructor(Context.class, AttributeSet.class);
						view = (View) constructor.newInstance(context, attrs);
					}
				} else if ("TextView".equals(name)) {
					// Text is replaced only when the language is not installed but is available;
					// in every other case null is returned and the default view is built.
					if (!hasLocalStrings) {
						if (useTextFallback) {
							int stringResId = -1;
							String nsAndroid = "http://schemas.android.com/apk/res/android";
							String title = attrs.getAttributeValue(nsAndroid, "text");
							// A text attribute written as '@' followed by a decimal number, e.g.
							// "@123", yields id 123. A parse failure leaves -1, which is still
							// passed to getString, and literal text without '@' is left alone.
							if (title != null && title.startsWith("@")) {
								try {
									stringResId = Integer.valueOf(title.substring(1));
								} catch (Exception e) {

								}
								String localTitle = LanguageManager.getInstance().getString(stringResId);
								if (localTitle != null) {
									// Built from the original attrs so layout and styling still
									// apply; only the text is overridden.
									TextView textView = new TextView(context, attrs);
									textView.setText(localTitle);
									view = textView;
								}
							}
						}
					}
				} else if ("Button".equals(name)) {
					if (!hasLocalStrings) {
						if (useTextFallback) {
							int stringResId = -1;
							String nsAndroid = "http://schemas.android.com/apk/res/android";
							String title = attrs.getAttributeValue(nsAndroid, "text");
							if (title != null && title.startsWith("@")) {
								try {
									stringResId = Integer.valueOf(title.substring(1));
								} catch (Exception e) {

								}
								String localTitle = LanguageManager.getInstance().getString(stringResId);
								if (localTitle != null) {
									// Same rule as TextView: a Button is built from the original
									// attrs and gets the language pack's string.
									Button newButton = new Button(context, attrs);
									newButton.setText(localTitle);
									view = newButton;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				 String err = "create view err: " + e.getMessage();
				// Outside debuggable builds, a failed lookup or constructor yields null, so
				// LayoutInflater falls back to its own creation.
				if (CrashHandler.isDebuggable()) {
					throw new RuntimeException(e);
				}
			}
			return view;
		}
	}

	/**
	 * Sets no field and does not create viewFactory, so every getter returns null until the fields
	 * are assigned directly.
	 */
	public PluginContext2() {
	}

}
