package com.e1c.g5rt.server.validation.webapp.internal;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5.i18n.ILocalizedStringSupplier;
import com.e1c.g5.i18n.NotSupportedLocaleException;
import com.e1c.g5.i18n.ThreadLocaleManager;
import com.e1c.g5rt.exceptions.model.ExceptionErrorId;
import com.e1c.g5rt.server.validation.api.ValidationError;
import com.e1c.g5rt.server.validation.api.ValidationProblemsException;
import com.e1c.g5rt.server.validation.webapp.ErrorCodeMapper;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ExceptionTranslator;
import com.e1c.g5rt.server.webflux.support.failures.mapping.FailureMapping;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ResponseException;
import com.e1c.g5rt.server.webflux.support.failures.mapping.StandardFailures;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;

/**
 * Translates D-Validation {@link ValidationProblemsException} to
 * D-Platform {@link ResponseException}.
 */
@Component("Validation.ValidationProblemsExceptionTranslator")
class ValidationProblemsTranslator implements ExceptionTranslator {

	private static final Logger LOG = LoggerFactory.getLogger(ValidationProblemsTranslator.class);

	/**
	 * Order sets precedence: the first mapper returning non-null wins.
	 */
	private final List<ErrorCodeMapper> errorCodeMappers;

	@Autowired
	ValidationProblemsTranslator(List<ErrorCodeMapper> errorCodeMappers) {
		this.errorCodeMappers = errorCodeMappers;
	}

	@Nonnull
	@Override
	public ResponseEntity<ResponseException> toResponseEntity(Throwable throwable,
											  List<Locale> ignoredAcceptedLocales,
											  ServerWebExchange serverHttpExchange) {
		// Any other throwable type fails with IllegalArgumentException instead of a
		// ClassCastException.
		checkValidationException(throwable);
		// Locales are read from the exchange's Accept-Language header, not from the passed list.
		return buildResponse(serverHttpExchange, (ValidationProblemsException) throwable);
	}

	@Override
	public boolean isServerFailure(Throwable throwable) {
		checkValidationException(throwable);
		// Only the first error decides the status. A missing code, or one no mapper knows, falls
		// back to DEFAULT_FAILURE, because a null from map() yields an empty Optional.
		return getFirstError((ValidationProblemsException) throwable).getErrorCode()
				.map(this::findFailureMapping).orElse(StandardFailures.DEFAULT_FAILURE)
				.getHttpStatus().is5xxServerError();
	}

	/**
	 * Parses the HTTP {@code Accept-Language} header and returns the requested locales.
	 *
	 *  <p>If the HTTP header cannot be parsed, a warning is logged and an empty {@link List}
	 * is returned.
	 *
	 * @param serverHttpExchange Server HTTP exchange, not {@code null}
	 * @return The locales chosen by the user, may be empty but never {@code null}
	 */
	@Nonnull
	private static List<Locale> getAcceptLocales(ServerWebExchange serverHttpExchange) {
		try {
			// A malformed header throws IllegalArgumentException. Catching it still lets the
			// validation response be built.
			return serverHttpExchange.getRequest().getHeaders().getAcceptLanguageAsLocales();
		} catch (IllegalArgumentException ex) {
			LOG.warn("Cannot parse requested {}: {}",
					HttpHeaders.ACCEPT_LANGUAGE,
					serverHttpExchange.getRequest().getHeaders().get(HttpHeaders.ACCEPT_LANGUAGE),
					ex);
			return List.of();
		}
	}

