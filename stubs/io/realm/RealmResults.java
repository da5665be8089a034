// Stand-in for Realm Java's io.realm.RealmResults (see Realm): a live list. Every read runs the
// query again when the store has changed since the last read (or while a write is open);
// iteration runs over a snapshot, so the loop may change or delete the objects it visits.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final Predicate<Object> test;
    private final List<Comparator<Object>> sorts;
    private final long limit;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(Class<E> clazz, Predicate<Object> test, List<Comparator<Object>> sorts, long limit) {
        this.clazz = clazz;
        this.test = test;
        this.sorts = sorts;
        this.limit = limit;
    }

    private synchronized List<E> rows() {
        long version = Realm.STORE.version();
        if (rows == null || version != rowsVersion || Realm.STORE.writing()) {
            rows = Realm.STORE.select(clazz, test, sorts, limit);
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E o : all) Realm.STORE.remove(o);
        return !all.isEmpty();
    }
}
