/*
 * Binds one row of the groups list: two RoundedImageViews, one for a group icon and one for a
 * logo, and a name label under a LinearLayout root. Rows come from inflate, which calls bind, or
 * from bind on a recycled or pre-built view. bind looks up the three children in declaration order
 * and throws a NullPointerException naming the first id that is absent.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class GroupsListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Shares its RoundedImageView type with logo. The two are told apart only by their ids,
     * R.id.iconGroup and R.id.logo.
     */
    @NonNull
    public final RoundedImageView iconGroup;

    @NonNull
    public final TextView labName;

    @NonNull
    public final RoundedImageView logo;

    private GroupsListItemBinding(@NonNull final LinearLayout rootView,
            @NonNull final RoundedImageView iconGroup, @NonNull final TextView labName,
            @NonNull final RoundedImageView logo) {
        this.rootView = rootView;
        this.iconGroup = iconGroup;
        this.labName = labName;
        this.logo = logo;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupsListItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupsListItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent only supplies layout params here. If attachToParent is true and parent is
        // null, addView throws NullPointerException.
        final View root = inflater.inflate(R.layout.groups_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupsListItemBinding bind(@NonNull final View rootView) {
        int id;
        // Every child is required. A row layout that drops any of the three ids fails at bind time
        // rather than later, when a field is used.
        missingId: {
            final RoundedImageView iconGroup = ViewBindings.findChildViewById(rootView, R.id.iconGroup);
            if (iconGroup == null) {
                id = R.id.iconGroup;
                break missingId;
            }
            final TextView labName = ViewBindings.findChildViewById(rootView, R.id.labName);
            if (labName == null) {
                id = R.id.labName;
                break missingId;
            }
            final RoundedImageView logo = ViewBindings.findChildViewById(rootView, R.id.logo);
            if (logo == null) {
                id = R.id.logo;
                break missingId;
            }
            // The cast needs a LinearLayout root. Another root type throws ClassCastException
            // here, after all lookups succeed.
            return new GroupsListItemBinding((LinearLayout) rootView, iconGroup, labName, logo);
        }
        // Only reachable by break, so id names exactly one missing view, e.g.
        // com.fenreza.android:id/logo when the logo alone is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
