/*
 * Registered as a Spring component, this filter runs once per request. It passes each request down
 * the chain wrapped in HttpServletSanitizedParamRequest, so later filters and controllers receive
 * the wrapper rather than the raw request. The response passes through unchanged.
 */
package io.gardelin.filters;

import io.gardelin.wrappers.HttpServletSanitizedParamRequest;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class SanitizeFilter extends OncePerRequestFilter {
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        filterChain.doFilter(new HttpServletSanitizedParamRequest(request), response);
    }
}
