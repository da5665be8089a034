/*
 * One callback reporting the File whose title was clicked.
 */
package alook.browser.files.adapter;

import java.io.File;

public interface FileTitleRecyclerViewAdapterDelegate {
    void onTitleClicked(File file);
}
