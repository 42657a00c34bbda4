/*
 * Wraps a host's resources and view inflater for plugin code, and looks up localized strings.
 * attach must run first, because it sets the host and resources fields that every getter reads.
 * Before each string lookup, updateLanguage reads the app's configured language and caches whether
 * LanguageManager should answer. Strings then come from LanguageManager only when that language is
 * available but not installed; otherwise they come from the host resources. The static findView
 * helpers search a page's or view's tree for an id and do not walk into UI-library children.
 */
package com.bridera.pluginsdk;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import com.bridera.appbooster.dao.AppConfigDao;
import com.bridera.appbooster.service.LanguageManager;
import app.lock.BasePage;
import app.lock.PluginUiUtils;

/**
 * Base class giving plugin components access to resources,
 * localized strings and view inflation.
 * 
 */
public abstract class PluginComponent {
	
	/**
	 * Raw language value from the last lookup, kept before any empty value is swapped for the
	 * system language. While the configured value is null, this stays null, so the flags below are
	 * recomputed on every lookup.
	 */
	String currentLanguage = null;
	/**
	 * True when LanguageManager reports the language as installed; such languages are served from
	 * the host resources.
	 */
	boolean isOverridden = false;
	/**
	 * Only recomputed while isOverridden is false; when isOverridden is true it keeps an older
	 * value, which the getters ignore because they test isOverridden first.
	 */
	boolean hasPluginStrings = false;
	
	Resources resources;
	PluginContext2 host;
	
	protected PluginComponent() {
		
	}
	
	/**
	 * Must run before any other instance method, since every getter and inflate call reads host or
	 * resources.
	 */
	protected void attach(final PluginContext2 root) {
		this.host = root;
		this.resources = this.host.getResources();
	}
	
	public Resources getResources() {
		return this.resources;
	}
	
	/**
	 * LanguageManager is asked only for a language that is available but not installed; a null
	 * answer falls back to the host resources, so an id missing from the plugin strings still
	 * resolves.
	 */
	public String getString(final int resId) {
		String string = null;
		this.updateLanguage(AppConfigDao.getInstance().getCurrentLanguage());
		if (!this.isOverridden && this.hasPluginStrings) {
			string = LanguageManager.getInstance().getString(resId);
		}
		if (string != null) {
			return string;
		}
		return this.resources.getString(resId);
	}
	
	public String[] getStringArray(final int resId) {
		String[] string = null;
		this.updateLanguage(AppConfigDao.getInstance().getCurrentLanguage());
		if (!this.isOverridden && this.hasPluginStrings) {
			string = LanguageManager.getInstance().getStringArray(resId);
		}
		if (string != null) {
			return string;
		}
		return this.resources.getStringArray(resId);
	}
	
	private void updateLanguage(String nextLanguage) {
		if (this.currentLanguage == null || !this.currentLanguage.equals(nextLanguage)) {
			this.currentLanguage = nextLanguage;
			// A null or empty configured language means follow the device locale, for example "en"
			// for an en_US system locale.
			if (nextLanguage == null || "".equals(nextLanguage)) {
				final Configuration systemConfig = Resources.getSystem().getConfiguration();
				nextLanguage = systemConfig.locale.getLanguage();
			}
			this.isOverridden = LanguageManager.getInstance().isLanguageInstalled(nextLanguage);
			if (!this.isOverridden) {
				this.hasPluginStrings = LanguageManager.getInstance().isLanguageAvailable(nextLanguage);
			}
		}
	}
	
	public Drawable getDrawable(final int id) {
		return this.resources.getDrawable(id);
	}
	
	public int getColor(final int id) {
		return this.resources.getColor(id);
	}
	
	public float getDimension(final int id) {
		return this.resources.getDimension(id);
	}
	
	public View inflate(final int resource, final ViewGroup root, final boolean attachToRoot) {
		return this.host.getViewInflater().inflate(resource, root, attachToRoot);
	}
	
	public View inflate(final int resource, final ViewGroup root) {
		return this.host.getViewInflater().inflate(resource, root);
	}
	
	/**
	 * A BasePage that is a UI-library object uses the platform findViewById on its content view;
	 * other pages and plain views use the recursive search; any other object, including null,
	 * yields null.
	 */
	public static View findView(final Object baseView, final int resId) {
		View view = null;
		if (baseView instanceof BasePage) {
			if (PluginUiUtils.isUiLibObject(baseView)) {
				view = ((BasePage) baseView).getContentView().findViewById(resId);
			} else {
				view = findViewRecursive(((BasePage) baseView).getContentView(), resId);
			}
		} else if (baseView instanceof View) {
			view = findViewRecursive((View) baseView, resId);
		}
		return view;
	}
	
	/**
	 * Depth-first search in child order. Each child's id is tested before the UI-library check, so
	 * such a child can match itself but its subtree is never searched.
	 */
	private static View findViewRecursive(final View baseView, final int resId) {
		if (baseView == null) {
			return null;
		}
		if (baseView.getId() == resId) {
			return baseView;
		}
		if (baseView instanceof ViewGroup) {
			final int childCount = ((ViewGroup) baseView).getChildCount();
			for (int i = 0; i < childCount; ++i) {
				final View child = ((ViewGroup) baseView).getChildAt(i);
				if (child.getId() == resId) {
					return child;
				}
				if (PluginUiUtils.isUiLibObject(child)) {
					continue;
				}
				final View result = findViewRecursive(child, resId);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}
	
}
