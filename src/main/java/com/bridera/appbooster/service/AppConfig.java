/*
 * Loads app settings once, lazily, from an encrypted config.properties asset and serves them
 * through getters. getInstance builds the single instance from the application context. The
 * constructor first gives every field a default, then decrypts the whole asset and parses it as
 * Properties, overwriting fields key by key. The nested constant classes hold platform strings and
 * precomputed hashes that the hash getters' results can be compared against.
 */
package com.bridera.appbooster.service;

import android.content.Context;
import android.content.res.AssetManager;

import com.tencent.tccdb.TccCryptor;
import com.bridera.appbooster.server.base.QQSecureApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.lock.Tools;

public final class AppConfig {
	public static final class PlatformNames {
		public static final String DEFAULT = "default";
		public static final String HTC = "htc";
		public static final String SAMSUNG = "samsung";
		public static final String LEPHONE = "lephone";
		public static final String JINLI = "jinli";
		public static final String HUAWEI = "huawei";
		public static final String ZTE = "ZTE";
		public static final String MEIZU = "MeiZu";
		public static final String MARKET = "market";
		public static final String PHILIPS = "philips";
		public static final String TIANYU = "tianyu";
		public static final String MOTO = "moto";
		public static final String KONKA = "konka";
		public static final String APP_CHINA = "app_china";
		public static final String DUALSIMMTK = "dualsimmtk";
		public static final String CHINA_TELECOM = "chinaTelecom";
		public static final String JINSHAN = "jinshan";
	}

	public static final class VersionCodes {
		public static final String PHONE = "201";
		public static final String VERSION_202 = "202";
	}

	/**
	 * Each hash is of a sub-platform code followed by a platform name, the same concatenation
	 * getPlatformKeyHash hashes: "201" plus "default" gives "201default", matching
	 * HASH_201_DEFAULT.
	 */
	public static final class PlatformHashes {
		public static final int HASH_201_DEFAULT = "201default".hashCode();
		public static final int HASH_201_HTC = "201htc".hashCode();
		public static final int HASH_201_SAMSUNG = "201samsung".hashCode();
		public static final int HASH_201_LEPHONE = "201lephone".hashCode();
		public static final int HASH_201_JINLI = "201jinli".hashCode();
		public static final int HASH_201_HUAWEI = "201huawei".hashCode();
		public static final int HASH_201_ZTE = "201ZTE".hashCode();
		public static final int HASH_201_MEIZU = "201MeiZu".hashCode();
		public static final int HASH_201_MARKET = "201market".hashCode();
		public static final int HASH_201_PHILIPS = "201philips".hashCode();
		public static final int HASH_201_TIANYU = "201tianyu".hashCode();
		public static final int HASH_201_MOTO = "201moto".hashCode();
		public static final int HASH_201_KONKA = "201konka".hashCode();
		public static final int HASH_201_APP_CHINA = "201app_china".hashCode();
		public static final int HASH_201_DUALSIMMTK = "201dualsimmtk".hashCode();
		public static final int HASH_201_CHINA_TELECOM = "201chinaTelecom".hashCode();
		public static final int HASH_201_JINSHAN = "201jinshan".hashCode();

		public static final int HASH_202_DEFAULT = "202default".hashCode();
	}

	private static AppConfig instance = null;

