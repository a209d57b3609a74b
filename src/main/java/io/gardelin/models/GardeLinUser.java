/*
 * JPA entity for a stored account that also acts as Spring Security's UserDetails. The username is
 * unique, and the password getter returns the stored hash. Authorities come from a set of
 * GardeLinPerm values kept in an eagerly loaded element collection and are mapped to
 * GrantedAuthority objects. The expiry, lock and credential checks always pass, so only the
 * enabled flag can stop a login. JPA uses the no-arg constructor, while code can use the builder,
 * which passes every field to the all-args constructor.
 */
package io.gardelin.models;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.ElementCollection;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.transaction.Transactional;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Set;

import org.hibernate.annotations.CreationTimestamp;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@Entity
@Transactional
@Table(name = "gardeLinUser")
public class GardeLinUser implements UserDetails {
    /**
     * Primary key, assigned by the persistence provider when the entity is first saved.
     */
    @Id @GeneratedValue
    private Long id;

    @Column(unique = true)
    @Basic
    private String username;
    @Basic
    private String pwhash;

    /**
     * Stored by constant name; getAuthorities does not read it and uses only the
     * grantedAuthorities set.
     */
    @Enumerated(EnumType.STRING)
    GardeLinPerm perm;
    @ElementCollection(targetClass = GardeLinPerm.class, fetch = FetchType.EAGER)
    @Enumerated
    private Set<GardeLinPerm> grantedAuthorities;

    @Basic
    private boolean isEnabled;

    /**
     * Hibernate fills this in when the row is first inserted, and so it does for lastUpdated
     * below.
     */
    @CreationTimestamp
    LocalDateTime dateCreated;
    @CreationTimestamp
    LocalDateTime lastUpdated;

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // Builds a new list on every call; grantedAuthorities must be non-null, so a user built
        // without setting it throws here.
        return this.grantedAuthorities.stream().map(GardeLinPerm::getGrantedAuthority).toList();
    }

    public void addAuthority(GardeLinPerm perm) {
        // Changes the set given at construction, so an unmodifiable set makes this call throw.
        this.grantedAuthorities.add(perm);
    }

    public void removeAuthority(GardeLinPerm perm) {
        this.grantedAuthorities.remove(perm);
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public String getPassword() {
        // Returns the stored hash, which Spring Security treats as the encoded password.
        return this.pwhash;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public void setPwhash(final String pwhash) {
        this.pwhash = pwhash;
    }


    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        // This is the only account-status check backed by stored data; false makes Spring Security
        // reject the login.
        return this.isEnabled;
    }


    public static GardeLinUserBuilder builder(){
        return new GardeLinUserBuilder();
    }

    /**
     * Needed by JPA. It leaves every field at its default until the provider fills them from the
     * row.
     */
    public GardeLinUser(){}

    public GardeLinUser(final Long id, final String username, final String pwhash, final GardeLinPerm perm, final Set<GardeLinPerm> grantedAuthorities, final boolean isEnabled, final LocalDateTime dateCreated, final LocalDateTime lastUpdated) {
        this.id = id;
        this.username = username;
        this.pwhash = pwhash;
        this.perm = perm;
        this.grantedAuthorities = grantedAuthorities;
        this.isEnabled = isEnabled;
        this.dateCreated = dateCreated;
        this.lastUpdated = lastUpdated;
    }

    /**
     * Collects field values one call at a time and hands them all to the all-args constructor;
     * fields never set stay null, or false for isEnabled.
     */
    public static class GardeLinUserBuilder {
        private Long id;
        private String username;
        private String pwhash;
        private GardeLinPerm perm;
        private Set<GardeLinPerm> grantedAuthorities;
        private boolean isEnabled;
        private LocalDateTime dateCreated;
        private LocalDateTime lastUpdated;

        GardeLinUserBuilder() {
        }

        public GardeLinUserBuilder id(final Long id) {
            this.id = id;
            return this;
        }

        public GardeLinUserBuilder username(final String username) {
            this.username = username;
            return this;
        }

        public GardeLinUserBuilder pwhash(final String pwhash) {
            this.pwhash = pwhash;
            return this;
        }

        public GardeLinUserBuilder perm(final GardeLinPerm perm) {
            this.perm = perm;
            return this;
        }

        public GardeLinUserBuilder grantedAuthorities(final Set<GardeLinPerm> grantedAuthorities) {
            this.grantedAuthorities = grantedAuthorities;
            return this;
        }

        public GardeLinUserBuilder isEnabled(final boolean isEnabled) {
            this.isEnabled = isEnabled;
            return this;
        }

        public GardeLinUserBuilder dateCreated(final LocalDateTime dateCreated) {
            this.dateCreated = dateCreated;
            return this;
        }

        public GardeLinUserBuilder lastUpdated(final LocalDateTime lastUpdated) {
            this.lastUpdated = lastUpdated;
            return this;
        }

        /**
         * Passes the grantedAuthorities set itself rather than a copy, so the built user shares it
         * with the builder.
         */
        public GardeLinUser build() {
            return new GardeLinUser(this.id, this.username, this.pwhash, this.perm, this.grantedAuthorities, this.isEnabled, this.dateCreated, this.lastUpdated);
        }

        @Override
        public String toString() {
            // The text includes the password hash.
            return "GardeLinUser.GardeLinUserBuilder(id=" + this.id + ", username=" + this.username + ", pwhash=" + this.pwhash + ", perm=" + this.perm + ", grantedAuthorities=" + this.grantedAuthorities + ", isEnabled=" + this.isEnabled + ", dateCreated=" + this.dateCreated + ", lastUpdated=" + this.lastUpdated + ")";
        }
    }
}
