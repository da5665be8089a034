package com.torbelix.xwalk.refactor;

import java.lang.reflect.Field;
import java.util.concurrent.RejectedExecutionException;

/**
 * Provides similar functionality like {@link java.lang.reflect.Field} but allows late binding
 */
public class ReflectField {

    /** Creates unbound reflected field. */
    public ReflectField() {}

    /**
     * @param clazz static field lookup
     * @param name field name
     */
    public ReflectField(Class<?> clazz, String name) { init(null, clazz, name); }

    /**
     * @param instance object instance for runtime field lookup
     * @param name field name
     */
    public ReflectField(Object instance, String name) { init(instance, null, name); }


    /** Returns field value.
     * @throws RejectedExecutionException (runtime) if cannot get the value
     * @throws IllegalArgumentException (runtime) if bound instance is wrong type
     * @throws UnsupportedOperationException (runtime) if field is not bound
     * @throws RuntimeException if class initialization fails
     */
    public Object get() {
        // Reading an unbound field fails here; toString() then names the class and field that
        // could not be bound.
        if (mField == null) throw new UnsupportedOperationException(toString());
        try {
            // mInstance stays null for a static lookup. For an instance field with no bound
            // instance, Field.get throws NullPointerException, which is reported as
            // RejectedExecutionException.
            return mField.get(mInstance);
        } catch (IllegalAccessException | NullPointerException e) {
            throw new RejectedExecutionException(e);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (ExceptionInInitializerError e) {
            // Wraps the Error from static initialization of the field's class so callers only need
            // to handle runtime exceptions.
            throw new RuntimeException(e);
        }
    }

    /** Returns instance for runtime field lookup. */
    public Object getInstance() { return mInstance; }
    /** Returns field name. */
    public String getName() { return mName; }

    /** Initialization method
     * @param instance object instance for runtime field lookup
     * @param clazz static field class
     * @param name field name
     * @return true if field was successfully bound (ie field is not null)
     */
    public boolean init(Object instance, Class<?> clazz, String name) {
        mInstance = instance;
        // An explicit class wins over the instance's runtime class. With both null the field stays
        // unbound and init returns false.
        mClass = (clazz != null) ? clazz : (instance != null) ? instance.getClass() : null;
        mName = name;
        // Cleared first so a failed rebind leaves the object unbound instead of still holding the
        // previous field.
        mField = null;
        if (mClass == null) return false;
        try {
            // getField finds only public fields, including inherited ones. The fallback walks
            // declared fields from this class upward, so the nearest declaration wins, and makes
            // it accessible.
            mField = mClass.getField(name);
        } catch (NoSuchFieldException e) {
            // Fall back to declared (possibly non-public) fields up the class hierarchy
            for (Class<?> ec = mClass; ec != null && mField == null; ec = ec.getSuperclass()) {
                try {
                    mField = ec.getDeclaredField(mName);
                    mField.setAccessible(true);
                } catch (NoSuchFieldException e2) {
                }
            }
        }
        return (mField != null);
    }

    /** Returns true if field is not bound. */
    public boolean isNull() { return mField == null; }

    @Override
    public String toString() {
        // Bound: Field.toString(). Unbound: "class Foo.name", or only the name when no class is
        // known.
        return (mField != null) ? mField.toString() : (
                ((mClass != null) ? (mClass.toString() + ".") : "")
                        + ((mName != null) ? mName : ""));
    }

    private Object mInstance;
    private String mName;
    private Field mField;
    private Class<?> mClass;
}