	/**
	 * Synchronized so that concurrent first callers build only one instance; the first call pays
	 * for the asset read and decryption.
	 */
	public synchronized static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig(QQSecureApplication.getContext());
		}
		return instance;
	}

	/**
	 * Keys looked up in the decrypted file; getProperty returns null for an absent key, and that
	 * null is stored as-is in build, lc, channel, oms, subPlatform and debug.
	 */
	private final String keyOms;
	private final String keySubPlatform;
	private final String keyChannel;
	private final String keyLc;
	private final String VERSION;
	private final String keyBuild;
	private final String keyDebug;
	private final String keyRuleStoreTime;
	private final String keyFakeVersion;
	private final String keyToolWandoujia;

	private String appVersion;
	private String fakeVersion;

	private String build;

	private String lc;
	private String channel;
	private String oms;
	private String subPlatform;

	private String debug;
	private boolean toolWandoujia;
	private int ruleStoreTime;

	private AppConfig(Context context) {
		keyOms = "oms";
		keySubPlatform = "sub_platform";
		keyChannel = "channel";
		keyLc = "lc";
		VERSION = "version";
		keyBuild = "build";
		keyDebug = "debug";
		keyRuleStoreTime = "rule_store_time";
		keyFakeVersion = "fake_version";
		keyToolWandoujia = "tool_wandoujia";

		// Set before any I/O so that each field holds a value if opening or reading the asset
		// throws.
		appVersion = "0.0";
		this.fakeVersion = "0.0";
		build = "0";
		lc = "null";
		channel = "null";
		oms = PlatformNames.DEFAULT;
		subPlatform = VersionCodes.PHONE;
		debug = "false";
		toolWandoujia = true;
		ruleStoreTime = 0;

		AssetManager am = context.getAssets();
		InputStream inputStream = null;
		try {
			inputStream = am.open("config.properties");
			byte[] buff = new byte[1024];
			ByteArrayOutputStream bytesOutOutputStream = new ByteArrayOutputStream();
			int n = 0;
			// Buffers the whole asset because decryption takes one complete byte array; read
			// returns -1 at end of stream, which ends the loop.
			while ((n = inputStream.read(buff)) > 0) {
				bytesOutOutputStream.write(buff, 0, n);
			}
			// the bundled config file is encrypted
			byte[] configBuff = TccCryptor.decrypt(context,
					bytesOutOutputStream.toByteArray(), null);
			bytesOutOutputStream.close();
			Properties props = new Properties();
			props.load(new ByteArrayInputStream(configBuff));
			appVersion = Tools.getVersionName();
			build = props.getProperty(keyBuild);
			lc = props.getProperty(keyLc);
			channel = props.getProperty(keyChannel);
			oms = props.getProperty(keyOms);
			subPlatform = props.getProperty(keySubPlatform);
			String toolWandoujiaValue = props.getProperty(keyToolWandoujia);
			// An absent or empty value keeps the default true; "0" gives false, any other value
			// true.
			if (null != toolWandoujiaValue && !toolWandoujiaValue.equals("")) {
				if (toolWandoujiaValue.equals("0")) {
					toolWandoujia = false;
				} else {
					toolWandoujia = true;
				}
			}
			ruleStoreTime = Integer
					.parseInt(props.getProperty(keyRuleStoreTime));
			if (null != props.getProperty(keyFakeVersion)) {
				// Properties.load decodes a byte stream as ISO-8859-1, so turning the value back
				// into those bytes and decoding them as UTF-8 recovers UTF-8 text stored raw in
				// the file.
				fakeVersion = new String(props.getProperty(keyFakeVersion)
						.getBytes("ISO-8859-1"), "UTF8");
			}
			debug = props.getProperty(keyDebug);
		} catch (IOException e) {
			oms = PlatformNames.DEFAULT;
			subPlatform = VersionCodes.PHONE;
			appVersion = "0.0.0";
			fakeVersion = "0.0.0";
			build = "0";
			lc = "error";
			channel = "error";
			ruleStoreTime = 0;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String getBuild() {
		return build;
	}

	public String getChannel() {
		return channel;
	}

	public String getLc() {
		return lc;
	}

	public String getOms() {
		return oms;
	}

	public String getFakeVersion() {
		return fakeVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	// always reports the phone sub-platform, whatever the config says
	private String getSubPlatform() {
		// Also overwrites the field, so any value read from the file is lost after the first call.
		subPlatform = VersionCodes.PHONE;

		return subPlatform;
	}

	public int getSubPlatformHash() {
		return getSubPlatform().hashCode();
	}

	public String getOmsName() {
		return oms;
	}

	public int getOmsHash() {
		return getOmsName().hashCode();
	}

	/**
	 * Sub-platform comes first, then oms; with oms "default" the result equals HASH_201_DEFAULT,
	 * and a null oms hashes as "201null".
	 */
	public int getPlatformKeyHash() {
		return (getSubPlatform() + getOmsName()).hashCode();
	}

	public int getRuleStoreTime() {
		return ruleStoreTime;
	}

	public boolean isDebug() {
		// A missing debug key (null) counts as on, as does "1"; any other string, including "true"
		// or the default "false", gives false.
		return debug == null || debug.equals("1") ? Boolean.TRUE : Boolean.FALSE;
	}

	public boolean isToolWandoujia() {
		return toolWandoujia;
	}
}
