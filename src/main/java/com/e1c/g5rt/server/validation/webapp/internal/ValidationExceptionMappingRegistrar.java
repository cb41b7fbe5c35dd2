package com.e1c.g5rt.server.validation.webapp.internal;

import com.e1c.g5rt.server.validation.api.ValidationProblemsException;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ExceptionTranslatorRegistry;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registers D-Validation {@link ValidationProblemsException}
 * handler at the D-Platform WebFlux server.
 */
@SuppressWarnings("unused")
@Component("Validation.ExceptionMapping")
public class ValidationExceptionMappingRegistrar implements InitializingBean {

	@Autowired
	private ExceptionTranslatorRegistry registry;

	@Autowired
	private ValidationProblemsTranslator translator;

	/**
	 * Registers {@link #translator} as a {@link ValidationProblemsException} handler.
	 */
	@Override
	public void afterPropertiesSet() {
		// Spring calls this only after both fields are injected, so the translator is registered
		// once, at context startup, before any request is handled.
		registry.register(ValidationProblemsException.class, translator);
	}
}
