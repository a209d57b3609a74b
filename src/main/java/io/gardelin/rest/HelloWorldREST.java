/*
 * Serves a single GET endpoint at /api/v0/hello that answers with fixed plain text.
 */
package io.gardelin.rest;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
class HelloWorldREST {
	
	@GetMapping(value="/api/v0/hello")
	String hello() {
		return "Hello World";
	}

}
