/*
 * Binds the image picker layout: a RecyclerView for the picker items, a text view used as its
 * empty view and a cancel floating action button, all under a LinearLayout root. The inflate
 * methods build the layout and pass it to bind. bind resolves the three children by id in order
 * and returns the binding only when every one is found; otherwise it throws NullPointerException
 * naming the first missing id.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class ImageInputLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FloatingActionButton butCancel;

    /**
     * The field name is a camel-case form of the layout id, but bind looks it up by
     * R.id.picker_recyclerview. Renaming the field does not change which view is found.
     */
    @NonNull
    public final RecyclerView pickerRecyclerview;

    /**
     * Looked up by R.id.tv_picker_empty_view. Showing or hiding it against the list's contents is
     * left to callers.
     */
    @NonNull
    public final TextView tvPickerEmptyView;

    private ImageInputLayoutBinding(@NonNull final LinearLayout rootView,
            @NonNull final FloatingActionButton butCancel,
            @NonNull final RecyclerView pickerRecyclerview,
            @NonNull final TextView tvPickerEmptyView) {
        this.rootView = rootView;
        this.butCancel = butCancel;
        this.pickerRecyclerview = pickerRecyclerview;
        this.tvPickerEmptyView = tvPickerEmptyView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageInputLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageInputLayoutBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater builds the view detached, so it can be attached at most once, below. When
        // attachToParent is true, parent must be non-null.
        final View root = inflater.inflate(R.layout.image_input_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageInputLayoutBinding bind(@NonNull final View rootView) {
        int id;
        // Lookups stop at the first miss. If butCancel and tv_picker_empty_view are both absent,
        // the exception names butCancel.
        missingId: {
            final FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, R.id.butCancel);
            if (butCancel == null) {
                id = R.id.butCancel;
                break missingId;
            }
            final RecyclerView pickerRecyclerview = ViewBindings.findChildViewById(rootView, R.id.picker_recyclerview);
            if (pickerRecyclerview == null) {
                id = R.id.picker_recyclerview;
                break missingId;
            }
            final TextView tvPickerEmptyView = ViewBindings.findChildViewById(rootView, R.id.tv_picker_empty_view);
            if (tvPickerEmptyView == null) {
                id = R.id.tv_picker_empty_view;
                break missingId;
            }
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ImageInputLayoutBinding((LinearLayout) rootView, butCancel, pickerRecyclerview, tvPickerEmptyView);
        }
        // id is always set by one of the three breaks above before this line runs.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
