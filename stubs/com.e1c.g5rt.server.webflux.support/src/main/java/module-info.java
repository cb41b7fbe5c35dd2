// Stand-in for the outside module com.e1c.g5rt.server.webflux.support.
@SuppressWarnings("requires-transitive-automatic")
module com.e1c.g5rt.server.webflux.support {
	requires transitive spring.web;

	exports com.e1c.g5rt.server.webflux.support.failures.mapping;
}
