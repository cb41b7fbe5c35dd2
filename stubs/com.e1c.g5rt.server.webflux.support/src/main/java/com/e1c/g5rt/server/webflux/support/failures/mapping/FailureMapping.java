// Stand-in for the outside module com.e1c.g5rt.server.webflux.support.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import org.springframework.http.HttpStatus;

public interface FailureMapping {

	HttpStatus getHttpStatus();
}
