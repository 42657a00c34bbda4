package com.tencent.tmsecure.common;

import android.content.Context;

import com.bridera.appbooster.server.base.QQSecureApplication;
import com.bridera.appbooster.service.AppConfig;

import java.util.HashMap;

import app.lock.Tools;

/**
 * The SDK's view of the host application: its context and the environment values (channel, lc,
 * build, sub platform and the version parts) that the SDK reports to the cloud.
 */
public final class TMSApplication {
    private static HashMap<String, String> sEnvMap;

    public static Context getApplicaionContext() {
        return QQSecureApplication.getContext();
    }

    private static synchronized HashMap<String, String> getEnvMap() {
        if (sEnvMap == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            AppConfig config = AppConfig.getInstance();
            map.put("channel", config.getChannel());
            map.put("lc", config.getLc());
            map.put("build", config.getBuild());
            map.put("sub_platform", AppConfig.VersionCodes.PHONE);
            // The version name "major.minor.hotfix" gives pversion, cversion and hotfix.
            String[] parts = String.valueOf(Tools.getVersionName()).split("\\.");
            String[] keys = {"pversion", "cversion", "hotfix"};
            for (int i = 0; i < keys.length && i < parts.length; i++) {
                map.put(keys[i], parts[i]);
            }
            sEnvMap = map;
        }
        return sEnvMap;
    }

    public static String getStrFromEnvMap(String key) {
        return getEnvMap().get(key);
    }

    /** 0 when the value is missing or not a number. */
    public static int getIntFromEnvMap(String key) {
        try {
            return Integer.parseInt(getEnvMap().get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
