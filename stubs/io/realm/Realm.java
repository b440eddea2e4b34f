package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Realm's database, whose native library loads only on Android: one in-memory store
 * for the process, each class's objects kept by their @PrimaryKey value in insertion order.
 * Transactions run at once on the caller's thread.
 */
public class Realm {
    private static final Realm sInstance = new Realm();
    private final Map<Class<?>, Map<Object, RealmObject>> tables = new HashMap<>();

    public static Realm getDefaultInstance() {
        return sInstance;
    }

    /**
     * The in-memory store stays for the process, so closing releases nothing.
     */
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((Collection<E>) table(clazz).values());
    }

    public synchronized <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            primaryKey(clazz).set(object, primaryKeyValue);
            table(clazz).put(primaryKeyValue, object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Keeps the object, in place of the one with the same primary key.
     */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        table(object.getClass()).put(fieldValue(object, primaryKey(object.getClass()).getName()), object);
        return object;
    }

    synchronized Map<Object, RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz + " has no @PrimaryKey field");
    }

    static Object fieldValue(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
