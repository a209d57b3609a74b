/*
 * Contract for a local clipboard history that the sync loop reads, appends to and reconciles with
 * the server.
 */
package io.gardelin.client;

import java.util.ArrayList;

public interface CopyRetriever {
    public ArrayList<CopyEntry> getClipboard();
    public void setClipboard(ArrayList<CopyEntry> clipboard);
    public void addNewClipboardEntry(CopyEntry copy);

    public CopyEntry getLastEntry();
    public CopyEntry getCopyEntryAt(int entryIndex);
    public boolean fixDesync();
}
