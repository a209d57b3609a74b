/*
 * Service contract for user accounts. It covers creating a user and looking one up by name, and
 * narrows Spring Security's lookup so that it returns GardeLinUser directly.
 */
package io.gardelin.managers;

import io.gardelin.models.GardeLinUser;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public interface IGardeLinUserMngr extends UserDetailsService {
     GardeLinUser createUser(GardeLinUser newUser);
     @Override
     GardeLinUser loadUserByUsername(String username) throws UsernameNotFoundException; 
}
