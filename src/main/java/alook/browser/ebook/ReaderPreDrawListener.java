/*
 * On the first pre-draw pass after it is registered, passes the held ChapterListSheet to
 * SheetCompanion.refreshSheetPosition. It then unregisters itself, through the captured observer
 * while that is alive or else the view's current one, so it runs only once.
 */
package alook.browser.ebook;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ReaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ChapterListSheet reader;

    final ViewTreeObserver observer;

    final View view;

    public ReaderPreDrawListener(final View view, final ViewTreeObserver observer, final ChapterListSheet the_books_reader) {
        super();
        this.view = view;
        this.observer = observer;
        this.reader = the_books_reader;
    }

    @Override
    public boolean onPreDraw() {
        ChapterListSheet.SheetCompanion.refreshSheetPosition(reader);
        (observer.isAlive() ? observer : view.getViewTreeObserver()).removeOnPreDrawListener(this);
        return true;
    }
}
