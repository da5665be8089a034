// Part of the stand-in for Realm Java (see Realm): the one in-memory store of model objects by class,
// shared by every Realm handle and thread. Objects are copied field by field, skipping @Ignore,
// static and transient fields; upserts match the @PrimaryKey field. A write transaction holds the
// store for one thread and can roll every stored object back to its values at the start.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

final class RealmStore {
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final ReentrantLock writer = new ReentrantLock();
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;
    private volatile long version;

    /** The stored fields of a model class, from the class up to RealmObject. */
    static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> c = t; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            return list;
        });
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' not found in class '" + type.getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies are shallow: a field holding another model object or a list keeps the same reference.
     * Realm's copyToRealm and copyFromRealm copy linked objects too, so here a linked object is
     * not itself stored, and a detached copy still shares it.
     */
    private static void copyFields(Object from, Object to) {
        try {
            for (Field f : fields(from.getClass())) f.set(to, f.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A detached copy made by the no-argument constructor. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copyOf(E object) {
        try {
            Constructor<?> c = object.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            E copy = (E) c.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't copy " + object.getClass().getName(), e);
        }
    }

    long version() {
        return version;
    }

    boolean writing() {
        return writer.isLocked();
    }

    boolean inTransaction() {
        return writer.isHeldByCurrentThread();
    }

    void begin() {
        if (writer.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction.");
        writer.lock();
        synchronized (this) {
            savedTables = new HashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                List<Field> fs = fields(e.getKey());
                for (RealmObject o : e.getValue()) {
                    Object[] values = new Object[fs.size()];
                    for (int i = 0; i < values.length; i++) values[i] = get(fs.get(i), o);
                    savedValues.put(o, values);
                }
            }
            version++;
        }
    }

    void commit() {
        if (!writer.isHeldByCurrentThread()) throw new IllegalStateException("Can't commit a non-existing write transaction.");
        synchronized (this) {
            savedTables = null;
            savedValues = null;
            version++;
        }
        writer.unlock();
    }

    /** Puts back the objects and the values that the store held when the transaction began. */
    void cancel() {
        if (!writer.isHeldByCurrentThread()) throw new IllegalStateException("Can't cancel a non-existing write transaction.");
        synchronized (this) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject o : table) {
                    if (!savedValues.containsKey(o)) o.removed = true;
                }
            }
            tables.clear();
            tables.putAll(savedTables);
            try {
                for (Map.Entry<RealmObject, Object[]> e : savedValues.entrySet()) {
                    List<Field> fs = fields(e.getKey().getClass());
                    for (int i = 0; i < fs.size(); i++) fs.get(i).set(e.getKey(), e.getValue()[i]);
                    e.getKey().removed = false;
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            savedTables = null;
            savedValues = null;
            version++;
        }
        writer.unlock();
    }

    private void requireWrite() {
        if (!writer.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private List<RealmObject> table(Class<?> type) {
        return tables.computeIfAbsent(type, t -> new ArrayList<>());
    }

    private RealmObject findByKey(Class<?> type, Field key, Object value) {
        for (RealmObject o : table(type)) {
            if (Objects.equals(get(key, o), value)) return o;
        }
        return null;
    }

    /** Stores a copy of an unmanaged object and returns the copy, which is the managed one. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E add(E object) {
        requireWrite();
        if (object.managed && !object.removed) return object;
        Field key = primaryKey(object.getClass());
        if (key != null && findByKey(object.getClass(), key, get(key, object)) != null) {
            // Realm throws RealmPrimaryKeyConstraintException for a taken key, not
            // IllegalArgumentException, so a catch written for one misses the other.
            throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
        }
        E copy = copyOf(object);
        // Realm throws when a managed object is changed outside a write transaction or used on
        // another thread; here the stored object is a plain Java object, so such a field set
        // changes the store with no check and without raising version.
        copy.managed = true;
        table(object.getClass()).add(copy);
        version++;
        return copy;
    }

    /** Copies the values into the stored object with the same primary key, or stores a copy. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E addOrUpdate(E object) {
        requireWrite();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass().getName());
        }
        if (object.managed && !object.removed) return object;
        RealmObject stored = findByKey(object.getClass(), key, get(key, object));
        if (stored == null) return add(object);
        copyFields(object, stored);
        version++;
        return (E) stored;
    }

    synchronized void remove(RealmObject object) {
        requireWrite();
        List<RealmObject> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        object.removed = true;
        version++;
    }

    /** Empties the store for another app folder; a write left open there is dropped. */
    synchronized void clearAll() {
        while (writer.isHeldByCurrentThread()) writer.unlock();
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject o : table) o.removed = true;
        }
        tables.clear();
        savedTables = null;
        savedValues = null;
        version++;
    }

    synchronized void clear(Class<?> type) {
        requireWrite();
        for (RealmObject o : table(type)) o.removed = true;
        table(type).clear();
        version++;
    }

    /** The stored objects of a class that pass the test, sorted (each sort in turn) and limited. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> select(Class<E> type, Predicate<Object> test,
                                                      List<Comparator<Object>> sorts, long limit) {
        List<E> out = new ArrayList<>();
        for (RealmObject o : table(type)) {
            if (test.test(o)) out.add((E) o);
        }
        for (Comparator<Object> sort : sorts) out.sort(sort);
        if (limit >= 0 && out.size() > limit) out = new ArrayList<>(out.subList(0, (int) limit));
        return out;
    }
}
