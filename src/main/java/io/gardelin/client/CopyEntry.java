package io.gardelin.client;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;

import java.time.OffsetDateTime;
import java.util.Objects;

// one clipboard entry; the server only ever holds its content encrypted by the client
@Entity
public class CopyEntry {
    @Id @GeneratedValue
    private Long id;
    OffsetDateTime timestamp;
    @Lob
    private String content;
    private String author;

    /**
     * No-argument constructor for JPA, and for Jackson when it reads an entry from JSON.
     */
    public CopyEntry() {}

    public CopyEntry(OffsetDateTime timestamp, String content) {
        this.timestamp = timestamp;
        this.content = content;
    }

    /**
     * On the server this is always overwritten with the signed-in user's name.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    // true when both entries hold the same content
    public boolean hasSameContent(CopyEntry other) {
        // Two null contents count as equal; other itself must not be null.
        return Objects.equals(this.content, other.content);
    }

    public OffsetDateTime getTimestamp() {
        return this.timestamp;
    }

    public String getContent() {
        return this.content;
    }

    public String getAuthor() {
        return this.author;
    }
}
