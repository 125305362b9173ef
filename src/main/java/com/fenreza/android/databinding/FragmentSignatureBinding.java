/*
 * Holds typed references to the signature screen's views: a SignaturePad, a caption label, a clear
 * icon and four floating action buttons under a FrameLayout root. inflate builds the layout
 * detached, adds it to the parent only on request, and passes it to bind. bind looks up all seven
 * children by id and constructs the instance only when every one is present; otherwise it throws a
 * NullPointerException naming the missing id. The fields are public and final, so callers read
 * them directly once binding succeeds.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenreza.android.R;

public final class FragmentSignatureBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FloatingActionButton butCancel;

    /**
     * Typed as ImageView, unlike the other but fields. FloatingActionButton is itself an ImageView
     * subclass, so ImageView is the common type if the buttons are handled together.
     */
    @NonNull
    public final ImageView butClear;

    @NonNull
    public final FloatingActionButton butExpand;

    @NonNull
    public final FloatingActionButton butMini;

    @NonNull
    public final FloatingActionButton butSendSignature;

    @NonNull
    public final TextView labCaption;

    @NonNull
    public final SignaturePad signaturePad;

    private FragmentSignatureBinding(@NonNull final FrameLayout rootView,
            @NonNull final FloatingActionButton butCancel, @NonNull final ImageView butClear,
            @NonNull final FloatingActionButton butExpand, @NonNull final FloatingActionButton butMini,
            @NonNull final FloatingActionButton butSendSignature, @NonNull final TextView labCaption,
            @NonNull final SignaturePad signaturePad) {
        this.rootView = rootView;
        this.butCancel = butCancel;
        this.butClear = butClear;
        this.butExpand = butExpand;
        this.butMini = butMini;
        this.butSendSignature = butSendSignature;
        this.labCaption = labCaption;
        this.signaturePad = signaturePad;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSignatureBinding inflate(@NonNull final LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching, so the root carries no
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSignatureBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Passing false keeps the inflater from attaching the view, so adding to the parent
        // happens once, below. It happens only when attachToParent is true, and then parent must
        // be non-null.
        final View root = inflater.inflate(R.layout.fragment_signature, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSignatureBinding bind(@NonNull final View rootView) {
        int id;
        // Lookups run in field declaration order and stop at the first absent view. A layout
        // lacking both butMini and signaturePad therefore reports only butMini.
        missingId: {
            final FloatingActionButton butCancel = ViewBindings.findChildViewById(rootView, R.id.butCancel);
            if (butCancel == null) {
                id = R.id.butCancel;
                break missingId;
            }
            final ImageView butClear = ViewBindings.findChildViewById(rootView, R.id.butClear);
            if (butClear == null) {
                id = R.id.butClear;
                break missingId;
            }
            final FloatingActionButton butExpand = ViewBindings.findChildViewById(rootView, R.id.butExpand);
            if (butExpand == null) {
                id = R.id.butExpand;
                break missingId;
            }
            final FloatingActionButton butMini = ViewBindings.findChildViewById(rootView, R.id.butMini);
            if (butMini == null) {
                id = R.id.butMini;
                break missingId;
            }
            final FloatingActionButton butSendSignature = ViewBindings.findChildViewById(rootView, R.id.butSendSignature);
            if (butSendSignature == null) {
                id = R.id.butSendSignature;
                break missingId;
            }
            final TextView labCaption = ViewBindings.findChildViewById(rootView, R.id.labCaption);
            if (labCaption == null) {
                id = R.id.labCaption;
                break missingId;
            }
            // The generic return of findChildViewById is cast on assignment. If the view with this
            // id exists but is not a SignaturePad, a ClassCastException is thrown here instead of
            // the missing-id error.
            final SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, R.id.signaturePad);
            if (signaturePad == null) {
                id = R.id.signaturePad;
                break missingId;
            }
            // The root must be a FrameLayout. Any other root type throws ClassCastException even
            // after all seven lookups succeed.
            return new FragmentSignatureBinding((FrameLayout) rootView, butCancel, butClear, butExpand, butMini, butSendSignature, labCaption, signaturePad);
        }
        // Reached only through a break, so id is always assigned here. The message names the first
        // missing view, e.g. com.fenreza.android:id/labCaption.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
