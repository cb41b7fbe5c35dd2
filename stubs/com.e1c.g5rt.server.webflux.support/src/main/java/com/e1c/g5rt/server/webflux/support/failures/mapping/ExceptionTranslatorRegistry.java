// Stand-in for the outside module com.e1c.g5rt.server.webflux.support.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExceptionTranslatorRegistry {

	private final Map<Class<? extends Throwable>, ExceptionTranslator> translators = new ConcurrentHashMap<>();

	public void register(Class<? extends Throwable> throwableClass, ExceptionTranslator translator) {
		translators.put(throwableClass, translator);
	}

	public ExceptionTranslator getTranslator(Throwable throwable) {
		return translators.get(throwable.getClass());
	}
}
