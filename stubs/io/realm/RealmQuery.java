// Stand-in for Realm Java's io.realm.RealmQuery, on the in-memory store (see Realm). Conditions are
// joined by AND; or() starts another alternative of the current group, so AND binds tighter than
// OR, as in Realm; beginGroup/endGroup nest. A field name that the class doesn't store throws.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private static final Object OR = new Object();
    private static final Object BEGIN = new Object();
    private static final Object END = new Object();

    private final Class<E> clazz;
    private final List<Object> tokens = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();
    private long limit = -1;
    private int openGroups;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    private static boolean isNumber(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class
                || Number.class.isAssignableFrom(t);
    }

    /**
     * Only a field declared on the class itself, under its exact name, is found; a dotted link
     * path, which Realm follows into linked objects, throws here as an unknown field.
     */
    private Field field(String name, String kind) {
        Field f = RealmStore.field(clazz, name);
        Class<?> t = f.getType();
        boolean ok = kind.equals("number") ? isNumber(t)
                : kind.equals("boolean") ? t == boolean.class || t == Boolean.class
                : t == String.class;
        if (!ok) {
            throw new IllegalArgumentException("Field '" + name + "': type mismatch. Was " + t.getSimpleName() + ", expected " + kind + ".");
        }
        return f;
    }

    private static boolean same(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            return ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return Objects.equals(stored, value);
    }

    private RealmQuery<E> equal(String fieldName, Object value, String kind, boolean equal) {
        Field f = field(fieldName, kind);
        tokens.add((Predicate<Object>) o -> same(RealmStore.get(f, o), value) == equal);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, "string", true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, "boolean", true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, "number", true);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value, "number", true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, "number", false);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        Field f = field(fieldName, "number");
        tokens.add((Predicate<Object>) o -> {
            Object v = RealmStore.get(f, o);
            return v != null && ((Number) v).longValue() > value;
        });
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        Field f = field(fieldName, "string");
        boolean sensitive = casing == Case.SENSITIVE;
        // Lower-casing with Locale.ROOT folds every Unicode letter, whereas Realm's
        // case-insensitive matching covers only Latin-1 characters, so a non-Latin word can match
        // here when it wouldn't in Realm.
        String part = sensitive ? value : value.toLowerCase(Locale.ROOT);
        tokens.add((Predicate<Object>) o -> {
            String v = (String) RealmStore.get(f, o);
            return v != null && (sensitive ? v : v.toLowerCase(Locale.ROOT)).contains(part);
        });
        return this;
    }

    public RealmQuery<E> beginGroup() {
        tokens.add(BEGIN);
        openGroups++;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (openGroups == 0) throw new UnsupportedOperationException("Unbalanced endGroup(): no group is open.");
        tokens.add(END);
        openGroups--;
        return this;
    }

    public RealmQuery<E> or() {
        tokens.add(OR);
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Sorts are stable; the last one given decides first, earlier ones break its ties. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field f = RealmStore.field(clazz, fieldName);
        Comparator<Object> c = (a, b) -> {
            Comparable x = (Comparable) RealmStore.get(f, a);
            Comparable y = (Comparable) RealmStore.get(f, b);
            if (x == null || y == null) return x == y ? 0 : x == null ? -1 : 1;
            return x.compareTo(y);
        };
        sorts.add(sortOrder == Sort.DESCENDING ? c.reversed() : c);
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    /** One group: alternatives joined by OR, each a list of tests joined by AND. */
    @SuppressWarnings("unchecked")
    private static Predicate<Object> group(Iterator<Object> it) {
        List<List<Predicate<Object>>> alternatives = new ArrayList<>();
        alternatives.add(new ArrayList<>());
        while (it.hasNext()) {
            Object t = it.next();
            if (t == END) break;
            if (t == OR) {
                alternatives.add(new ArrayList<>());
                continue;
            }
            alternatives.get(alternatives.size() - 1).add(t == BEGIN ? group(it) : (Predicate<Object>) t);
        }
        return o -> {
            for (List<Predicate<Object>> all : alternatives) {
                if (all.stream().allMatch(p -> p.test(o))) return true;
            }
            return false;
        };
    }

    private Predicate<Object> test() {
        if (openGroups != 0) throw new UnsupportedOperationException("Missing right-parenthesis, 'endGroup()' is missing.");
        return group(new ArrayList<>(tokens).iterator());
    }

    /** Results that run this query again whenever the store has changed since their last read. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, test(), new ArrayList<>(sorts), limit);
    }

    public E findFirst() {
        List<E> rows = Realm.STORE.select(clazz, test(), sorts, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return Realm.STORE.select(clazz, test(), new ArrayList<>(), -1).size();
    }
}
