/*
 * Lazily created singleton plugin component. getInstance builds it on first use, and release drops
 * the reference so the next getInstance creates a fresh one.
 */
package com.bridera.appbooster.plugin.deepclean.common;

import com.bridera.pluginsdk.PluginComponent;
import com.bridera.pluginsdk.PluginContext2;

public class DeepCleanPlugin extends PluginComponent
{
  private static DeepCleanPlugin instance;

  private DeepCleanPlugin() {
  }

  public static DeepCleanPlugin getInstance() {
    if (DeepCleanPlugin.instance == null) {
      DeepCleanPlugin.instance = new DeepCleanPlugin();
    }
    return DeepCleanPlugin.instance;
  }

  public static void release() {
    DeepCleanPlugin.instance = null;
  }

  @Override
  public void attach(final PluginContext2 pluginContext2) {
    // Only delegates to PluginComponent; no extra setup happens here.
    super.attach(pluginContext2);
  }
}
