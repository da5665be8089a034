// Stand-in for Realm Java's io.realm.DynamicRealm, as a RealmMigration receives it: only the schema.
// The in-memory store (see Realm) takes its fields from the model classes, so schema edits change
// nothing.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
