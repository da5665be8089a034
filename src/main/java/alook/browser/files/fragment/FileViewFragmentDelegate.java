/*
 * Callbacks taking a FileListFragment2 with an opened File, or a File together with a list of
 * Files.
 */
package alook.browser.files.fragment;

import java.io.File;
import java.util.List;

public interface FileViewFragmentDelegate {
    void onFileOpened(FileListFragment2 fileViewFragment, File file);
    void onFilesChanged(File file, List<? extends File> fileList);
}
