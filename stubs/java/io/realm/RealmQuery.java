// Stand-in for Realm's io.realm.RealmQuery (Realm does not load on a desktop JVM). Only the equalTo/notEqualTo
// overloads the app calls exist, so that Kotlin 1.7 picks one for an Int literal.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Conditions are ANDed, or() binds looser than AND, groups nest; a path through a list ("members.jid") matches if any element does. */
public class RealmQuery<E> {
    /** Terms ORed together, each a list of ANDed conditions. */
    private static final class Group implements Predicate<Object> {
        final List<List<Predicate<Object>>> terms = new ArrayList<>();

        Group() {
            terms.add(new ArrayList<>());
        }

        @Override
        public boolean test(Object o) {
            for (List<Predicate<Object>> term : terms) {
                if (term.stream().allMatch(p -> p.test(o))) return true;
            }
            return false;
        }
    }

    final Realm realm;
    final Store store;
    final Class<E> type;
    private final Supplier<List<E>> base;
    private final Deque<Group> groups = new ArrayDeque<>();
    private Comparator<Object> order;

    /** With no base the query runs over the whole table of type. */
    RealmQuery(Realm realm, Store store, Class<E> type, Supplier<List<E>> base) {
        this.realm = realm;
        this.store = store;
        this.type = type;
        this.base = base;
        groups.push(new Group());
    }

    private String[] path(String field) {
        String[] path = field.split("\\.");
        Class<?> c = type;
        for (int i = 0; c != null && i < path.length; i++) {
            Field f = Store.field(c, path[i]);
            c = f.getType() == RealmList.class ? (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]
                    : RealmObject.class.isAssignableFrom(f.getType()) ? f.getType() : null;
        }
        return path;
    }

    private static void collect(Object o, String[] path, int i, List<Object> out) {
        Object v = Store.read(o, Store.field(o.getClass(), path[i]));
        if (i == path.length - 1) out.add(v);
        else if (v instanceof RealmList) for (Object e : (RealmList<?>) v) collect(e, path, i + 1, out);
        else if (v != null) collect(v, path, i + 1, out);
    }

    private RealmQuery<E> where(String field, Predicate<Object> p) {
        String[] path = path(field);
        groups.peek().terms.get(groups.peek().terms.size() - 1).add(o -> {
            List<Object> values = new ArrayList<>();
            collect(o, path, 0, values);
            return values.stream().anyMatch(p);
        });
        return this;
    }

    private static boolean same(Object x, Object v) {
        if (x instanceof Number && v instanceof Number) return ((Number) x).longValue() == ((Number) v).longValue();
        return Objects.equals(x, v);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, x -> Objects.equals(x, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, x -> same(x, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, x -> Objects.equals(x, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return where(fieldName, x -> !Objects.equals(x, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return where(fieldName, x -> !same(x, value));
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return where(fieldName, x -> x instanceof Number && ((Number) x).longValue() < value);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (value == null) throw new IllegalArgumentException("Non-null 'value' required.");
        String needle = casing == Case.INSENSITIVE ? value.toLowerCase(Locale.ROOT) : value;
        return where(fieldName, x -> x instanceof String && (casing == Case.INSENSITIVE ? ((String) x).toLowerCase(Locale.ROOT) : (String) x).contains(needle));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return where(fieldName, Objects::isNull);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return where(fieldName, Objects::nonNull);
    }

    /** An empty string or list; null is not empty. */
    public RealmQuery<E> isEmpty(String fieldName) {
        return where(fieldName, x -> (x instanceof String && ((String) x).isEmpty()) || (x instanceof RealmList && ((RealmList<?>) x).isEmpty()));
    }

    public RealmQuery<E> or() {
        groups.peek().terms.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        Group g = new Group();
        groups.peek().terms.get(groups.peek().terms.size() - 1).add(g);
        groups.push(g);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) throw new IllegalStateException("endGroup() without a matching beginGroup().");
        groups.pop();
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object x, Object y) {
        if (x == y) return 0;
        if (x == null) return -1;
        if (y == null) return 1;
        if (x instanceof String) {
            int r = ((String) x).compareToIgnoreCase((String) y);
            return r != 0 ? r : ((String) x).compareTo((String) y);
        }
        if (x instanceof Double || x instanceof Float) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        if (x instanceof Number) return Long.compare(((Number) x).longValue(), ((Number) y).longValue());
        return ((Comparable) x).compareTo(y);
    }

    private Comparator<Object> by(String field, Sort sortOrder) {
        String[] path = path(field);
        Comparator<Object> c = (a, b) -> {
            List<Object> x = new ArrayList<>(), y = new ArrayList<>();
            collect(a, path, 0, x);
            collect(b, path, 0, y);
            return compare(x.isEmpty() ? null : x.get(0), y.isEmpty() ? null : y.get(0));
        };
        return sortOrder == Sort.DESCENDING ? c.reversed() : c;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        order = by(fieldName, sortOrder);
        return this;
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        order = by(fieldName1, sortOrder1).thenComparing(by(fieldName2, sortOrder2));
        return this;
    }

    @SuppressWarnings("unchecked")
    List<E> eval() {
        if (groups.size() > 1) throw new IllegalStateException("Missing endGroup().");
        Group where = groups.getLast();
        List<E> rows = new ArrayList<>();
        for (E o : base != null ? base.get() : (List<E>) store.rows(type)) if (where.test(o)) rows.add(o);
        if (order != null) rows.sort(order);
        return rows;
    }

    private void checkOpen() {
        if (realm != null) realm.checkOpen();
    }

    public RealmResults<E> findAll() {
        checkOpen();
        return new RealmResults<>(realm, store, this, true);
    }

    /** Empty results that fill on the main looper, where their listeners get a first call. */
    public RealmResults<E> findAllAsync() {
        checkOpen();
        RealmResults<E> r = new RealmResults<>(realm, store, this, false);
        // Loading is always posted to the main looper, whatever thread called; Realm delivers
        // async results on the calling thread's looper and throws on a thread that has none.
        new Handler(Looper.getMainLooper()).post(r::load);
        return r;
    }

    public E findFirst() {
        checkOpen();
        List<E> rows = eval();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The first match (an invalid object if there is none); its listeners get a first call on the main looper. */
    public E findFirstAsync() {
        // The query runs at once on the calling thread, so the returned object already holds the
        // match; Realm returns an empty placeholder here and fills it only when the background
        // query finishes.
        E o = findFirst();
        if (o == null) {
            o = Store.create(type);
            ((RealmObject) o).store = store;
            ((RealmObject) o).deleted = true;
        }
        ((RealmObject) o).fresh = true;
        store.watch((RealmObject) o, true);
        store.postCheck();
        return o;
    }
}
