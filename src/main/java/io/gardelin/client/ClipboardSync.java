/*
 * Keeps the local clipboard history in step with the server on a background thread. The
 * constructor loads the server's full history into the retriever, and run then calls checkSync
 * once per refresh period while syncing is enabled. Each check fetches the newest remote entry and
 * adopts it only if its content differs and it is newer. It pushes the local last entry when the
 * retriever reports a desync, then refreshes the viewer if one was opened.
 */
package io.gardelin.client;

import io.gardelin.FrontEnd.CopyEntryViewer;

import java.io.IOException;
import java.util.ArrayList;

public class ClipboardSync extends Thread {
    /**
     * Pause between checks, in milliseconds.
     */
    Integer SYNC_REFRESH_TIME = 1000;
    RequestSender requester;
    CopyRetriever retriever;
    boolean syncEnabled = false;
    private CopyEntryViewer viewer;

    public ClipboardSync(RequestSender requester, CopyRetriever retriever) {
        this.retriever = retriever;
        this.requester = requester;
        try {
            ArrayList<CopyEntry> lastSession = requester.sendGetAllReq();
            if (!lastSession.isEmpty()) {
                // store the last clipboard session
                this.retriever.setClipboard(lastSession);
            }
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void initViewer() {
        this.viewer = new CopyEntryViewer();
        this.viewer.setRetriever(this.retriever);
        this.viewer.createUI();
        this.viewer.setVisible(true);
    }

    public void checkSync() throws Exception {
        CopyEntry recentRequest = requester.sendGetReq();
        // A null reply skips this round; the loop tries again after the next pause.
        if (recentRequest == null) {
            System.out.println("request failed, retrying");
            return;
        }
        // take the remote entry only if it differs and is newer than the local one
        if (!(retriever.getLastEntry().hasSameContent(recentRequest))) {
            // An older remote entry with different content is dropped and is not added to the
            // history.
            if (retriever.getLastEntry().getTimestamp().isBefore(recentRequest.timestamp)) {
                retriever.addNewClipboardEntry(recentRequest);
            }
        }
        if (retriever.fixDesync()) {
            requester.sendPostReq(retriever.getLastEntry());
        }
        // update frontend
        if (this.viewer != null) {
            this.viewer.updateTableData();
        }
    }

    @Override
    public void run() {
        while (syncEnabled) {
            try {
                checkSync();
            } catch (Exception e) {
                System.out.println("sync failed, retrying: " + e);
            }
            try {
                Thread.sleep(SYNC_REFRESH_TIME);
            } catch (InterruptedException e) {
                // An interrupt during the pause ends the thread, whereas failures inside checkSync
                // are only logged.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Calling this while the thread runs makes run exit after its current pause.
     */
    public void toggleSync() {
        syncEnabled = !syncEnabled;
    }
}
