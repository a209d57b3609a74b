/*
 * Carries the bearer token returned by signup and signin.
 */
package io.gardelin.dtos;

public record JwtAuthenticationResponse(String token) {
    public String getToken() {
        return this.token;
    }
}
