// Stand-in for Realm (it runs only natively): an in-memory store kept for the life of the process. It keeps a
// copy of each stored object per class and primary key (objects of a class without one are added); reads give
// the stored objects, copyFromRealm gives copies of them. Transactions run at once on the calling thread.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Gives a new object on each call and needs no Realm.init, unlike Realm, which throws when
     * uninitialised and caches one instance per thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction at once on the calling thread with this instance; Realm runs it on a
     * background thread.
     */
    public void executeTransactionAsync(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    /**
     * Works without an open write transaction, where Realm throws IllegalStateException.
     */
    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        synchronized (STORE) {
            for (RealmObject object : objects) {
                List<RealmObject> rows = STORE.computeIfAbsent(object.getClass(), k -> new ArrayList<>());
                Field key = primaryKey(object.getClass());
                int at = -1;
                for (int i = 0; key != null && i < rows.size(); i++) {
                    Object value = fieldValue(object, key.getName());
                    if (value != null && value.equals(fieldValue(rows.get(i), key.getName()))) {
                        at = i;
                    }
                }
                if (at >= 0) {
                    rows.set(at, copy(object));
                } else {
                    rows.add(copy(object));
                }
            }
        }
    }

    /**
     * Copies objects whether or not they are stored; Realm throws IllegalArgumentException for
     * unmanaged objects.
     */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copy(object));
        }
        return copies;
    }

    /**
     * Only sets the flag, so reads and writes still work afterwards, unlike Realm, which throws on
     * a closed instance.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> stored(Class<E> clazz) {
        synchronized (STORE) {
            List<RealmObject> rows = STORE.get(clazz);
            return rows == null ? new ArrayList<>() : new ArrayList<>((List<E>) rows);
        }
    }

    void delete(Collection<? extends RealmObject> objects) {
        synchronized (STORE) {
            for (RealmObject object : objects) {
                List<RealmObject> rows = STORE.get(object.getClass());
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    if (rows.get(i) == object) {
                        rows.remove(i);
                        break;
                    }
                }
            }
        }
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    // copies model objects and their lists, keeps other values
    @SuppressWarnings("unchecked")
    private static <T> T copy(T value) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copy(element));
            }
            return (T) list;
        }
        if (!(value instanceof RealmObject)) {
            return value;
        }
        try {
            Constructor<?> constructor = value.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> c = value.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, copy(field.get(value)));
                    }
                }
            }
            return (T) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + value.getClass().getName(), e);
        }
    }
}
