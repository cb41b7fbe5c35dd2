// Stand-in for the outside module com.e1c.g5rt.server.validation.
package com.e1c.g5rt.server.validation.api;

public class ValidationProblemsException extends RuntimeException {

	private final transient ValidationResult validationResult;

	public ValidationProblemsException(ValidationResult validationResult) {
		this.validationResult = validationResult;
	}

	public ValidationResult getValidationResult() {
		return validationResult;
	}
}
