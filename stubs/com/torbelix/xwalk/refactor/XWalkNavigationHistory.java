// Stand-in for the web engine's XWalkNavigationHistory (a Crosswalk/Chromium fork, not served): a
// view's back/forward list. Navigating loads the entry in the view; it becomes current once loaded.
package com.torbelix.xwalk.refactor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {
    public enum DirectionInternal { BACKWARD, FORWARD }

    private final XWalkView view;
    private final List<XWalkNavigationItem> items = new ArrayList<>();
    private int currentIndex = -1;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public int size() {
        return items.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public XWalkNavigationItem getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Goes steps entries in the direction; a negative count goes the other way. */
    public void navigate(DirectionInternal direction, int steps) {
        int target = currentIndex + (direction == DirectionInternal.FORWARD ? steps : -steps);
        if (target != currentIndex && target >= 0 && target < items.size()) view.loadHistoryEntry(target);
    }

    XWalkNavigationItem current() {
        return getItemAt(currentIndex);
    }

    /** A new page drops the entries after the current one. */
    void push(String url, String title) {
        items.subList(currentIndex + 1, items.size()).clear();
        items.add(new XWalkNavigationItem(url, title));
        currentIndex = items.size() - 1;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(currentIndex);
            out.writeInt(items.size());
            for (XWalkNavigationItem item : items) {
                out.writeUTF(item.getUrl());
                out.writeUTF(item.getTitle() == null ? "" : item.getTitle());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** False, with the history left as it was, when the bytes are not a saved history. */
    boolean fromBytes(byte[] state) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(state))) {
            int index = in.readInt();
            int count = in.readInt();
            if (index < -1 || index >= count) return false;
            List<XWalkNavigationItem> read = new ArrayList<>();
            for (int i = 0; i < count; i++) read.add(new XWalkNavigationItem(in.readUTF(), in.readUTF()));
            items.clear();
            items.addAll(read);
            currentIndex = index;
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
