package alook.browser.files.fragment;

import java.io.File;
import java.util.Comparator;

import kotlin.n.a;

public final class FileSizeDescComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Arguments go to a.a in reverse order compared with FileSizeComparator.
        return a.a(((File) obj2).length(), ((File) obj).length());
    }
}
