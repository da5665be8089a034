/*
 * One callback delivering the File chosen as a move destination.
 */
package alook.browser.files.fragment;

import java.io.File;

public interface MoveViewFragmentDelegate {
    void onDestinationPicked(File file);
}
