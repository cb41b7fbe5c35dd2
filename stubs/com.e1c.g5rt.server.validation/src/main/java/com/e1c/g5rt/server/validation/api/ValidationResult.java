// Stand-in for the outside module com.e1c.g5rt.server.validation.
package com.e1c.g5rt.server.validation.api;

import java.util.Optional;

public class ValidationResult {

	private final ValidationError[] errors;

	public ValidationResult(ValidationError... errors) {
		this.errors = errors.clone();
	}

	public Optional<ValidationError> getFirstError() {
		return errors.length == 0 ? Optional.empty() : Optional.of(errors[0]);
	}
}
