// Stand-in for the outside module com.e1c.g5i18n.
package com.e1c.g5.i18n;

import java.util.Locale;
import java.util.Set;

public final class ThreadLocaleManager {

	public static final Locale DEFAULT_FALLBACK = Locale.ENGLISH;

	private static final Set<String> SUPPORTED_LANGUAGES = Set.of("en", "ru");

	private static final ThreadLocal<Locale> LOCALE = ThreadLocal.withInitial(() -> DEFAULT_FALLBACK);

	private ThreadLocaleManager() {
	}

	public static Locale getLocale() {
		return LOCALE.get();
	}

	public static void setAllowableLocale(Locale locale, Locale fallback)
			throws NotSupportedLocaleException {
		if (SUPPORTED_LANGUAGES.contains(locale.getLanguage())) {
			LOCALE.set(locale);
		} else if (SUPPORTED_LANGUAGES.contains(fallback.getLanguage())) {
			LOCALE.set(fallback);
		} else {
			throw new NotSupportedLocaleException("Neither " + locale + " nor " + fallback + " is supported");
		}
	}
}
