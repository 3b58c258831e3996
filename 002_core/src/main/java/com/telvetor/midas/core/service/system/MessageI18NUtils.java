/*
 * Static helpers that fetch messages from one of two resource bundles, the system log bundle or
 * the server resource bundle, always with the English locale held in SERVER_LOCALE. Optional args
 * go through to ServerI18NUtils unchanged; the one-argument forms pass null.
 */
package com.telvetor.midas.core.service.system;

import com.telvetor.midas.core.common.util.ServerI18NUtils;

import java.util.Locale;

public class MessageI18NUtils {
  // default to English
  private static java.util.Locale SERVER_LOCALE = java.util.Locale.ENGLISH;
  private static final String LOCALE_FILE = "com.telvetor.midas.core.service.system.bundle.systemlog";
  private static final String SERVER_RESOURCE_FILE = "com.telvetor.midas.core.service.serverresource";

  public static String getMessage(String key) {
    return ServerI18NUtils.buildI18NMessage(SERVER_LOCALE, LOCALE_FILE, key, null);
  }

  public static String getMessage(String key, String[] args) {
    return ServerI18NUtils.buildI18NMessage(SERVER_LOCALE, LOCALE_FILE, key, args);
  }

  public static String getServerMessage(String key) {
    return ServerI18NUtils.buildI18NMessage(SERVER_LOCALE, SERVER_RESOURCE_FILE, key, null);
  }

  public static String getServerMessage(String key, String[] args) {
    return ServerI18NUtils.buildI18NMessage(SERVER_LOCALE, SERVER_RESOURCE_FILE, key, args);
  }
}
