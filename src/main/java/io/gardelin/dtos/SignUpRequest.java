/*
 * Holds the username and plain password for AuthenticationService.signup, which hashes the
 * password.
 */
package io.gardelin.dtos;

public record SignUpRequest(String username, String password) {
}
