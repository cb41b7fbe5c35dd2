// Stand-in for the outside module com.e1c.g5rt.exceptions.
package com.e1c.g5rt.exceptions.model;

import java.util.UUID;

public final class ExceptionErrorId {

	private ExceptionErrorId() {
	}

	public static String generateErrorId() {
		return UUID.randomUUID().toString();
	}
}
