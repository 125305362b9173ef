/*
 * Binds the full-screen image layout: a LinearLayout root, exposed both through getRoot and as
 * imgContainer, plus one PhotoView child. The inflate methods build the layout and pass it to
 * bind. bind casts the root first, then looks up the PhotoView by id, and throws
 * NullPointerException with the id's name if the PhotoView is missing.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.fenreza.android.R;

public final class FullscreenImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same object as rootView, because bind assigns the root to both fields.
     */
    @NonNull
    public final LinearLayout imgContainer;

    @NonNull
    public final PhotoView imgPicture;

    private FullscreenImageBinding(@NonNull final LinearLayout rootView,
            @NonNull final LinearLayout imgContainer, @NonNull final PhotoView imgPicture) {
        this.rootView = rootView;
        this.imgContainer = imgContainer;
        this.imgPicture = imgPicture;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FullscreenImageBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FullscreenImageBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The inflater never attaches the view itself. Attaching is left to the check below, which
        // needs a non-null parent when attachToParent is true.
        final View root = inflater.inflate(R.layout.fullscreen_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FullscreenImageBinding bind(@NonNull final View rootView) {
        // This cast runs before the lookup, so a wrong root type fails with ClassCastException
        // even when imgPicture is present.
        final LinearLayout imgContainer = (LinearLayout) rootView;

        int id;
        missingId: {
            final PhotoView imgPicture = ViewBindings.findChildViewById(rootView, R.id.imgPicture);
            if (imgPicture == null) {
                id = R.id.imgPicture;
                break missingId;
            }

            return new FullscreenImageBinding((LinearLayout) rootView, imgContainer, imgPicture);
        }
        // Only imgPicture can be missing, so id always holds R.id.imgPicture when this line runs.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
