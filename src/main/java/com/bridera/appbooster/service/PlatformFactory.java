/*
 * Chooses one PlatformHandler per process by comparing AppConfig's platform key hash against a
 * chain of PlatformHashes constants, then caches the chosen handler in a static field. Every
 * handler class inherits isAllowed from DefaultPlatform, which returns true, except NoopPlatform,
 * which returns false. A hash that matches no constant throws, and because nothing is cached in
 * that case, every later call checks again and throws again.
 */
package com.bridera.appbooster.service;

import com.bridera.appbooster.service.AppConfig.PlatformHashes;

public class PlatformFactory {
	public static interface PlatformHandler {
		boolean isAllowed();
	}

	private static class DefaultPlatform implements PlatformHandler {

		@Override
		public boolean isAllowed() {
			return true;
		}

	}

	private static PlatformHandler instance;

	/**
	 * Lazily created on the first call; later calls return the cached handler without reading
	 * AppConfig again.
	 */
	public static PlatformHandler getPlatform() {
		if (instance == null) {
			int platform = AppConfig.getInstance().getPlatformKeyHash();
			if (platform == PlatformHashes.HASH_201_DEFAULT) {
				instance = new DefaultPlatform();
			} else if (platform == PlatformHashes.HASH_201_HTC) {
				instance = new NoopPlatform();
			} else if (platform == PlatformHashes.HASH_201_JINLI) {
				instance = new XiaomiPlatform();
			} else if (platform == PlatformHashes.HASH_201_LEPHONE) {
				instance = new OppoPlatform();
			} else if (platform == PlatformHashes.HASH_201_SAMSUNG) {
				instance = new GooglePlatform();
			} else if (platform == PlatformHashes.HASH_201_HUAWEI) {
				instance = new EmuiPlatform();
			} else if (platform == PlatformHashes.HASH_201_ZTE) {
				instance = new VivoPlatform();
			} else if (platform == PlatformHashes.HASH_201_PHILIPS) {
				instance = new ZtePlatform();
			} else if (platform == PlatformHashes.HASH_201_TIANYU) {
				instance = new SonyPlatform();
			} else if (platform == PlatformHashes.HASH_201_MARKET) {
				instance = new LenovoPlatform();
			} else if (platform == PlatformHashes.HASH_201_MOTO) {
				instance = new SamsungPlatform();
			} else if (platform == PlatformHashes.HASH_201_KONKA) {
				instance = new MeizuPlatform();
			} else if (platform == PlatformHashes.HASH_201_APP_CHINA) {
				instance = new HuaweiPlatform();
			} else if (platform == PlatformHashes.HASH_201_DUALSIMMTK) {
				instance = new AsusPlatform();
			} else if (platform == PlatformHashes.HASH_201_CHINA_TELECOM) {
				instance = new CoolpadPlatform();
			} else if(platform == PlatformHashes.HASH_202_DEFAULT){
				instance = new FallbackPlatform();
			} else {
				// instance stays null here, so the next call repeats the lookup and throws again.
				throw new RuntimeException("^^ no such PLATFORM_OEM");
			}
		}
		return instance;
	}

	private static class HuaweiPlatform extends DefaultPlatform {

	}

	private static class CoolpadPlatform extends DefaultPlatform {

	}

	private static class AsusPlatform extends DefaultPlatform {

	}

	private static class MeizuPlatform extends DefaultPlatform {

	}

	private static class SamsungPlatform extends DefaultPlatform {

	}

	/**
	 * Takes its isAllowed from XiaomiPlatform, which in turn inherits DefaultPlatform's true.
	 */
	private static class EmuiPlatform extends XiaomiPlatform {

	}

	private static class FallbackPlatform extends DefaultPlatform {

	}

	private static class LenovoPlatform extends DefaultPlatform {

	}

	private static class OppoPlatform extends DefaultPlatform {

	}

	private static class VivoPlatform extends DefaultPlatform {

	}

	private static class XiaomiPlatform extends DefaultPlatform {
	}

	private static class ZtePlatform extends DefaultPlatform {

	}

	private static class GooglePlatform extends DefaultPlatform {

	}

	private static class SonyPlatform extends DefaultPlatform {

	}

	/**
	 * The only handler whose isAllowed returns false; getPlatform picks it for HASH_201_HTC.
	 */
	private static class NoopPlatform extends DefaultPlatform {
		@Override
		public boolean isAllowed() {
			return false;
		}
	}
}
