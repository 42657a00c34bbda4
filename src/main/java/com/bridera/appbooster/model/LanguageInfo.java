package com.bridera.appbooster.model;

/**
 * One entry of the language list (res/xml/lang.xml): name is the language code stored as the
 * current language (e.g. "en"), shortCode the name shown; status 1 is built in, 2 imported;
 * order is the list position.
 */
public class LanguageInfo {
    public String name;
    public String shortCode;
    public int status;
    public int order;
}
