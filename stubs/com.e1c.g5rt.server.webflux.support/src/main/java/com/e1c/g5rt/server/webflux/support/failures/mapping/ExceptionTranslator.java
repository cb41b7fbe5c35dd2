// Stand-in for the outside module com.e1c.g5rt.server.webflux.support.
package com.e1c.g5rt.server.webflux.support.failures.mapping;

import java.util.List;
import java.util.Locale;

import org.springframework.http.ResponseEntity;
import org.springframework.web.server.ServerWebExchange;

public interface ExceptionTranslator {

	ResponseEntity<ResponseException> toResponseEntity(Throwable throwable, List<Locale> acceptedLocales,
			ServerWebExchange serverHttpExchange);

	boolean isServerFailure(Throwable throwable);
}
