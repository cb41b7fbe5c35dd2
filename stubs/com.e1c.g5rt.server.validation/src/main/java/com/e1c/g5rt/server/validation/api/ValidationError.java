// Stand-in for the outside module com.e1c.g5rt.server.validation.
package com.e1c.g5rt.server.validation.api;

import com.e1c.g5.i18n.ILocalizedStringSupplier;

import java.util.Optional;

public class ValidationError {

	private final Integer errorCode;

	private final ILocalizedStringSupplier message;

	public ValidationError(Integer errorCode, ILocalizedStringSupplier message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public Optional<Integer> getErrorCode() {
		return Optional.ofNullable(errorCode);
	}

	public ILocalizedStringSupplier getMessage() {
		return message;
	}
}
