/*
 * Loads a set of device-adaptation settings once, when the single instance is first requested, and
 * then serves them through plain getters. The constructor opens the asset adapter.properties,
 * passes its bytes to a DecryptedContainer with UTF-8 as charset, reads the struct named
 * manufacturer and copies each ManufacturerInfo field into a field here. An IOException while
 * opening or reading switches to a fixed set of defaults instead.
 */
package com.bridera.appbooster.service;

import java.io.IOException;
import java.io.InputStream;

import app.lock.DecryptedContainer;
import app.lock.ManufacturerInfo;

import com.bridera.pluginsdk.AbsPluginInstance;

public class AdaptManager {
	/**
	 * Set on the first getInstance call and reused afterwards; nothing in this class resets it, so
	 * the asset is read at most once per process.
	 */
	private static AdaptManager instance;

	public static AdaptManager getInstance() {
		if (instance == null) {
			instance = new AdaptManager();
		}
		return instance;
	}

	public static enum AdaptMode {
		STANDARD
	}

	private final String TAG = "--AdaptManager--";
	private String manufacturer;
	private boolean useSystemApi;
	private boolean useNativeHook;
	private AdaptMode mode;
	private boolean enableScan;
	private boolean enableClean;
	private String extraSuffix;
	private String rootCommand;
	private boolean autoStart;
	private boolean debugEnabled;
	private boolean logEnabled;
	private boolean cacheEnabled;
	private boolean notifyEnabled;

	private AdaptManager() {
		InputStream is = null;
		try {
			is = AbsPluginInstance.getApplicationContext().getAssets()
					.open("adapter.properties");
			// The buffer is sized from available() and filled by a single read call; when
			// available() is 0 nothing is assigned, so the strings and mode stay null and every
			// flag stays false.
			int len = is.available();
			if (len > 0) {
				byte[] buffer = new byte[len];
				is.read(buffer);
				DecryptedContainer container = new DecryptedContainer();
				container.setCharset("UTF-8");
				container.setBuffer(buffer);
				ManufacturerInfo manufacturerInfo = container.getStruct(
						"manufacturer", new ManufacturerInfo());
				manufacturer = manufacturerInfo.manufacturerName;
				useSystemApi = manufacturerInfo.visible;
				useNativeHook = manufacturerInfo.enabled;
				// Both branches yield STANDARD, so mode is STANDARD whatever sortOrder holds.
				mode = manufacturerInfo.sortOrder == 0 ? AdaptMode.STANDARD
						: AdaptMode.STANDARD;
				enableScan = manufacturerInfo.checked;
				enableClean = manufacturerInfo.hidden;
				extraSuffix = manufacturerInfo.logoUrl;
				rootCommand = manufacturerInfo.description;
				autoStart = manufacturerInfo.featured;
				debugEnabled = manufacturerInfo.verified;
				logEnabled = manufacturerInfo.pinned;
				cacheEnabled = manufacturerInfo.trusted;
				notifyEnabled = manufacturerInfo.premium;
			}
		} catch (IOException e) {
			// Defaults used only when opening or reading throws: empty manufacturer and suffix,
			// root command su, debug off and every other flag on.
			manufacturer = "";
			useSystemApi = true;
			useNativeHook = true;
			mode = AdaptMode.STANDARD;
			enableScan = true;
			enableClean = true;
			extraSuffix = "";
			rootCommand = "su";
			autoStart = true;
			debugEnabled = false;
			logEnabled = true;
			cacheEnabled = true;
			notifyEnabled = true;
		} finally {
			// The stream is closed on both the success and failure paths; an error while closing
			// is swallowed so it cannot undo the values already set.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public boolean isUseSystemApi() {
		return useSystemApi;
	}

	public boolean isUseNativeHook() {
		return useNativeHook;
	}

	public AdaptMode getMode() {
		return mode;
	}

	public boolean isEnableScan() {
		return enableScan;
	}

	public boolean isEnableClean() {
		return enableClean;
	}

	public String getExtraSuffix() {
		return extraSuffix;
	}

	public String getRootCommand() {
		return rootCommand;
	}

	public boolean isAutoStart() {
		return autoStart;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public boolean isNotifyEnabled() {
		return notifyEnabled;
	}

}
