/*
 * Sorts BookmarkFolder and Site Realm objects together by createAt, oldest first, reading each
 * argument with the getter of its own type. Any object that is not a BookmarkFolder is cast to
 * Site, so other RealmObject types throw ClassCastException.
 */
package alook.browser.historyandbookmark;

import alook.browser.model.BookmarkFolder;
import alook.browser.model.Site;

import io.realm.RealmObject;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class HistoryTimeComparator<T> implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        RealmObject first = (RealmObject) obj;
        Long firstTime = (first instanceof BookmarkFolder) ?
                ((BookmarkFolder) first).getCreateAt() :
                ((Site) first).getCreateAt();
        RealmObject second = (RealmObject) obj2;
        return ComparisonsKt.compareValues(
            firstTime,
            (second instanceof BookmarkFolder) ?
                ((BookmarkFolder) second).getCreateAt() :
                ((Site) second).getCreateAt()
        );
    }
}
