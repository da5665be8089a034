// Stand-in for Realm Java's io.realm.RealmObjectSchema (see DynamicRealm): adding a field is a no-op,
// as the in-memory store reads the fields from the model classes.
package io.realm;

public class RealmObjectSchema {
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
