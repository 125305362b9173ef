// Stand-in for Realm's io.realm.OrderedCollectionChangeSet (Realm does not load on a desktop JVM): what changed
// in a live collection since a listener's last call (deletions index the old list, insertions and changes the new).
package io.realm;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class OrderedCollectionChangeSet {
    public enum State { INITIAL, UPDATE }

    public static final class Range {
        public final int startIndex;
        public final int length;

        Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }

    private static final int[] NONE = new int[0];
    static final OrderedCollectionChangeSet INITIAL = new OrderedCollectionChangeSet(State.INITIAL, NONE, NONE, NONE);

    private final State state;
    private final int[] deletions, insertions, changes;

    private OrderedCollectionChangeSet(State state, int[] deletions, int[] insertions, int[] changes) {
        this.state = state;
        this.deletions = deletions;
        this.insertions = insertions;
        this.changes = changes;
    }

    public State getState() { return state; }

    public int[] getDeletions() { return deletions.clone(); }

    public int[] getInsertions() { return insertions.clone(); }

    public int[] getChanges() { return changes.clone(); }

    public Range[] getDeletionRanges() { return ranges(deletions); }

    public Range[] getInsertionRanges() { return ranges(insertions); }

    public Range[] getChangeRanges() { return ranges(changes); }

    private static Range[] ranges(int[] ix) {
        List<Range> out = new ArrayList<>();
        for (int i = 0; i < ix.length; ) {
            int j = i + 1;
            while (j < ix.length && ix[j] == ix[j - 1] + 1) j++;
            out.add(new Range(ix[i], j - i));
            i = j;
        }
        return out.toArray(new Range[0]);
    }

    /** Old rows to new (rows compared by identity, their values by print; a moved row is deleted and inserted), or null. */
    static OrderedCollectionChangeSet diff(List<?> old, Map<Object, Object> oldPrints, List<?> now, Map<Object, Object> nowPrints) {
        Map<Object, Integer> at = new IdentityHashMap<>();
        for (int j = 0; j < now.size(); j++) at.put(now.get(j), j);
        // rows of the old list still present, with their new positions; the longest increasing run of those stays in place
        int n = 0;
        int[] olds = new int[old.size()], news = new int[old.size()];
        for (int i = 0; i < old.size(); i++) {
            Integer j = at.get(old.get(i));
            if (j != null) { olds[n] = i; news[n++] = j; }
        }
        int[] tails = new int[n], prev = new int[n];
        int len = 0;
        for (int k = 0; k < n; k++) {
            int lo = 0, hi = len;
            while (lo < hi) { int mid = (lo + hi) >>> 1; if (news[tails[mid]] < news[k]) lo = mid + 1; else hi = mid; }
            prev[k] = lo > 0 ? tails[lo - 1] : -1;
            tails[lo] = k;
            if (lo == len) len++;
        }
        boolean[] keptOld = new boolean[old.size()], keptNew = new boolean[now.size()];
        List<Integer> changed = new ArrayList<>();
        for (int k = len > 0 ? tails[len - 1] : -1; k >= 0; k = prev[k]) {
            keptOld[olds[k]] = true;
            keptNew[news[k]] = true;
            Object row = old.get(olds[k]);
            if (!Objects.equals(oldPrints.get(row), nowPrints.get(row))) changed.add(news[k]);
        }
        int[] d = unkept(keptOld), i = unkept(keptNew), c = changed.stream().mapToInt(Integer::intValue).sorted().toArray();
        return d.length + i.length + c.length == 0 ? null : new OrderedCollectionChangeSet(State.UPDATE, d, i, c);
    }

    private static int[] unkept(boolean[] kept) {
        int[] out = new int[kept.length];
        int n = 0;
        for (int i = 0; i < kept.length; i++) if (!kept[i]) out[n++] = i;
        return java.util.Arrays.copyOf(out, n);
    }
}
