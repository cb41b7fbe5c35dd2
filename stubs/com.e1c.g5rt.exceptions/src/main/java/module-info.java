// Stand-in for the outside module com.e1c.g5rt.exceptions.
module com.e1c.g5rt.exceptions {
	exports com.e1c.g5rt.exceptions.model;
}
