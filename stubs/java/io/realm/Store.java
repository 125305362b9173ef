// Stand-in for Realm's storage core (Realm's native library does not load on a desktop JVM): the rows of one
// Realm file kept in memory. Managed objects are the stored instances themselves; fields are read by reflection.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class Store {
    /** The persisted fields of a model class (@Ignore, static and transient ones left out). */
    static final class Meta {
        final List<Field> fields = new ArrayList<>();
        final List<Field> links = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field key;
    }

    private static final Map<Class<?>, Meta> METAS = new ConcurrentHashMap<>();
    private static final Map<String, Store> STORES = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final Map<Class<?>, Map<Object, RealmObject>> keys = new HashMap<>();
    private long schemaVersion;
    /** Bumped by every write; the main thread sees writes of other threads once their notifications run. */
    volatile long version, mainVersion;
    private final Set<RealmResults<?>> watchedResults = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<RealmObject> watchedObjects = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean checkPosted;

    static synchronized void forget() {
        STORES.clear();
    }

    static synchronized Store open(String path, RealmConfiguration config) {
        Store s = STORES.get(path);
        if (s == null) {
            s = new Store();
            s.schemaVersion = config.schemaVersion;
            STORES.put(path, s);
        } else if (config.schemaVersion < s.schemaVersion) {
            throw new IllegalArgumentException("Provided schema version " + config.schemaVersion + " is less than last set version " + s.schemaVersion + ".");
        } else if (config.schemaVersion > s.schemaVersion) {
            // Realm throws RealmMigrationNeededException in this case; this stub throws
            // IllegalStateException.
            if (config.migration == null) throw new IllegalStateException("Migration is required due to schema version change, but no migration was provided.");
            config.migration.migrate(new DynamicRealm(s.schemaVersion), s.schemaVersion, config.schemaVersion);
            s.schemaVersion = config.schemaVersion;
        }
        return s;
    }

    static Meta meta(Class<?> c) {
        return METAS.computeIfAbsent(c, k -> {
            Meta m = new Meta();
            for (Class<?> x = k; x != null && x != RealmObject.class && x != Object.class; x = x.getSuperclass()) {
                for (Field f : x.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    m.fields.add(f);
                    m.byName.put(f.getName(), f);
                    if (f.getType() == RealmList.class || RealmObject.class.isAssignableFrom(f.getType())) m.links.add(f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) m.key = f;
                }
            }
            return m;
        });
    }

    static Field field(Class<?> c, String name) {
        Field f = meta(c).byName.get(name);
        if (f == null) throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + c.getSimpleName() + "'.");
        return f;
    }

    static Object read(Object o, Field f) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Object o, Field f, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T create(Class<T> c) {
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a constructor without arguments: " + c.getName(), e);
        }
    }

    static boolean isMain() {
        return Looper.getMainLooper().isCurrentThread();
    }

    long visibleVersion() {
        // Threads other than main see every commit at once here, whereas a Realm on another thread
        // keeps the state it last read until it refreshes, begins a transaction or its looper is
        // notified.
        return isMain() ? mainVersion : version;
    }

    private void bump() {
        version++;
        if (isMain()) mainVersion = version;
    }

    void checkWrite() {
        if (!writeLock.isHeldByCurrentThread()) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    synchronized List<RealmObject> rows(Class<?> c) {
        List<RealmObject> t = tables.get(c);
        return t == null ? new ArrayList<>() : new ArrayList<>(t);
    }

    private synchronized void insert(RealmObject o, Object key) {
        tables.computeIfAbsent(o.getClass(), k -> new ArrayList<>()).add(o);
        if (meta(o.getClass()).key != null) keys.computeIfAbsent(o.getClass(), k -> new HashMap<>()).put(key, o);
        o.store = this;
        bump();
    }

    /** Copies an object graph in: rows with the same primary key are updated in place (the top one only if update). */
    RealmObject copyIn(RealmObject src, boolean update, Map<Object, Object> done) {
        if (src == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (src.store == this) return src;
        Object prior = done.get(src);
        if (prior != null) return (RealmObject) prior;
        Class<? extends RealmObject> c = src.getClass();
        Meta m = meta(c);
        Object key = m.key == null ? null : read(src, m.key);
        RealmObject dst;
        synchronized (this) {
            dst = m.key == null ? null : keys.getOrDefault(c, Collections.emptyMap()).get(key);
        }
        if (dst != null && !update) throw new IllegalArgumentException("Primary key value already exists: " + key + " ('" + c.getSimpleName() + "')");
        boolean fresh = dst == null;
        if (fresh) dst = create(c);
        done.put(src, dst);
        for (Field f : m.fields) copyField(dst, read(src, f), f, done);
        if (fresh) insert(dst, key);
        return dst;
    }

    @SuppressWarnings("unchecked")
    private void copyField(RealmObject dst, Object v, Field f, Map<Object, Object> done) {
        if (v instanceof RealmObject) {
            v = copyIn((RealmObject) v, true, done);
        } else if (v instanceof RealmList || (v == null && f.getType() == RealmList.class)) {
            Object old = read(dst, f);
            RealmList<Object> list = old instanceof RealmList && ((RealmList<?>) old).store == this ? (RealmList<Object>) old : new RealmList<>();
            List<Object> items = v == null ? Collections.emptyList() : new ArrayList<>(((RealmList<Object>) v).items);
            list.store = this;
            list.items.clear();
            for (Object e : items) list.items.add(e instanceof RealmObject ? copyIn((RealmObject) e, true, done) : e);
            v = list;
        } else if (v instanceof Date) {
            v = new Date(((Date) v).getTime());
        }
        write(dst, f, v);
    }

    /** A deep unmanaged copy; ignored fields stay unset. */
    static Object copyOut(Object v, Map<Object, Object> done) {
        if (v instanceof RealmObject) {
            Object prior = done.get(v);
            if (prior != null) return prior;
            Object o = create(v.getClass());
            done.put(v, o);
            for (Field f : meta(v.getClass()).fields) write(o, f, copyOut(read(v, f), done));
            return o;
        }
        if (v instanceof RealmList) {
            RealmList<Object> l = new RealmList<>();
            for (Object e : ((RealmList<?>) v).items) l.items.add(copyOut(e, done));
            return l;
        }
        return v instanceof Date ? new Date(((Date) v).getTime()) : v;
    }

    /** Brings into the store what a transaction linked to managed rows by plain assignment (as Realm's setters do). */
    private void adoptLinks() {
        List<RealmObject> all = new ArrayList<>();
        synchronized (this) {
            for (List<RealmObject> t : tables.values()) all.addAll(t);
        }
        Map<Object, Object> done = new IdentityHashMap<>();
        for (RealmObject o : all) {
            for (Field f : meta(o.getClass()).links) {
                Object v = read(o, f);
                boolean stray = v instanceof RealmObject ? ((RealmObject) v).store != this
                        : v == null ? f.getType() == RealmList.class
                        : ((RealmList<?>) v).store != this || ((RealmList<?>) v).items.stream().anyMatch(e -> e instanceof RealmObject && ((RealmObject) e).store != this);
                if (stray) copyField(o, v, f, done);
            }
        }
    }

    /** Deletes rows, and drops the links and list entries that pointed at them. */
    void delete(Collection<? extends RealmObject> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        synchronized (this) {
            for (RealmObject o : objects) {
                if (o.store != this || o.deleted) continue;
                o.deleted = true;
                gone.add(o);
                Field key = meta(o.getClass()).key;
                if (key != null) keys.getOrDefault(o.getClass(), new HashMap<>()).remove(read(o, key));
            }
            if (gone.isEmpty()) return;
            for (List<RealmObject> t : tables.values()) t.removeIf(gone::contains);
            for (List<RealmObject> t : tables.values()) {
                for (RealmObject o : t) {
                    for (Field f : meta(o.getClass()).links) {
                        Object v = read(o, f);
                        if (v instanceof RealmList) ((RealmList<?>) v).items.removeIf(gone::contains);
                        else if (v != null && gone.contains(v)) write(o, f, null);
                    }
                }
            }
            bump();
        }
    }

    synchronized void deleteAll() {
        for (List<RealmObject> t : tables.values()) for (RealmObject o : t) o.deleted = true;
        tables.clear();
        keys.clear();
        bump();
    }

    void commit() {
        adoptLinks();
        bump();
        postCheck();
    }

    synchronized void watch(RealmResults<?> r, boolean on) {
        if (on) watchedResults.add(r); else watchedResults.remove(r);
    }

    synchronized void watch(RealmObject o, boolean on) {
        if (on) watchedObjects.add(o); else watchedObjects.remove(o);
    }

    synchronized void unwatch(Realm realm) {
        watchedResults.removeIf(r -> r.realm == realm);
    }

    synchronized void postCheck() {
        if (checkPosted) return;
        checkPosted = true;
        // Listeners are only ever run on the main looper, whichever thread added them, while Realm
        // calls each listener on the looper thread that registered it.
        new Handler(Looper.getMainLooper()).post(this::check);
    }

    /** Runs on the main looper after commits: calls the listeners of every collection and object that changed. */
    private void check() {
        List<RealmResults<?>> results;
        List<RealmObject> objects;
        synchronized (this) {
            checkPosted = false;
            mainVersion = version;
            results = new ArrayList<>(watchedResults);
            objects = new ArrayList<>(watchedObjects);
        }
        for (RealmResults<?> r : results) r.deliver();
        for (RealmObject o : objects) o.deliver();
    }

    /** What a listener compares: the values of an object, and of the objects it links to down to depth. */
    static List<Object> print(Object o, int depth) {
        List<Object> p = new ArrayList<>();
        for (Field f : meta(o.getClass()).fields) {
            Object v = read(o, f);
            if (v instanceof RealmList) {
                List<Object> l = new ArrayList<>();
                for (Object e : ((RealmList<?>) v).items) {
                    l.add(e);
                    if (depth > 0 && e instanceof RealmObject) l.add(print(e, depth - 1));
                }
                p.add(l);
            } else {
                p.add(v instanceof Date ? (Object) ((Date) v).getTime() : v);
                if (depth > 0 && v instanceof RealmObject) p.add(print(v, depth - 1));
            }
        }
        return p;
    }

    static Map<Object, Object> prints(List<?> rows) {
        Map<Object, Object> m = new IdentityHashMap<>();
        for (Object o : rows) m.put(o, print(o, 1));
        return m;
    }
}
