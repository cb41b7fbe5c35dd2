// Stand-in for the outside module com.e1c.g5rt.server.webflux.support.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import java.util.Locale;

public record ResponseException(int status, String exception, String message, String errorId, Locale locale,
		String localizedMessage) {

	public static Builder builder(FailureMapping failure) {
		return new Builder(failure.getHttpStatus().value());
	}

	public static final class Builder {

		private final int status;

		private String exception;

		private String message;

		private String errorId;

		private Locale locale;

		private String localizedMessage;

		private Builder(int status) {
			this.status = status;
		}

		public Builder exception(Throwable exception) {
			this.exception = exception.getClass().getName();
			return this;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder errorId(String errorId) {
			this.errorId = errorId;
			return this;
		}

		public Builder locale(Locale locale) {
			this.locale = locale;
			return this;
		}

		public Builder localizedMessage(String localizedMessage) {
			this.localizedMessage = localizedMessage;
			return this;
		}

		public ResponseException build() {
			return new ResponseException(status, exception, message, errorId, locale, localizedMessage);
		}
	}
}
