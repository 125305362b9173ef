/*
 * Wraps the inflated slide layout and holds typed references to its title text, content text,
 * image and RelativeLayout root. Callers either use one of the two inflate methods, which build
 * the layout and then call bind, or pass an existing view straight to bind. bind resolves each
 * child by id and builds the instance only when all of them exist; otherwise it throws a
 * NullPointerException naming the first id it could not find.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class FragmentMaterialSlideBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView slideContentTextView;

    @NonNull
    public final ImageView slideImageView;

    @NonNull
    public final RelativeLayout slideRelativeLayout;

    @NonNull
    public final TextView slideTitleTextView;

    /**
     * Private, so instances come only from bind, after every child has been checked for presence.
     */
    private FragmentMaterialSlideBinding(@NonNull final RelativeLayout rootView, @NonNull final TextView slideContentTextView, @NonNull final ImageView slideImageView, @NonNull final RelativeLayout slideRelativeLayout, @NonNull final TextView slideTitleTextView) {
        this.rootView = rootView;
        this.slideContentTextView = slideContentTextView;
        this.slideImageView = slideImageView;
        this.slideRelativeLayout = slideRelativeLayout;
        this.slideTitleTextView = slideTitleTextView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMaterialSlideBinding inflate(@NonNull final LayoutInflater inflater) {
        // With no parent the inflated root gets no layout params from a container and stays
        // detached, so the caller must add it somewhere later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMaterialSlideBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // A non-null parent only supplies layout params here and is not attached to yet. Attaching
        // happens below, so both inflate paths end in the same bind call. With attachToParent true
        // the parent must be non-null, or addView throws NullPointerException.
        final View root = inflater.inflate(R.layout.fragment_material_slide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMaterialSlideBinding bind(@NonNull final View rootView) {
        int id;
        // Each missing child stores its id and breaks out of this labeled block to the single
        // throw at the end. A complete layout returns from inside the block, so the throw runs
        // only on a miss.
        missingId: {
            final TextView slideContentTextView = ViewBindings.findChildViewById(rootView, R.id.slideContentTextView);
            if (slideContentTextView == null) {
                id = R.id.slideContentTextView;
                break missingId;
            }
            final ImageView slideImageView = ViewBindings.findChildViewById(rootView, R.id.slideImageView);
            if (slideImageView == null) {
                id = R.id.slideImageView;
                break missingId;
            }
            // The root itself is exposed as slideRelativeLayout rather than looked up among
            // children, so this cast throws ClassCastException if the root is not a
            // RelativeLayout.
            final RelativeLayout slideRelativeLayout = (RelativeLayout) rootView;
            final TextView slideTitleTextView = ViewBindings.findChildViewById(rootView, R.id.slideTitleTextView);
            if (slideTitleTextView == null) {
                id = R.id.slideTitleTextView;
                break missingId;
            }
            return new FragmentMaterialSlideBinding((RelativeLayout) rootView, slideContentTextView, slideImageView, slideRelativeLayout, slideTitleTextView);
        }
        // getResourceName turns the int id into a readable name for the message, e.g.
        // com.fenreza.android:id/slideTitleTextView.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
