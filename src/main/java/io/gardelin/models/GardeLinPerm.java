/*
 * Permission levels for users, with the single constant USER. Each constant holds an authority
 * string and can wrap it in a Spring Security GrantedAuthority; for USER that string is "User".
 */
package io.gardelin.models;

import org.springframework.security.core.GrantedAuthority;

public enum GardeLinPerm {
    USER("User");
    public final String auth;

    private record GardeLinAuthority(String authType) implements GrantedAuthority {
        @Override
        public String getAuthority() {
            return authType;
        }
    }

    GardeLinPerm(String val) {
        this.auth = val;
    }

    public String getAuth() {
        return this.auth;
    }

    public GrantedAuthority getGrantedAuthority() {
        return new GardeLinAuthority(this.auth);
    }
}
