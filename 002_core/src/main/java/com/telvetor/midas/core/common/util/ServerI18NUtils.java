/*
 * Looks up a pattern by key in the ResourceBundle for the given base name and locale, then fills
 * its {0}, {1} placeholders through MessageFormat. A missing bundle or key throws
 * MissingResourceException.
 */
package com.telvetor.midas.core.common.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class ServerI18NUtils {

	public static String buildI18NMessage(Locale locale, String localeFile, String key, Object[] objects) {
		String pattern = getPattern(key, locale, localeFile);
		return formatString(pattern, objects);
	}

	public static String formatString(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}

	protected static String getPattern(String key, Locale locale, String localeFile) {

		ResourceBundle strings =
				ResourceBundle.getBundle(localeFile, locale);

		return strings.getString(key);
	}

}
