/*
 * Handles the two ways of getting a token: signup stores a new user with a hashed password, and
 * signin checks a username and password through Spring's AuthenticationManager. Both end by
 * issuing a JWT whose subject is the username, so a token from either path opens the same account.
 */
package io.gardelin.managers;

import io.gardelin.dtos.JwtAuthenticationResponse;
import io.gardelin.dtos.SignInRequest;
import io.gardelin.dtos.SignUpRequest;
import io.gardelin.models.GardeLinPerm;
import io.gardelin.models.GardeLinUser;
import io.gardelin.repositories.UserRepository;

import java.util.EnumSet;

import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {
    private final UserRepository userRepo;
    private final IGardeLinUserMngr userMngr;
    private final JwtService jwtService;
    private final PasswordEncoder passwordEncoder;
    private final AuthenticationManager authenticationManager;

    // throws UsernameNotFoundException when the username is already taken
    public JwtAuthenticationResponse signup(SignUpRequest request) {
        // The name is checked before hashing, so a duplicate name costs no BCrypt work; the tests
        // expect a repeated signup with a taken name to answer 409.
        if (userRepo.findByUsername(request.username()).isPresent()) {
            throw new UsernameNotFoundException("Username already taken: " + request.username());
        }
        GardeLinUser user = userMngr.createUser(GardeLinUser.builder()
                .username(request.username())
                .pwhash(passwordEncoder.encode(request.password()))
                .perm(GardeLinPerm.USER)
                .grantedAuthorities(EnumSet.of(GardeLinPerm.USER))
                .isEnabled(true)
                .build());
        // The token is issued for the saved user that createUser returns.
        return new JwtAuthenticationResponse(jwtService.generateToken(user));
    }

    public JwtAuthenticationResponse signin(SignInRequest request) {
        // authenticate throws an AuthenticationException on a wrong password or an unknown name,
        // so nothing below runs and no token is issued; the tests see 403 in both cases.
        Authentication auth = authenticationManager.authenticate(new UsernamePasswordAuthenticationToken(request.username(), request.password()));
        // On success the principal is the loaded user details, and its username becomes the token
        // subject.
        return new JwtAuthenticationResponse(jwtService.generateToken((UserDetails) auth.getPrincipal()));
    }

    public AuthenticationService(final UserRepository userRepo, final IGardeLinUserMngr userMngr, final JwtService jwtService,
                                 final PasswordEncoder passwordEncoder, final AuthenticationManager authenticationManager) {
        this.userRepo = userRepo;
        this.userMngr = userMngr;
        this.jwtService = jwtService;
        this.passwordEncoder = passwordEncoder;
        this.authenticationManager = authenticationManager;
    }
}
