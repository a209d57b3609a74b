/*
 * Issues and checks JWTs signed with an HMAC key taken from the token.signing.key property. The
 * only claim set here is the subject, the username, which extractUsername returns after it has
 * verified the signature.
 */
package io.gardelin.managers;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.io.Decoders;
import io.jsonwebtoken.security.Keys;

import javax.crypto.SecretKey;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

@Service
public class JwtService {
    private final SecretKey signingKey;

    public JwtService(@Value("${token.signing.key}") final String signingKey) {
        // The property is Base64. hmacShaKeyFor picks the HMAC-SHA size from the key length and
        // rejects keys shorter than 256 bits.
        this.signingKey = Keys.hmacShaKeyFor(Decoders.BASE64.decode(signingKey));
    }

    public String generateToken(UserDetails user) {
        return Jwts.builder().subject(user.getUsername()).signWith(this.signingKey).compact();
    }

    // throws a JwtException when the token is not one of ours
    public String extractUsername(String token) {
        return Jwts.parser().verifyWith(this.signingKey).build().parseSignedClaims(token).getPayload().getSubject();
    }
}
