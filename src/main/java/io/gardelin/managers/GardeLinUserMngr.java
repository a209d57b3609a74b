/*
 * Stores and looks up users through UserRepository for the signup service and the JWT filter.
 */
package io.gardelin.managers;

import io.gardelin.models.GardeLinUser;
import io.gardelin.repositories.UserRepository;

import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class GardeLinUserMngr implements IGardeLinUserMngr {
    private final UserRepository userRepo;

    public GardeLinUserMngr(final UserRepository userRepo) {
        this.userRepo = userRepo;
    }

    @Override
    public GardeLinUser createUser(GardeLinUser newUser) {
        return userRepo.save(newUser);
    }

    @Override
    public GardeLinUser loadUserByUsername(String username) throws UsernameNotFoundException {
        // An unknown name throws instead of returning null, so callers always get either a user or
        // an exception.
        return userRepo.findByUsername(username).orElseThrow(() -> new UsernameNotFoundException("User not found: " + username));
    }
}
