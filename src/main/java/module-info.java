/**
 * Spring WebFlux support of {@link com.e1c.g5rt.server.validation D-Validation API}.
 */
@SuppressWarnings("requires-transitive-automatic")
module com.e1c.g5rt.server.validation.webapp {
	requires transitive com.e1c.annotations;

	requires transitive com.e1c.g5i18n;

	requires com.e1c.g5rt.server.validation;
	requires com.e1c.g5rt.exceptions;
	// Transitive because the exported ErrorCodeMapper returns FailureMapping from this module.
	requires transitive com.e1c.g5rt.server.webflux.support;

	requires spring.core;
	requires spring.beans;
	requires spring.context;
	requires org.slf4j;

	// Only ErrorCodeMapper's package is exported; the internal package stays hidden from other
	// modules.
	exports com.e1c.g5rt.server.validation.webapp;

	// Spring needs reflective access here to inject the @Autowired fields and call the
	// package-private translator constructor.
	opens com.e1c.g5rt.server.validation.webapp.internal to spring.core, spring.beans, spring.context;
}
