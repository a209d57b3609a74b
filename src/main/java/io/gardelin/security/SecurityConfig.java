/*
 * Wires Spring Security for a token-based API. The listed pages and the signup and login endpoints
 * are open, every other request needs an authenticated user, and that user comes from
 * JwtAuthenticationFilter reading the bearer header. It also supplies the BCrypt encoder that
 * hashes passwords at signup and exposes the AuthenticationManager that signin uses.
 */
package io.gardelin.security;

import io.gardelin.filters.JwtAuthenticationFilter;
import io.gardelin.managers.IGardeLinUserMngr;
import io.gardelin.managers.JwtService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
public class SecurityConfig {
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, JwtService jwtService, IGardeLinUserMngr userMngr) throws Exception {
        return http
                // the API is authenticated by a header, not by a cookie
                .csrf(csrf -> csrf.disable())
                .sessionManagement(session -> session.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
                .authorizeHttpRequests(auth -> auth
                        .requestMatchers("/", "/about", "/error", "/api/v0/hello", "/api/v0/login/process", "/api/v0/signup").permitAll()
                        .anyRequest().authenticated())
                .addFilterBefore(new JwtAuthenticationFilter(jwtService, userMngr), UsernamePasswordAuthenticationFilter.class)
                .build();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public AuthenticationManager authenticationManager(AuthenticationConfiguration config) throws Exception {
        return config.getAuthenticationManager();
    }
}
