/*
 * A Spring Boot WebFlux server answers GET /greet with a greeting, or with a
 * ValidationProblemsException whose first error carries a code and an English or Russian message.
 * The scan of the library's webapp package, together with the registry bean declared here, lets
 * the library's translator be found by the route's error handler; the test of that translator
 * shows it registering itself at startup. The onError branch asks the registry for a translator
 * and turns the exception into a status and a ResponseException body. The translator picks the
 * status from the ErrorCodeMapper beans; a code that no mapper knows falls to the default failure,
 * and only that failure is logged.
 */
package example;

import com.e1c.g5.i18n.ThreadLocaleManager;
import com.e1c.g5rt.server.validation.api.ValidationError;
import com.e1c.g5rt.server.validation.api.ValidationProblemsException;
import com.e1c.g5rt.server.validation.api.ValidationResult;
import com.e1c.g5rt.server.validation.webapp.ErrorCodeMapper;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ExceptionTranslator;
import com.e1c.g5rt.server.webflux.support.failures.mapping.ExceptionTranslatorRegistry;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerResponse;

import reactor.core.publisher.Mono;

/**
 * Does the web server's part for the library: scans its components, holds the registry that
 * receives its translator, and answers {@code GET /greet?name=…} through it.
 */
@SpringBootApplication(scanBasePackages = {"example", "com.e1c.g5rt.server.validation.webapp"})
public class GreetingServer {

	// Used only for failures the translator reports as server failures.
	private static final Logger LOG = LoggerFactory.getLogger(GreetingServer.class);

	public static void main(String[] args) {
		SpringApplication.run(GreetingServer.class, args);
	}

	// The library's translator registers itself into this bean; without it, the onError predicate
	// finds no translator and errors pass through unhandled.
	@Bean
	ExceptionTranslatorRegistry exceptionTranslatorRegistry() {
		return new ExceptionTranslatorRegistry();
	}

	/**
	 * Code 1 is a bad request; other codes are left to the default failure.
	 */
	@Bean
	ErrorCodeMapper errorCodeMapper() {
		// A non-null FailureMapping claims the code, and null lets later mappers or the default
		// failure decide, so code 2 from the length check gets the default failure.
		return code -> code == 1 ? () -> HttpStatus.BAD_REQUEST : null;
	}

	@Bean
	RouterFunction<ServerResponse> routes(ExceptionTranslatorRegistry registry) {
		return RouterFunctions.route().GET("/greet", request -> {
			// A missing parameter becomes an empty string, so the blank check below covers both
			// cases.
			final String name = request.queryParam("name").orElse("");
			// Whitespace-only names such as "   " count as blank too.
			if (name.isBlank()) {
				// The exception is returned through Mono.error rather than thrown, so the onError
				// branch below sees it.
				return Mono.error(problem(1, "Name is required", "Имя обязательно"));
			}
			// Counts UTF-16 chars: a 20-char name passes and a 21-char name fails.
			if (name.length() > 20) {
				return Mono.error(problem(2, "Name is too long", "Имя слишком длинное"));
			}
			return ServerResponse.ok().bodyValue("Hello, " + name);
		}).onError(error -> registry.getTranslator(error) != null, (error, request) -> {
			// Cannot be null here, because the onError predicate made the same lookup on the same
			// registry.
			final ExceptionTranslator translator = registry.getTranslator(error);
			// Mapped client errors such as code 1 are not logged; the default failure, which a
			// code-2 problem gets here, is logged with its stack trace.
			if (translator.isServerFailure(error)) {
				LOG.error("Request {} failed", request.path(), error);
			}
			// The accepted-locale list is empty, so the response language comes from the
			// exchange's Accept-Language header, as the translator test shows.
			final var response = translator.toResponseEntity(error, List.of(), request.exchange());
			// Copies the ResponseEntity's status and body into a WebFlux response.
			return ServerResponse.status(response.getStatusCode()).bodyValue(response.getBody());
		}).build();
	}

	// The message supplier reads the thread locale only when called, so the translator can set the
	// locale before asking for the localized text.
	private static ValidationProblemsException problem(int code, String english, String russian) {
		return new ValidationProblemsException(new ValidationResult(new ValidationError(code,
				() -> "ru".equals(ThreadLocaleManager.getLocale().getLanguage()) ? russian : english)));
	}
}