	@Nonnull
	private ResponseEntity<ResponseException> buildResponse(ServerWebExchange serverHttpExchange,
											  ValidationProblemsException ex) {
		final var firstError = getFirstError(ex);
		final var failure = firstError.getErrorCode()
				.map(this::findFailureMapping).orElse(StandardFailures.DEFAULT_FAILURE);

		// The English message is always set, even when no requested locale is supported.
		final ResponseException.Builder responseBodyBuilder =
				ResponseException.builder(failure).exception(ex)
						// Default English
						.message(getLocalizedMessage(firstError.getMessage(), Locale.ENGLISH));

		if (failure.getHttpStatus().is5xxServerError()) {
			// An error id is attached only to 5xx responses.
			responseBodyBuilder.errorId(ExceptionErrorId.generateErrorId());
		}

		// Locales are tried in header order. The first supported one supplies the localized
		// message; with none, the response carries only the English message.
		for (Locale locale : getAcceptLocales(serverHttpExchange)) {
			final String localizedMessage = getLocalizedMessage(firstError.getMessage(), locale);
			if (localizedMessage != null) {
				responseBodyBuilder.locale(locale).localizedMessage(localizedMessage);
				break;
			}
		}

		return new ResponseEntity<>(responseBodyBuilder.build(),
				failure.getHttpStatus());
	}

	/**
	 * Searches {@link #errorCodeMappers} for the first matching failure mapping entry or
	 * returns {@code null} if none matched.
	 *
	 * @param errorCode The validation error code
	 * @return The found failure mapping or {@code null}
	 */
	@Nullable
	private FailureMapping findFailureMapping(Integer errorCode) {
		// With no mappers registered this stays null, so the caller uses the default failure.
		FailureMapping result = null;
		for (ErrorCodeMapper mapper : errorCodeMappers) {
			result = mapper.mapErrorCode(errorCode);
			if (result != null) {
				break;
			}
		}

		return result;
	}

	/**
	 * Checks that {@code throwable} is a {@link ValidationProblemsException}
	 * or throws an exception.
	 *
	 * @param throwable The exception to check, not {@code null}
	 *
	 * @throws IllegalArgumentException When {@code throwable} is not a {@link ValidationProblemsException}
	 */
	private static void checkValidationException(Throwable throwable) {
		if (!(throwable instanceof ValidationProblemsException)) {
			throw new IllegalArgumentException("ValidationProblemsExceptionTranslator "
					+ "can only work with ValidationProblemsException but "
					+ throwable.getClass().getName() + " is provided", throwable);
		}
	}

	/**
	 * Extracts the first error from {@code validationProblems} that is later used in mapping.
	 *
	 * @param validationProblems The {@link ValidationProblemsException} to be translated,
	 *                           not {@code null}
	 * @return The first error from {@code validationProblems}, never {@code null}
	 * @throws IllegalStateException When {@code validationProblems} has a successful
	 *                               {@link ValidationProblemsException#getValidationResult() ValidationResult}
	 */
	@Nonnull
	private static ValidationError getFirstError(ValidationProblemsException validationProblems) {
		// A successful result has no first error, which is treated as a caller bug.
		return validationProblems.getValidationResult().getFirstError().orElseThrow(() ->
				new IllegalStateException("Cannot get first error of successful validation result"));
	}

	/**
	 * Translates {@link ValidationError}'s message into a final value to be
	 * used in a user response.
	 *
	 * @param idToTranslate    The {@link ILocalizedStringSupplier#get() id} to be translated
	 *                         into the final string
	 * @param requestedLocale  The locale to translate the message to
	 * @return The translated {@code id}, or {@code null} if the locale is not supported
	 */
	@Nullable
	private static String getLocalizedMessage(ILocalizedStringSupplier idToTranslate,
											  @Nonnull Locale requestedLocale) {
		// The thread locale is changed temporarily and must be restored, since the same thread
		// serves later work.
		final Locale currentLocale = ThreadLocaleManager.getLocale();
		try {
			// The requested locale is also its own fallback, so an unsupported one is rejected
			// rather than silently replaced.
			ThreadLocaleManager.setAllowableLocale(requestedLocale, requestedLocale);
		} catch (NotSupportedLocaleException e) {
			return null;
		}
		final String result = idToTranslate.get();

		try {
			// Restoring uses DEFAULT_FALLBACK, because the previous fallback was never saved. A
			// failure here is only logged, and the translated text is still returned.
			ThreadLocaleManager.setAllowableLocale(
					currentLocale, ThreadLocaleManager.DEFAULT_FALLBACK
			);
		} catch (NotSupportedLocaleException e) {
			LOG.warn("ThreadLocaleManager does not accept "
					+ "previous locale it's returned: {}", currentLocale, e);
		}

		return result;
	}
}
