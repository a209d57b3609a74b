/*
 * Shows the retriever's clipboard history in a Swing table with a time column and a content
 * column, one row per entry in list order. setRetriever must run before createUI, because createUI
 * queues the first table refresh and that refresh reads the retriever on the event thread. Each
 * later call to updateTableData rebuilds the whole table from the retriever's current list.
 */
package io.gardelin.FrontEnd;

import io.gardelin.client.CopyEntry;
import io.gardelin.client.CopyRetriever;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class CopyEntryViewer extends JFrame {
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Package-visible so the test can read rows; column 0 holds the formatted time and column 1
     * the content.
     */
    final DefaultTableModel tableModel = new DefaultTableModel(new Object[]{"Time", "Content"}, 0);
    private CopyRetriever retriever;

    public CopyEntryViewer() {
        super("GardeLin");
    }

    public void setRetriever(CopyRetriever retriever) {
        this.retriever = retriever;
    }

    public void createUI() {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        add(new JScrollPane(new JTable(this.tableModel)));
        setSize(600, 400);
        updateTableData();
    }

    // called from the sync thread: the table is changed on Swing's thread
    public void updateTableData() {
        SwingUtilities.invokeLater(() -> {
            // Clearing first makes each refresh a full rebuild, so rows are never duplicated
            // across calls.
            this.tableModel.setRowCount(0);
            for (int i = 0; i < this.retriever.getClipboard().size(); i++) {
                CopyEntry entry = this.retriever.getCopyEntryAt(i);
                // Timestamps are shown in the machine's own zone, whatever offset they were stored
                // with.
                this.tableModel.addRow(new Object[]{entry.getTimestamp().atZoneSameInstant(ZoneId.systemDefault()).format(TIME_FORMAT), entry.getContent()});
            }
        });
    }
}
