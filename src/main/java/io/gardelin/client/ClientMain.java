/*
 * Runs the clipboard client. It reads settings from the file named by the first argument, or from
 * user.properties when there is no argument or the argument is "default". If that file does not
 * exist, it asks for a username and for the password twice, writes a new file with keys derived
 * from the password, creates the account and posts an initial entry. It then loads the file, logs
 * in, opens the viewer, enables syncing and starts the sync thread.
 */
package io.gardelin.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.Properties;
import java.util.Scanner;

public class ClientMain {
    public static void main(String[] args) throws Exception {
        RequestSender requestSender;
        File propFile;
        if (args.length > 0) {
            if ("default".equals(args[0])) {
                propFile = new File("user.properties");
            } else {
                propFile = new File(args[0]);
            }
        } else {
            propFile = new File("user.properties");
        }
        Scanner in = new Scanner(System.in);
        if (!propFile.isFile()) {
            String username, password1;
            System.out.print("Please enter a username: ");
            username = in.next();
            System.out.println();
            System.out.print("Please enter a password: ");
            password1 = in.next();
            System.out.println();
            System.out.print("Please enter your password again: ");
            // The mismatch is thrown before any file is written, so no properties file is left
            // behind and the next run prompts again.
            if (!password1.equals(in.next())) {
                throw new IllegalArgumentException("Re-entered password does not match provided password");
            }
            String link;
            if (args.length == 2) {
                link = args[1];
                System.out.println("Using link " + link);
            } else {
                link = "http://clipsync.example";
            }
            Properties appProps = new Properties();
            PropertyGenerator.generateNewPropertyFile(propFile.getPath(), username, link, password1);
            appProps.load(new FileInputStream(propFile.getPath()));
            requestSender = new RequestSender(appProps);
            System.out.println("Created account with status " + requestSender.sendCreateRequest(appProps));
            CopyEntry firstEntry = new CopyEntry(OffsetDateTime.now(), "init");
            firstEntry.setAuthor(appProps.getProperty("author"));
            requestSender.sendPostReq(firstEntry);
        }
        // The file is loaded again here so that new and existing accounts both take the same login
        // path.
        Properties appProps = new Properties();
        try {
            appProps.load(new FileInputStream(propFile.getPath()));
            CopyRetriever winlin = new WindowsLinuxRetriever();
            requestSender = new RequestSender(appProps);
            requestSender.sendLoginRequest();
            ClipboardSync cbs = new ClipboardSync(requestSender, winlin);
            cbs.initViewer();
            // This must run before start, because run loops only while syncing is enabled and
            // would otherwise return at once.
            cbs.toggleSync();
            cbs.start();
        } catch (IOException e) {
            throw new RuntimeException(e); // no file
        }
    }
}
