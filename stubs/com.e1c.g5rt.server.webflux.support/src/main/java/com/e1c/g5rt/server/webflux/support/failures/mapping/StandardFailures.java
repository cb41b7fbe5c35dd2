// Stand-in for the outside module com.e1c.g5rt.server.webflux.support.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import org.springframework.http.HttpStatus;

public enum StandardFailures implements FailureMapping {
	DEFAULT_FAILURE(HttpStatus.INTERNAL_SERVER_ERROR);

	private final HttpStatus httpStatus;

	StandardFailures(HttpStatus httpStatus) {
		this.httpStatus = httpStatus;
	}

	@Override
	public HttpStatus getHttpStatus() {
		return httpStatus;
	}
}
