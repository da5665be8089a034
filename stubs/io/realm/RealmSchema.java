// Stand-in for Realm Java's io.realm.RealmSchema (see DynamicRealm).
package io.realm;

public class RealmSchema {
    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
