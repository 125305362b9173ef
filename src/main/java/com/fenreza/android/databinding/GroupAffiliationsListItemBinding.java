/*
 * Binds one row of the group affiliations list: a rounded photo and two text labels, for a name
 * and a type, under a RelativeLayout root. inflate creates the row without attaching it, unless
 * asked to, and then calls bind. bind finds the three children by id in a fixed order and either
 * returns the complete binding or throws a NullPointerException naming the first id it could not
 * find.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class GroupAffiliationsListItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * RoundedImageView comes from the makeramen library; bind requires a view of that type at
     * R.id.imgPhoto.
     */
    @NonNull
    public final RoundedImageView imgPhoto;

    @NonNull
    public final TextView labName;

    @NonNull
    public final TextView labType;

    private GroupAffiliationsListItemBinding(@NonNull final RelativeLayout rootView,
            @NonNull final RoundedImageView imgPhoto, @NonNull final TextView labName,
            @NonNull final TextView labType) {
        this.rootView = rootView;
        this.imgPhoto = imgPhoto;
        this.labName = labName;
        this.labType = labType;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GroupAffiliationsListItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GroupAffiliationsListItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // For list rows the usual call passes the list as parent with attachToParent false, so the
        // row gets the list's layout params and the list attaches it itself.
        final View root = inflater.inflate(R.layout.group_affiliations_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GroupAffiliationsListItemBinding bind(@NonNull final View rootView) {
        int id;
        // The labeled block collects the first missing id and skips the constructor. The lookup
        // order is imgPhoto, labName, labType, so if the photo is absent the labels are never
        // searched.
        missingId: {
            final RoundedImageView imgPhoto = ViewBindings.findChildViewById(rootView, R.id.imgPhoto);
            if (imgPhoto == null) {
                id = R.id.imgPhoto;
                break missingId;
            }
            final TextView labName = ViewBindings.findChildViewById(rootView, R.id.labName);
            if (labName == null) {
                id = R.id.labName;
                break missingId;
            }
            final TextView labType = ViewBindings.findChildViewById(rootView, R.id.labType);
            if (labType == null) {
                id = R.id.labType;
                break missingId;
            }
            // The root is cast, not looked up, so a row whose top view is not a RelativeLayout
            // throws ClassCastException after the three lookups pass.
            return new GroupAffiliationsListItemBinding((RelativeLayout) rootView, imgPhoto, labName, labType);
        }
        // getResourceName yields a name such as com.fenreza.android:id/labType, which is easier to
        // trace than the raw int.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
