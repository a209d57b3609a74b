/*
 * Turns a bearer token into a signed-in user for the current request, then always passes the
 * request on. A missing header, another scheme or an invalid token leaves the request anonymous,
 * and the authorization rules that run later decide whether that is allowed. The tests see 403 for
 * such requests to protected paths.
 */
package io.gardelin.filters;

import io.gardelin.managers.IGardeLinUserMngr;
import io.gardelin.managers.JwtService;
import io.gardelin.models.GardeLinUser;
import io.jsonwebtoken.JwtException;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

// signs in a request that carries a valid "Authorization: Bearer <token>"
public class JwtAuthenticationFilter extends OncePerRequestFilter {
    private final JwtService jwtService;
    private final IGardeLinUserMngr userMngr;

    public JwtAuthenticationFilter(final JwtService jwtService, final IGardeLinUserMngr userMngr) {
        this.jwtService = jwtService;
        this.userMngr = userMngr;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            try {
                // 7 is the length of the Bearer prefix, so Bearer abc yields the token abc. The
                // user is reloaded from the store, so the token's subject must still name an
                // existing user.
                GardeLinUser user = userMngr.loadUserByUsername(jwtService.extractUsername(header.substring(7)));
                // Credentials are null because the token already proved identity; the user's
                // authorities carry its permissions to the authorization rules.
                SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
            } catch (JwtException e) {
                // refused further on, as without a token
            }
        }
        filterChain.doFilter(request, response);
    }
}
