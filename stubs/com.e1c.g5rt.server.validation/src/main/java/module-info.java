// Stand-in for the outside module com.e1c.g5rt.server.validation.
module com.e1c.g5rt.server.validation {
	requires transitive com.e1c.g5i18n;

	exports com.e1c.g5rt.server.validation.api;
}
