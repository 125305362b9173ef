/*
 * Binds the user-profile layout, which exposes only its FrameLayout root and no child views. Both
 * inflate methods build the layout and hand it to bind, which checks the view for null and casts
 * it to the root type.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenreza.android.R;

public final class FragmentUserProfileBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentUserProfileBinding(@NonNull final FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentUserProfileBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserProfileBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The parent, when given, only provides layout params. With attachToParent true it must be
        // non-null, or addView throws.
        final View root = inflater.inflate(R.layout.fragment_user_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentUserProfileBinding bind(@NonNull final View rootView) {
        // With no children to look up, this explicit check is the only guard against a null view,
        // and the exception message is just "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout throws ClassCastException here.
        return new FragmentUserProfileBinding((FrameLayout) rootView);
    }
}
