/*
 * Checks that a viewer wired to a real retriever lists entries in insertion order after a refresh.
 * It touches the system clipboard, so it needs a desktop session.
 */
package io.gardelin.FrontEnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.gardelin.client.CopyEntry;
import io.gardelin.client.WindowsLinuxRetriever;

import java.time.OffsetDateTime;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CopyEntryViewerTest {
    @Test
    void tableShowsTheHistoryAfterUpdate() throws Exception {
        WindowsLinuxRetriever retriever = new WindowsLinuxRetriever();
        CopyEntryViewer viewer = new CopyEntryViewer();
        viewer.setRetriever(retriever);
        viewer.createUI();
        retriever.addNewClipboardEntry(new CopyEntry(OffsetDateTime.now(), "first"));
        retriever.addNewClipboardEntry(new CopyEntry(OffsetDateTime.now(), "second"));
        viewer.updateTableData();
        // invokeLater tasks run in order on the event thread, so waiting on an empty task ensures
        // both queued refreshes have finished before the table is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(2, viewer.tableModel.getRowCount());
        assertEquals("second", viewer.tableModel.getValueAt(1, 1));
        viewer.dispose();
    }
}
