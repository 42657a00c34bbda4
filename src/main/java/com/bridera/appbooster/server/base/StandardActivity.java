package com.bridera.appbooster.server.base;

/**
 * The activity that hosts a plugin page; everything is in BasePluginActivity.
 */
public class StandardActivity extends BasePluginActivity {
}
