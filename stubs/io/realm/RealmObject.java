package io.realm;

/**
 * Stand-in for Realm's RealmObject: the base of objects kept in the in-memory store.
 */
public abstract class RealmObject {
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().table(getClass()).values().remove(this);
    }
}
