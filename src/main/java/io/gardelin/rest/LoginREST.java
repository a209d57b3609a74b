/*
 * Handles login and signup under /api/v0, reading credentials from request headers rather than the
 * request body. Both handlers wrap the credentials in a request DTO and pass it to
 * AuthenticationService. On success they answer 201 Created, sending the JWT response as the body
 * and its token again in the Authorization header. The generate endpoint writes a fixed user
 * straight through UserRepository. Both dependencies come in through the constructor and are held
 * in final fields.
 */
package io.gardelin.rest;

import io.gardelin.dtos.JwtAuthenticationResponse;
import io.gardelin.dtos.SignInRequest;
import io.gardelin.dtos.SignUpRequest;
import io.gardelin.managers.AuthenticationService;
import io.gardelin.models.GardeLinUser;
import io.gardelin.repositories.UserRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v0")
public class LoginREST {
	
	private static final Logger log = LoggerFactory.getLogger(LoginREST.class);
	
	private final UserRepository userRepo;
	private final AuthenticationService authService;
	
	@GetMapping("/login/generate")
	public ResponseEntity<Void> generateUser() {
		
		//generate a test user
		GardeLinUser user1 = new GardeLinUser();
		user1.setUsername("popo");
		user1.setPwhash("password1234");
		// Saved directly through the repository, without going through AuthenticationService.
		userRepo.save(user1);
		
		//return a blank response
		HttpHeaders headers = new HttpHeaders();
		// 201 Created with no body.
		return new ResponseEntity<Void>(null, headers, HttpStatus.CREATED);		
	}
	
	@PostMapping("/login/process")
	public ResponseEntity<JwtAuthenticationResponse> handleLogin(@RequestHeader("username") String username, @RequestHeader("password") String password) {
		
		// Exceptions from signin are not caught here, so any failed sign-in leaves this method
		// before a response is built.
		JwtAuthenticationResponse jwtres = authService.signin(new SignInRequest(username, password));
		
		//generate a success response
		HttpHeaders headers = new HttpHeaders();
		headers.add("Authorization", jwtres.getToken());
		return new ResponseEntity<JwtAuthenticationResponse>(jwtres, headers, HttpStatus.CREATED);		
	}
	
	@PostMapping("/signup")
	public ResponseEntity<JwtAuthenticationResponse> handleSignup(@RequestHeader("username") String username, @RequestHeader("pw1") String password1, @RequestHeader("pw2") String password2) {
		
		// Both passwords must be present and equal: a null pw1 fails the null check, and a null
		// pw2 with a non-null pw1 fails equals, so either case reaches the else branch.
		if (null != password1 && password1.equals(password2)) {
			
			JwtAuthenticationResponse jwtres;
			try {
				// A UsernameNotFoundException thrown by signup is mapped to 409 Conflict, with
				// neither body nor headers.
				jwtres = authService.signup(new SignUpRequest(username, password1));
			} catch (UsernameNotFoundException e) {
				//user already in DB
				return new ResponseEntity<JwtAuthenticationResponse>(null, null, HttpStatus.CONFLICT);
			}

			HttpHeaders headers = new HttpHeaders();
			headers.add("Authorization", jwtres.getToken());
			return new ResponseEntity<JwtAuthenticationResponse>(jwtres, headers, HttpStatus.CREATED);
			
			
		} else {
			// A mismatch throws instead of returning a ResponseEntity.
			throw new IllegalArgumentException("Re-entered password does not match provided password");
		}
	}
	
	//Constructor-based injection:
	public LoginREST(final UserRepository userRepo, final AuthenticationService authService)
	{
		this.userRepo = userRepo;
		this.authService = authService;
	}
	
}
