// Stand-in for the Realm database's Realm (the served build needs native code, which a desktop JVM
// lacks): one process-wide in-memory store of model objects, queried by field through reflection.
// A write transaction snapshots every stored object and list; cancelling it puts them back.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

public class Realm implements Closeable {

    static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();

    private Map<Class<?>, List<RealmObject>> savedLists;
    private Map<RealmObject, Object[]> savedValues;

    public static void init(Context context) {
        // Nothing to open: the store lives in memory.
    }

    /**
     * Each call builds a fresh instance over the one shared store, whereas Realm hands back a
     * cached, reference-counted instance per thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void refresh() {
        // Every instance reads the same store, so it is always up to date.
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = null;
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        if (key == null) throw new RealmException(clazz.getSimpleName() + " has no @PrimaryKey field");
        if (where(clazz).equalTo(key.getName(), primaryKeyValue).findFirst() != null) {
            throw new RealmException("Primary key value already exists: " + primaryKeyValue);
        }
        try {
            // The object is a plain instance kept in the store, so writing its fields outside a
            // transaction goes unchecked, while Realm throws for changes to managed objects made
            // outside one.
            E object = clazz.getDeclaredConstructor().newInstance();
            key.set(object, primaryKeyValue);
            synchronized (STORE) {
                List<RealmObject> objects = STORE.get(clazz);
                if (objects == null) STORE.put(clazz, objects = new ArrayList<>());
                objects.add(object);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot create " + clazz.getName(), e);
        }
    }

    public void beginTransaction() {
        // The lock is reentrant, so a second beginTransaction on the same thread succeeds and
        // replaces the snapshot, where Realm rejects a nested write transaction.
        WRITE_LOCK.lock();
        savedLists = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        synchronized (STORE) {
            for (Map.Entry<Class<?>, List<RealmObject>> e : STORE.entrySet()) {
                savedLists.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmObject o : e.getValue()) savedValues.put(o, read(o));
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        endTransaction();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (STORE) {
            STORE.clear();
            STORE.putAll(savedLists);
            for (Map.Entry<RealmObject, Object[]> e : savedValues.entrySet()) write(e.getKey(), e.getValue());
        }
        endTransaction();
    }

    @Override
    public void close() {
        if (savedLists != null) cancelTransaction();
    }

    private void checkInTransaction() {
        if (savedLists == null) throw new IllegalStateException("Not in a write transaction");
    }

    private void endTransaction() {
        savedLists = null;
        savedValues = null;
        WRITE_LOCK.unlock();
    }

    /** The instance fields of a model class and its superclasses below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static Object[] read(RealmObject o) {
        List<Field> fields = fields(o.getClass());
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) values[i] = fields.get(i).get(o);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + o.getClass().getName(), e);
        }
        return values;
    }

    private static void write(RealmObject o, Object[] values) {
        List<Field> fields = fields(o.getClass());
        try {
            for (int i = 0; i < values.length; i++) fields.get(i).set(o, values[i]);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot restore " + o.getClass().getName(), e);
        }
    }
}
