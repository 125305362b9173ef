/*
 * Holds typed references to the ten required views of the image_message_item_group layout and to
 * its RelativeLayout root. Both inflate methods create the view tree and hand it to bind, which
 * can also be called on a tree inflated elsewhere. bind looks up every view by id and calls the
 * private constructor only when all of them are found, so every public field of a returned
 * instance is non-null.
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

public final class ImageMessageItemGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView butPictureDownloadGroup;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final RoundedImageView iconAgentImageGroup;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView imgPictureGroup;

  @NonNull
  public final RoundedImageView imgUserPhotoImageGroup;

  @NonNull
  public final TextView labCaptionImageGroup;

  @NonNull
  public final TextView labNameImageGroup;

  @NonNull
  public final TextView labTimeImageGroup;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  /**
   * Private so that bind is the only way in; the views are stored as given, with bind's checks as
   * the non-null guarantee.
   */
  private ImageMessageItemGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView butPictureDownloadGroup, @NonNull MaterialCardView cardViewRoot,
      @NonNull RoundedImageView iconAgentImageGroup, @NonNull FrameLayout imageContainer,
      @NonNull ImageView imgPictureGroup, @NonNull RoundedImageView imgUserPhotoImageGroup,
      @NonNull TextView labCaptionImageGroup, @NonNull TextView labNameImageGroup,
      @NonNull TextView labTimeImageGroup, @NonNull MaskableFrameLayout maskContainer) {
    this.rootView = rootView;
    this.butPictureDownloadGroup = butPictureDownloadGroup;
    this.cardViewRoot = cardViewRoot;
    this.iconAgentImageGroup = iconAgentImageGroup;
    this.imageContainer = imageContainer;
    this.imgPictureGroup = imgPictureGroup;
    this.imgUserPhotoImageGroup = imgUserPhotoImageGroup;
    this.labCaptionImageGroup = labCaptionImageGroup;
    this.labNameImageGroup = labNameImageGroup;
    this.labTimeImageGroup = labTimeImageGroup;
    this.maskContainer = maskContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no layout parameters from a parent, and the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent goes to the inflater with attach off so it can still build layout parameters of the
    // parent's type; the attach, when asked for, is done by addView. attachToParent true with a
    // null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.image_message_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a layout missing a required id fails only after its root is
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static ImageMessageItemGroupBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break out of the labeled block, it holds the
    // id that failed; with both cardViewRoot and imgPictureGroup absent, cardViewRoot is reported
    // because it is checked first.
    int id;
    missingId: {
      id = R.id.butPictureDownloadGroup;
      // findChildViewById searches the views below rootView, not rootView itself.
      ImageView butPictureDownloadGroup = ViewBindings.findChildViewById(rootView, id);
      if (butPictureDownloadGroup == null) {
        break missingId;
      }

      id = R.id.cardViewRoot;
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.iconAgentImageGroup;
      RoundedImageView iconAgentImageGroup = ViewBindings.findChildViewById(rootView, id);
      if (iconAgentImageGroup == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgPictureGroup;
      ImageView imgPictureGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgPictureGroup == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoImageGroup;
      RoundedImageView imgUserPhotoImageGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoImageGroup == null) {
        break missingId;
      }

      id = R.id.labCaptionImageGroup;
      TextView labCaptionImageGroup = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionImageGroup == null) {
        break missingId;
      }

      id = R.id.labNameImageGroup;
      TextView labNameImageGroup = ViewBindings.findChildViewById(rootView, id);
      if (labNameImageGroup == null) {
        break missingId;
      }

      id = R.id.labTimeImageGroup;
      TextView labTimeImageGroup = ViewBindings.findChildViewById(rootView, id);
      if (labTimeImageGroup == null) {
        break missingId;
      }

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout; it runs only once
      // all ten lookups have succeeded.
      return new ImageMessageItemGroupBinding((RelativeLayout) rootView, butPictureDownloadGroup,
          cardViewRoot, iconAgentImageGroup, imageContainer, imgPictureGroup, imgUserPhotoImageGroup,
          labCaptionImageGroup, labNameImageGroup, labTimeImageGroup, maskContainer);
    }
    // Reached only through a break; getResourceName gives the id's package:type/name form. The
    // String may share the label's name because Java keeps labels and variables in separate
    // namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
