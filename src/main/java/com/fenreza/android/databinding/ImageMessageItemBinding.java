/*
 * Binds one image message row: a card holding an image container, a maskable frame, the incoming
 * picture, a download icon, a caption and time labels, plus rounded user and agent badge images,
 * under a RelativeLayout root. inflate builds the row, attaches it only on request and calls bind.
 * bind looks up nine children by id in declaration order, takes the root itself as listItem, and
 * constructs the binding only when all are present. Otherwise it throws a NullPointerException
 * naming the first missing id. Callers then fill the public final fields directly.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;
import com.fenreza.android.ui.views.MaskableFrameLayout;

public final class ImageMessageItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView butPictureDownload;

    /**
     * Despite its name this is not the root. bind finds it among the children by
     * R.id.cardViewRoot, and getRoot returns the RelativeLayout instead.
     */
    @NonNull
    public final MaterialCardView cardViewRoot;

    @NonNull
    public final FrameLayout imageContainer;

    /**
     * Shares the RoundedImageView type with imgUserPhotoImage. The two are told apart only by
     * their ids.
     */
    @NonNull
    public final RoundedImageView imgAgentBadgeImage;

    @NonNull
    public final ImageView imgPictureIncoming;

    @NonNull
    public final RoundedImageView imgUserPhotoImage;

    @NonNull
    public final TextView labCaptionImage;

    @NonNull
    public final TextView labTimeImageIncoming;

    /**
     * The same object as rootView, because bind passes the root for both arguments.
     */
    @NonNull
    public final RelativeLayout listItem;

    /**
     * MaskableFrameLayout is the app's own view class from its ui.views package. bind only
     * requires a view of that type at R.id.maskContainer.
     */
    @NonNull
    public final MaskableFrameLayout maskContainer;

    /**
     * Parameter order must match the argument order in bind. Several pairs share a type, such as
     * the two RoundedImageViews and the two TextViews, so swapping two of them would still compile
     * but bind views to the wrong fields.
     */
    private ImageMessageItemBinding(@NonNull final RelativeLayout rootView,
            @NonNull final ImageView butPictureDownload,
            @NonNull final MaterialCardView cardViewRoot, @NonNull final FrameLayout imageContainer,
            @NonNull final RoundedImageView imgAgentBadgeImage,
            @NonNull final ImageView imgPictureIncoming,
            @NonNull final RoundedImageView imgUserPhotoImage,
            @NonNull final TextView labCaptionImage, @NonNull final TextView labTimeImageIncoming,
            @NonNull final RelativeLayout listItem, @NonNull final MaskableFrameLayout maskContainer) {
        this.rootView = rootView;
        this.butPictureDownload = butPictureDownload;
        this.cardViewRoot = cardViewRoot;
        this.imageContainer = imageContainer;
        this.imgAgentBadgeImage = imgAgentBadgeImage;
        this.imgPictureIncoming = imgPictureIncoming;
        this.imgUserPhotoImage = imgUserPhotoImage;
        this.labCaptionImage = labCaptionImage;
        this.labTimeImageIncoming = labTimeImageIncoming;
        this.listItem = listItem;
        this.maskContainer = maskContainer;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageMessageItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageMessageItemBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // With a parent and attachToParent false, as is usual for list rows, the row takes the
        // parent's layout params and the list attaches it itself. Attaching with a null parent
        // throws NullPointerException.
        final View root = inflater.inflate(R.layout.image_message_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageMessageItemBinding bind(@NonNull final View rootView) {
        int id;
        // Each lookup that returns null records its id and breaks to the throw. With a layout
        // missing both imageContainer and maskContainer, only imageContainer is reported, because
        // it is searched earlier.
        missingId: {
            final ImageView butPictureDownload = ViewBindings.findChildViewById(rootView, R.id.butPictureDownload);
            if (butPictureDownload == null) {
                id = R.id.butPictureDownload;
                break missingId;
            }
            final MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, R.id.cardViewRoot);
            if (cardViewRoot == null) {
                id = R.id.cardViewRoot;
                break missingId;
            }
            final FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, R.id.imageContainer);
            if (imageContainer == null) {
                id = R.id.imageContainer;
                break missingId;
            }
            final RoundedImageView imgAgentBadgeImage = ViewBindings.findChildViewById(rootView, R.id.imgAgentBadgeImage);
            if (imgAgentBadgeImage == null) {
                id = R.id.imgAgentBadgeImage;
                break missingId;
            }
            final ImageView imgPictureIncoming = ViewBindings.findChildViewById(rootView, R.id.imgPictureIncoming);
            if (imgPictureIncoming == null) {
                id = R.id.imgPictureIncoming;
                break missingId;
            }
            final RoundedImageView imgUserPhotoImage = ViewBindings.findChildViewById(rootView, R.id.imgUserPhotoImage);
            if (imgUserPhotoImage == null) {
                id = R.id.imgUserPhotoImage;
                break missingId;
            }
            final TextView labCaptionImage = ViewBindings.findChildViewById(rootView, R.id.labCaptionImage);
            if (labCaptionImage == null) {
                id = R.id.labCaptionImage;
                break missingId;
            }
            final TextView labTimeImageIncoming = ViewBindings.findChildViewById(rootView, R.id.labTimeImageIncoming);
            if (labTimeImageIncoming == null) {
                id = R.id.labTimeImageIncoming;
                break missingId;
            }
            // This cast sits among the lookups. A non-RelativeLayout root throws
            // ClassCastException here only after the eight earlier lookups succeed; if any of them
            // misses, the NullPointerException comes first.
            final RelativeLayout listItem = (RelativeLayout) rootView;
            // maskContainer is searched last, so a layout missing only this view fails after all
            // other children, and the root cast, have passed.
            final MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, R.id.maskContainer);
            if (maskContainer == null) {
                id = R.id.maskContainer;
                break missingId;
            }
            // rootView is cast again for the root field. It is the same object already cast to
            // listItem, so this second cast cannot fail once the first one has succeeded.
            return new ImageMessageItemBinding((RelativeLayout) rootView, butPictureDownload, cardViewRoot, imageContainer, imgAgentBadgeImage, imgPictureIncoming, imgUserPhotoImage, labCaptionImage, labTimeImageIncoming, listItem, maskContainer);
        }
        // id is assigned by whichever break ran. The resource name, e.g.
        // com.fenreza.android:id/maskContainer, identifies the view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
