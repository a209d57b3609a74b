/*
 * Builds client settings from a password: an AES key and an HMAC key, each derived through
 * Encryptor and stored Base64-encoded, plus the author name and the server link. One method writes
 * these settings to a new file and the other returns them as a Properties object. Both fill the
 * same shared static Properties, so values set by one call stay there for the next call.
 */
package io.gardelin.client;

import io.gardelin.security.Encryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Properties;

public class PropertyGenerator {
    static Properties appProps = new Properties();
    // writes the property file only if it does not exist yet
    static void generateNewPropertyFile(String filepath, String author, String link, String password) {
        try {
            File file = new File(filepath);
            // Returns false for an existing file, which is then left untouched.
            if (file.createNewFile()) {
                appProps.setProperty("key", Base64.getEncoder().encodeToString(Encryptor.generateAESKey(password).getEncoded()));
                appProps.setProperty("hmac", Base64.getEncoder().encodeToString(Encryptor.generateHMACKey(password).getEncoded()));
                appProps.setProperty("author", author);
                appProps.setProperty("link", link);
                appProps.store(new FileOutputStream(filepath),"generated from ClientMain");
            }
        } catch (Exception e) {
            // Failures in key derivation or in writing the file are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public static Properties generateNewPropertyInstance(String author, String link, String password) throws Exception {
        appProps.setProperty("key", Base64.getEncoder().encodeToString(Encryptor.generateAESKey(password).getEncoded()));
        appProps.setProperty("hmac", Base64.getEncoder().encodeToString(Encryptor.generateHMACKey(password).getEncoded()));
        appProps.setProperty("author", author);
        appProps.setProperty("link", link);
        // The shared static instance is returned, not a new object.
        return appProps;
    }
}
