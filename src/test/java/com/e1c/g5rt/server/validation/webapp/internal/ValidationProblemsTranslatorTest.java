/*
 * Tests the library's ValidationProblemsException translator by building a Spring context that
 * scans the webapp package and supplies a registry and two ErrorCodeMappers, declared in the
 * reverse of their @Order. The context and the translator taken from its registry are static and
 * shared by every test, which then calls toResponseEntity and isServerFailure directly with a mock
 * exchange. The mappers overlap on code 1 (400 from the first, 409 from the second), so the
 * expected 400 shows that @Order, not declaration order, decides. Codes 2 and 3 show the
 * fall-through: 2 is known only to the second mapper, while 3 and a null code reach the default
 * 500 failure.
 */
package com.e1c.g5rt.server.validation.webapp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5.i18n.ThreadLocaleManager;
import com.e1c.g5rt.server.validation.api.ValidationError;
import com.e1c.g5rt.server.validation.api.ValidationProblemsException;
import com.e1c.g5rt.server.validation.api.ValidationResult;
import com.e1c.g5rt.server.validation.webapp.ErrorCodeMapper;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ExceptionTranslator;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ExceptionTranslatorRegistry;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ResponseException;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.server.MockServerWebExchange;

/**
 * Each job of the library through a Spring context that joins it as the web server does.
 */
class ValidationProblemsTranslatorTest {

	/**
	 * The server's part: the registry and two ordered mappers, declared in the reverse order.
	 */
	@ComponentScan("com.e1c.g5rt.server.validation.webapp")
	static class Server {

		/**
		 * The scanned translator registers into this bean at context startup.
		 */
		@Bean
		ExceptionTranslatorRegistry registry() {
			return new ExceptionTranslatorRegistry();
		}

		@Bean
		@Order(2)
		ErrorCodeMapper secondMapper() {
			// Also claims code 1, but @Order(2) puts it after firstMapper, so it only decides code
			// 2.
			return code -> code <= 2 ? () -> HttpStatus.CONFLICT : null;
		}

		@Bean
		@Order(1)
		ErrorCodeMapper firstMapper() {
			return code -> code == 1 ? () -> HttpStatus.BAD_REQUEST : null;
		}
	}

	/**
	 * Started once at class load and shared by all tests.
	 */
	private static final AnnotationConfigApplicationContext CONTEXT =
			new AnnotationConfigApplicationContext(Server.class);

	/**
	 * The registry is keyed by the exception, so any ValidationProblemsException, here one with
	 * code 1, finds the translator.
	 */
	private static final ExceptionTranslator TRANSLATOR =
			CONTEXT.getBean(ExceptionTranslatorRegistry.class).getTranslator(problem(1));

	@Test
	void registersTranslatorAtStartup() {
		assertSame(CONTEXT.getBean("Validation.ValidationProblemsExceptionTranslator"), TRANSLATOR);
	}

	@Test
	void firstOrderedMapperThatKnowsTheCodeGivesStatus() {
		// No Accept-Language value is given, so the English text is the message; mapped failures
		// carry no errorId.
		final ResponseException body = assertResponse(HttpStatus.BAD_REQUEST, problem(1));
		assertEquals("Error", body.message());
		assertNull(body.errorId());
		// Code 2: firstMapper returns null, secondMapper claims it, giving 409.
		assertResponse(HttpStatus.CONFLICT, problem(2));
	}

	@Test
	void unknownOrMissingCodeGivesDefaultFailureWithErrorId() {
		assertNotNull(assertResponse(HttpStatus.INTERNAL_SERVER_ERROR, problem(3)).errorId());
		// The cast makes varargs pass one null code instead of a null array.
		assertNotNull(assertResponse(HttpStatus.INTERNAL_SERVER_ERROR, problem((Integer) null)).errorId());
	}

	@Test
	void onlyFirstErrorDecides() {
		// Codes 3 then 1: only the first error counts, so 3 gives 500 though 1 is mapped.
		assertResponse(HttpStatus.INTERNAL_SERVER_ERROR, problem(3, 1));
	}

	@Test
	void firstSupportedAcceptedLocaleGivesLocalizedMessage() {
		// Saved to check that translation restores the thread locale afterwards.
		final Locale before = ThreadLocaleManager.getLocale();
		// fr is unsupported, so ru, the next accepted language, is chosen ahead of en; the plain
		// message stays English.
		final ResponseException body = translate(problem(1), "fr, ru;q=0.5, en;q=0.1").getBody();
		assertEquals(new Locale("ru"), body.locale());
		assertEquals("Ошибка", body.localizedMessage());
		assertEquals("Error", body.message());
		assertEquals(before, ThreadLocaleManager.getLocale());
	}

	@Test
	void unsupportedOrMalformedAcceptLanguageGivesEnglishOnly() {
		// "fr" names no supported language and ";;;" cannot be parsed; both leave locale and
		// localized text null.
		for (String header : List.of("fr", ";;;")) {
			final ResponseException body = translate(problem(1), header).getBody();
			assertEquals("Error", body.message());
			assertNull(body.locale());
			assertNull(body.localizedMessage());
		}
	}

	@Test
	void serverFailureOnlyWhereDefaultFailureApplies() {
		// True for code 3, which falls to the default failure, and false for mapped code 1.
		assertTrue(TRANSLATOR.isServerFailure(problem(3)));
		assertFalse(TRANSLATOR.isServerFailure(problem(1)));
	}

	@Test
	void rejectsOtherThrowablesAndSuccessfulResults() {
		final RuntimeException other = new RuntimeException();
		// Any throwable other than ValidationProblemsException is rejected with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> TRANSLATOR.isServerFailure(other));
		assertThrows(IllegalArgumentException.class, () -> translate(other));
		// No errors means no first error to map, which both methods reject with
		// IllegalStateException.
		final ValidationProblemsException successful = problem();
		assertThrows(IllegalStateException.class, () -> TRANSLATOR.isServerFailure(successful));
		assertThrows(IllegalStateException.class, () -> translate(successful));
	}

	/**
	 * One error per code, each with the same message supplier that reads the thread locale when
	 * called.
	 */
	private static ValidationProblemsException problem(Integer... codes) {
		final ValidationError[] errors = new ValidationError[codes.length];
		for (int i = 0; i < codes.length; i++) {
			errors[i] = new ValidationError(codes[i],
					() -> "ru".equals(ThreadLocaleManager.getLocale().getLanguage()) ? "Ошибка" : "Error");
		}
		return new ValidationProblemsException(new ValidationResult(errors));
	}

	private static ResponseEntity<ResponseException> translate(Throwable throwable,
			String... acceptLanguage) {
		// An empty accepted-locale list leaves the Accept-Language header values given here to
		// decide the language.
		return TRANSLATOR.toResponseEntity(throwable, List.of(), MockServerWebExchange.from(
				MockServerHttpRequest.get("/").header(HttpHeaders.ACCEPT_LANGUAGE, acceptLanguage)));
	}

	/**
	 * Returns the body so callers can check message and errorId further.
	 */
	private static ResponseException assertResponse(HttpStatus status, ValidationProblemsException problem) {
		final var response = translate(problem);
		assertEquals(status, response.getStatusCode());
		return response.getBody();
	}
}
