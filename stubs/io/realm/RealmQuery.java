package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Realm's RealmQuery over the in-memory store: equality filters on fields read by
 * reflection.
 */
public class RealmQuery<E extends RealmObject> {
    private final List<E> objects;

    RealmQuery(Collection<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        objects.removeIf(object -> !Objects.equals(Realm.fieldValue(object, fieldName), value));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    /**
     * The largest value of the field, or null when nothing matches.
     */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : objects) {
            Number value = (Number) Realm.fieldValue(object, fieldName);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }
}
