// Stand-in for io.realm.RealmRecyclerViewAdapter of Realm's android-adapters (not served): a RecyclerView adapter
// over a live Realm collection that, with autoUpdate, tells the RecyclerView what changed after each commit.
package io.realm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** While it listens it shows the rows as of its last notification, so the RecyclerView never sees a change it was not told of. */
public abstract class RealmRecyclerViewAdapter<T extends RealmObject, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean autoUpdate;
    @Nullable
    private OrderedRealmCollection<T> adapterData;
    @Nullable
    private List<T> shown;
    private int attached;
    private final OrderedRealmCollectionChangeListener<RealmResults<T>> listener = (results, changes) -> {
        // Rows are read from this copy, taken at each notification, while the library's adapter
        // reads the live collection directly.
        shown = new ArrayList<>(results);
        if (changes.getState() == OrderedCollectionChangeSet.State.INITIAL) {
            notifyDataSetChanged();
            return;
        }
        OrderedCollectionChangeSet.Range[] deleted = changes.getDeletionRanges();
        for (int i = deleted.length - 1; i >= 0; i--) notifyItemRangeRemoved(deleted[i].startIndex, deleted[i].length);
        for (OrderedCollectionChangeSet.Range r : changes.getInsertionRanges()) notifyItemRangeInserted(r.startIndex, r.length);
        for (OrderedCollectionChangeSet.Range r : changes.getChangeRanges()) notifyItemRangeChanged(r.startIndex, r.length);
    };

    /**
     * The library also has a constructor taking updateOnModification, which this stub lacks, so
     * changed ranges are always reported.
     */
    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.adapterData = data;
        this.autoUpdate = autoUpdate;
    }

    private void listen(@Nullable OrderedRealmCollection<T> data, boolean on) {
        shown = null;
        // Only a RealmResults is listened to here; the library's adapter also listens to a
        // RealmList.
        if (!autoUpdate || !(data instanceof RealmResults) || !data.isValid()) return;
        if (on) {
            shown = new ArrayList<>(data);
            ((RealmResults<T>) data).addChangeListener(listener);
        } else {
            ((RealmResults<T>) data).removeChangeListener(listener);
        }
    }

    private List<T> rows() {
        return shown != null ? shown : adapterData;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (attached++ == 0) listen(adapterData, true);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (--attached == 0) listen(adapterData, false);
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? rows().size() : 0;
    }

    @Nullable
    public T getItem(int index) {
        if (index < 0) throw new IllegalArgumentException("Only indexes >= 0 are allowed. Input was: " + index);
        return isDataValid() && index < rows().size() ? rows().get(index) : null;
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    public void updateData(@Nullable OrderedRealmCollection<T> data) {
        if (attached > 0) listen(adapterData, false);
        adapterData = data;
        if (attached > 0) listen(data, true);
        notifyDataSetChanged();
    }
}
