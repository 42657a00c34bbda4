/*
 * Keeps one lazily created instance that maps keywords to text for the current app language, and
 * only zh and ja are supported. getDictionary reloads the map through ConfigLoader only when the
 * language differs from the one last loaded. It returns null for any other language, and lookup
 * then returns null too.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import android.content.Context;

import com.tencent.tmsecure.common.TMSApplication;

import java.util.HashMap;
import java.util.HashSet;

import app.lock.ConfigLoader;
import app.lock.DataFileTable;
import app.lock.LocaleUtils;

public class LocaleDictionary {
    private static LocaleDictionary instance;

    private String currentLang = null;
    private HashMap<String, String> dictionary = null;

    private HashSet<String> supportedLangs = new HashSet<String>();
    private LocaleDictionary() {
        supportedLangs.add("zh");
        supportedLangs.add("ja");
    }

    public static LocaleDictionary getInstance() {
        if (instance == null) {
            instance = new LocaleDictionary();
        }

        return instance;
    }

    /**
     * Goes through getInstance rather than this object, so every call uses the one shared cache.
     */
    public String lookup(String keyword) {
        HashMap<String, String> dict = getInstance().getDictionary();
        if (dict != null) {
            return dict.get(keyword);
        }

        return null;
    }

    public HashMap<String, String> getDictionary() {
        String lang = LocaleUtils.getCurrentLanguage();
        if (!supportedLangs.contains(lang)) {
            return null;
        }

        // A null currentLang never equals lang, so the first call always loads; loadDictionary
        // sets currentLang before it loads.
        if (!lang.equals(currentLang)) {
            dictionary = loadDictionary(lang);
        }

        return dictionary;
    }

    private HashMap<String, String> loadDictionary(String lang) {
        currentLang = lang;

        int langId = toLangId(currentLang);
        Context context = TMSApplication.getApplicaionContext();
        HashMap<String, String> dict = ConfigLoader.load(context, langId);

        return dict;
    }

    private int toLangId(String lang){
    	return DataFileTable.fileIdForLanguage(lang);
    }

}
