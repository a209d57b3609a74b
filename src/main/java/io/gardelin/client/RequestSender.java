/*
 * Client side of the HTTP API: it signs up or logs in to get a bearer token, then posts and
 * fetches clipboard entries for that account. Entry content is encrypted with the AES key from the
 * properties before sending and decrypted after reading, while timestamp and author travel as they
 * are. The token field is filled only by a successful signup or login, so those calls must come
 * first; until then entry requests carry the header text Bearer null and the server treats them as
 * unauthenticated.
 */
package io.gardelin.client;

import io.gardelin.security.Encryptor;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

// contents leave encrypted with the file's key; its hmac stands for the password
public class RequestSender {
    private final HttpClient client = HttpClient.newHttpClient();
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule());
    private String link;
    private String author;
    private SecretKey key;
    private String hmac;
    private String token;

    public RequestSender(Properties appProps) {
        this.link = appProps.getProperty("link");
        this.author = appProps.getProperty("author");
        // The key property is Base64 text, and decoding it gives the raw AES key bytes, whose
        // length of 16, 24 or 32 sets the AES variant.
        this.key = new SecretKeySpec(Base64.getDecoder().decode(appProps.getProperty("key")), "AES");
        this.hmac = appProps.getProperty("hmac");
    }

    public int sendCreateRequest(Properties appProps) throws IOException, InterruptedException {
        // Sends the same hmac value as both password headers. Author and hmac are read from the
        // argument rather than from the fields, so the passed properties decide the account.
        return sendForToken(HttpRequest.newBuilder(URI.create(link + "/api/v0/signup")).header("username", appProps.getProperty("author"))
                .header("pw1", appProps.getProperty("hmac")).header("pw2", appProps.getProperty("hmac")));
    }

    public int sendLoginRequest() throws IOException, InterruptedException {
        return sendForToken(HttpRequest.newBuilder(URI.create(link + "/api/v0/login/process")).header("username", author).header("password", hmac));
    }

    private int sendForToken(HttpRequest.Builder request) throws IOException, InterruptedException {
        // Both endpoints take an empty POST with credentials in headers. A 201 reply body is JSON
        // with a token member, which is kept for later entry requests. Any other status, such as
        // 409 for a taken name or 403 for a bad password in the tests, is only returned and leaves
        // the earlier token in place.
        HttpResponse<String> response = client.send(request.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() == 201) {
            token = mapper.readTree(response.body()).get("token").asText();
        }
        return response.statusCode();
    }

    public int sendPostReq(CopyEntry entry) throws IOException, InterruptedException, GeneralSecurityException {
        // A new entry is built so that the caller's entry keeps its plaintext content.
        CopyEntry sealed = new CopyEntry(entry.getTimestamp(), Encryptor.encrypt(entry.getContent(), key));
        sealed.setAuthor(entry.getAuthor());
        return client.send(entriesRequest("")
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(sealed))).build(),
                HttpResponse.BodyHandlers.discarding()).statusCode();
    }

    public ArrayList<CopyEntry> sendGetAllReq() throws IOException, InterruptedException {
        HttpResponse<String> response = client.send(entriesRequest("").GET().build(), HttpResponse.BodyHandlers.ofString());
        ArrayList<CopyEntry> entries = new ArrayList<>();
        // The reply is read as a JSON array of sealed entries, and each entry is decrypted in
        // server order. An entry that does not open with this key fails the whole call with an
        // IOException.
        for (CopyEntry sealed : mapper.readValue(response.body(), CopyEntry[].class)) {
            entries.add(open(sealed));
        }
        return entries;
    }

    // the newest entry, or null when the request fails
    public CopyEntry sendGetReq() throws InterruptedException {
        try {
            HttpResponse<String> response = client.send(entriesRequest("/last").GET().build(), HttpResponse.BodyHandlers.ofString());
            // Any status other than 200, such as 404 when the account has no entries, gives null.
            // IOException covers a refused connection, unreadable JSON and a failed decryption
            // from open, so each of those also gives null.
            return response.statusCode() == 200 ? open(mapper.readValue(response.body(), CopyEntry.class)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private HttpRequest.Builder entriesRequest(String path) {
        // path is appended to the entries base, so an empty path means the whole collection and
        // /last means the newest entry.
        return HttpRequest.newBuilder(URI.create(link + "/api/v0/entries" + path)).header("Authorization", "Bearer " + token);
    }

    private CopyEntry open(CopyEntry sealed) throws IOException {
        try {
            // GCM decryption fails on a wrong key or altered content, and that failure arrives
            // here as a GeneralSecurityException.
            CopyEntry entry = new CopyEntry(sealed.getTimestamp(), Encryptor.decrypt(sealed.getContent(), key));
            entry.setAuthor(sealed.getAuthor());
            return entry;
        } catch (GeneralSecurityException e) {
            throw new IOException("an entry does not open with this key", e);
        }
    }
}
