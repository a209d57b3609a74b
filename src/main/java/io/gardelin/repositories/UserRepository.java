/*
 * Spring Data JPA repository for GardeLinUser entities keyed by Long ids, with one extra lookup.
 */
package io.gardelin.repositories;

import io.gardelin.models.GardeLinUser;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRepository extends JpaRepository<GardeLinUser, Long> {
	/**
	 * Derived query on the username field; returns an empty Optional when no user matches.
	 */
	public Optional<GardeLinUser> findByUsername(String username);
}
