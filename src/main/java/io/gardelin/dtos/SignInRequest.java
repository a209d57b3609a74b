/*
 * Holds the username and plain password that AuthenticationService.signin checks.
 */
package io.gardelin.dtos;

public record SignInRequest(String username, String password) {
}
