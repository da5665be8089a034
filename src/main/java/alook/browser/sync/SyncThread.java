/*
 * Runs one sync pass on its own thread: sites first, then bookmark folders, both through
 * SyncManager.INSTANCE. Folders are synced only when site sync returns true. The success time and
 * SyncOnUiAction happen only when both return true. A UI update is posted whether the pass
 * succeeds or fails.
 */
package alook.browser.sync;

import alook.browser.AppGlobals;

import java.util.List;

public final class SyncThread extends Thread
{
    /**
     * The four lists are kept exactly as the constructor received them; no copy is made here.
     */
    final List<SyncBookmarkFolder> folders;
    final List<String> folderNames;
    final List<SyncSite> sites;
    final List<String> siteNames;
    
    SyncThread(final List<SyncSite> sites, final List<String> siteNames, final List<SyncBookmarkFolder> folders, final List<String> folderNames) {
        super();
        this.sites = sites;
        this.siteNames = siteNames;
        this.folders = folders;
        this.folderNames = folderNames;
    }
    
    @Override
    public final void run() {
        // The nested ifs short-circuit, so a false from syncSites skips syncFolders entirely and
        // goes straight to the plain UI update below.
        if (SyncManager.INSTANCE.syncSites(this.sites, this.siteNames)) {
            if (SyncManager.INSTANCE.syncFolders(this.folders, this.folderNames)) {
                // Wall-clock milliseconds at completion, set only on the full-success path.
                SyncManager.INSTANCE.setLastSuccessDate(System.currentTimeMillis());
                SyncManager.INSTANCE.postSyncUiUpdate();
                AppGlobals.withAppContext(SyncOnUiAction.INSTANCE);
                // Returning here keeps the failure-path update below from posting a second time.
                return;
            }
        }
        SyncManager.INSTANCE.postSyncUiUpdate();
    }
}
