/*
 * Keeps an in-memory, oldest-first list of clipboard entries alongside the AWT system clipboard.
 * addNewClipboardEntry pushes an entry to both, and fixDesync pulls new system-clipboard text into
 * the list, comparing it only with the last entry.
 */
package io.gardelin.client;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;

public class WindowsLinuxRetriever implements CopyRetriever {
    private final Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    /**
     * setClipboard replaces this list wholesale and getClipboard hands it out live, so callers see
     * and share the same list.
     */
    private ArrayList<CopyEntry> clipboard = new ArrayList<>();

    @Override
    public ArrayList<CopyEntry> getClipboard() {
        return this.clipboard;
    }

    @Override
    public void setClipboard(ArrayList<CopyEntry> clipboard) {
        this.clipboard = clipboard;
    }

    @Override
    public void addNewClipboardEntry(CopyEntry copy) {
        this.clipboard.add(copy);
        // Writing to the system clipboard after adding means the next fixDesync reads the same
        // text as the last entry and does not add it a second time.
        this.systemClipboard.setContents(new StringSelection(copy.getContent()), null);
    }

    @Override
    public CopyEntry getLastEntry() {
        return this.clipboard.isEmpty() ? null : this.clipboard.get(this.clipboard.size() - 1);
    }

    @Override
    public CopyEntry getCopyEntryAt(int entryIndex) {
        // An index outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return this.clipboard.get(entryIndex);
    }

    // takes the system clipboard's text as a new entry when it differs from the last entry
    @Override
    public boolean fixDesync() {
        try {
            if (!this.systemClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                return false;
            }
            String text = (String) this.systemClipboard.getData(DataFlavor.stringFlavor);
            CopyEntry last = getLastEntry();
            // On an empty list the last entry is null, so any text is taken. Only the newest entry
            // is compared, so text equal to an older entry is added again.
            if (last != null && text.equals(last.getContent())) {
                return false;
            }
            // The entry is stamped with the time it was noticed, not the time it was copied.
            this.clipboard.add(new CopyEntry(OffsetDateTime.now(), text));
            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            return false;
        }
    }
}
