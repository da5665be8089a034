// Stand-in for Realm Java's io.realm.RealmObject, the base of the model classes. An object is managed
// once the in-memory store (see Realm) holds it, and stops being valid when it is deleted from it.
package io.realm;

public abstract class RealmObject {
    boolean managed;
    boolean removed;

    public boolean isManaged() {
        return managed;
    }

    public boolean isValid() {
        return !removed;
    }

    public void deleteFromRealm() {
        if (!managed) throw new IllegalStateException("Object malformed: missing object in Realm.");
        if (removed) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        Realm.STORE.remove(this);
    }
}
