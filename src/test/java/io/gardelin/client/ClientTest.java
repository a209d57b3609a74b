/*
 * Runs the real server on a random port and exercises RequestSender, WindowsLinuxRetriever and
 * ClipboardSync against it over HTTP. Accounts come from PropertyGenerator, which is given an
 * author, the server link and a password. A second property set built from the same author and
 * password plays the part of a second machine of the same user.
 */
package io.gardelin.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.time.OffsetDateTime;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "spring.datasource.url=jdbc:h2:mem:gardelin")
class ClientTest {
    @LocalServerPort
    int port;
    @Autowired
    CopyEntryRepository copyRepo;

    // a copy: PropertyGenerator hands out one shared instance
    Properties account(String author, String password) throws Exception {
        Properties appProps = new Properties();
        appProps.putAll(PropertyGenerator.generateNewPropertyInstance(author, "http://localhost:" + port, password));
        return appProps;
    }

    RequestSender signedUp(Properties appProps) throws Exception {
        RequestSender sender = new RequestSender(appProps);
        // Signup must answer 201, which also stores the token in the sender for the calls that
        // follow.
        assertEquals(201, sender.sendCreateRequest(appProps));
        return sender;
    }

    @Test
    void entriesTravelEncryptedAndComeBackToTheSameAccount() throws Exception {
        RequestSender sender = signedUp(account("dora", "pw"));
        // 1000 one-byte characters become 1028 bytes once the IV and tag are added, which is 1372
        // Base64 characters, so the stored column must hold more than a short string.
        String longText = "x".repeat(1000);
        sender.sendPostReq(new CopyEntry(OffsetDateTime.now(), "first"));
        sender.sendPostReq(new CopyEntry(OffsetDateTime.now(), longText));

        // another machine: a new file from the same password
        RequestSender elsewhere = new RequestSender(account("dora", "pw"));
        assertEquals(201, elsewhere.sendLoginRequest());
        // The newest entry is the long text, posted last. It opens because the second property set
        // yields the same AES key.
        assertEquals(longText, elsewhere.sendGetReq().getContent());
        assertEquals(List.of("first", longText), elsewhere.sendGetAllReq().stream().map(CopyEntry::getContent).toList());
        // The server's stored copy of first is ciphertext, not the plaintext.
        assertNotEquals("first", copyRepo.findByAuthorOrderByTimestampAsc("dora").get(0).getContent());

        RequestSender other = signedUp(account("eve", "pw"));
        // eve sees none of dora's entries, and her last-entry request answers 404, which gives
        // null.
        assertTrue(other.sendGetAllReq().isEmpty());
        assertNull(other.sendGetReq());
    }

    @Test
    void refusedRequests() throws Exception {
        Properties gus = account("gus", "pw");
        // The second signup for gus returns its status without replacing the sender's token.
        assertEquals(409, signedUp(gus).sendCreateRequest(gus));
        RequestSender wrongPassword = new RequestSender(account("gus", "not-his"));
        assertEquals(403, wrongPassword.sendLoginRequest());
        // After the failed login the sender has no token, so the request is refused and null comes
        // back.
        assertNull(wrongPassword.sendGetReq());
        // Binding port 0 picks a free port. Closing the socket at the end of the block leaves
        // nothing listening there, so the connection is refused and sendGetReq gives null.
        try (ServerSocket closed = new ServerSocket(0)) {
            gus.setProperty("link", "http://localhost:" + closed.getLocalPort());
        }
        assertNull(new RequestSender(gus).sendGetReq());
        // Standard input is replaced with the answers ClientMain reads, and the test expects
        // ClientMain to reject them with IllegalArgumentException.
        System.setIn(new ByteArrayInputStream("hal pw typo".getBytes()));
        assertThrows(IllegalArgumentException.class, () -> ClientMain.main(new String[] {"target/hal.properties"}));
    }

    @Test
    void syncStepsTakeNewerRemoteEntriesAndPostLocalCopies() throws Exception {
        Properties fay = account("fay", "pw");
        RequestSender sender = signedUp(fay);
        sender.sendPostReq(new CopyEntry(OffsetDateTime.now(), "init"));
        CopyRetriever retriever = new WindowsLinuxRetriever();
        ClipboardSync sync = new ClipboardSync(sender, retriever);
        Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();

        // A second sender built from the same properties acts as another machine; it needs its own
        // login because each sender holds its own token.
        RequestSender otherMachine = new RequestSender(fay);
        otherMachine.sendLoginRequest();
        otherMachine.sendPostReq(new CopyEntry(OffsetDateTime.now(), "from elsewhere"));
        // The test expects one sync step to put the newer remote entry on the system clipboard.
        sync.checkSync();
        assertEquals("from elsewhere", system.getData(DataFlavor.stringFlavor));

        system.setContents(new StringSelection("copied here"), null);
        // After text is copied locally, one sync step must post it so that the other machine reads
        // it as the newest entry.
        sync.checkSync();
        assertEquals("copied here", otherMachine.sendGetReq().getContent());
        assertEquals(3, retriever.getClipboard().size());

        // a failed poll leaves the loop running
        fay.setProperty("link", "localhost");
        sync.requester = new RequestSender(fay);
        sync.toggleSync();
        sync.start();
        // The sleep gives the running thread time to poll with the failing sender before the test
        // checks that it is still alive.
        Thread.sleep(1500);
        assertTrue(sync.isAlive());
        sync.toggleSync();
    }
}
