package com.e1c.g5rt.server.validation.webapp;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMapping;

/**
 * Maps the error code values used in D-Validation validation errors to
 * appropriate WebFlux
 * {@link FailureMapping failures} of a D-Platform
 * WebFlux server.
 */
public interface ErrorCodeMapper {

	/**
	 * Maps D-Validation error code to a matching D-Platform WebFlux failure mapping, or returns
	 * {@code null} if no mapping is known for the code.
	 *
	 * @param code the D-Validation error code to be mapped
	 * @return a WebFlux failure matching the D-Validation error code, or {@code null} if there
	 * is no appropriate mapping for the given code.
	 */
	@Nullable
	FailureMapping mapErrorCode(Integer code);
}
