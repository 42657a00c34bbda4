/*
 * Holds four result lists in one lazily created shared instance: software caches, system rubbish
 * types, APK entries and orphan caches. Each list starts empty. Each setter stores the list
 * reference it is given, so callers share whichever list object was set last.
 */
package com.bridera.appbooster.plugin.deepclean.service;

import com.bridera.appbooster.plugin.deepclean.model.APKModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.bridera.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;

import java.util.ArrayList;
import java.util.List;

public class RubbishDataHolder {
    private List<SoftwareCacheModel> softwareCaches;
    private List<SystemRubbishTypeModel> rubbishTypes;
    private List<APKModel> apks;
    private List<SoftwareCacheModel> orphanCaches;
    private static RubbishDataHolder instance;

    private RubbishDataHolder() {
        softwareCaches = new ArrayList<SoftwareCacheModel>();
        rubbishTypes = new ArrayList<SystemRubbishTypeModel>();
        apks = new ArrayList<APKModel>();
        orphanCaches = new ArrayList<SoftwareCacheModel>();
    }

    public static RubbishDataHolder getInstance() {
        if (instance == null) {
            instance = new RubbishDataHolder();
        }
        return instance;
    }

    /**
     * Getters and setters go through the static instance field rather than this, so getInstance
     * must have run first; since the constructor is private, every reference is that one instance
     * anyway.
     */
    public List<SoftwareCacheModel> getSoftwareCaches() {
        return instance.softwareCaches;
    }

    public void setSoftwareCaches(List<SoftwareCacheModel> softwareCaches) {
        instance.softwareCaches = softwareCaches;
    }

    public List<SystemRubbishTypeModel> getRubbishTypes() {
        return instance.rubbishTypes;
    }

    public void setRubbishTypes(List<SystemRubbishTypeModel> rubbishTypes) {
        instance.rubbishTypes = rubbishTypes;
    }

    public List<APKModel> getApks() {
        return instance.apks;
    }

    public void setApks(List<APKModel> apks) {
        instance.apks = apks;
    }

    public List<SoftwareCacheModel> getOrphanCaches() {
        return instance.orphanCaches;
    }

    public void setOrphanCaches(List<SoftwareCacheModel> orphanCaches) {
        instance.orphanCaches = orphanCaches;
    }

}
