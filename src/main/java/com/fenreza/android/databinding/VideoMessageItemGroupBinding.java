/*
 * Binds the video_message_item_group layout: a RelativeLayout root and ten typed views found under
 * it, including labNameVideoGroup, which VideoMessageItemBinding has no counterpart for. inflate
 * builds the view tree and passes it to bind. bind searches for each id and either constructs the
 * binding with all ten references or throws NullPointerException carrying the resource name of the
 * first missing id. The public fields are final and set only in the private constructor, so they
 * never change or go null after construction.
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

public final class VideoMessageItemGroupBinding implements ViewBinding {
  /**
   * Held privately and handed out by getRoot; it is the view given to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView butVideoPlayGroup;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final RoundedImageView iconAgentVideoGroup;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView imgPictureGroup;

  @NonNull
  public final RoundedImageView imgUserPhotoVideoGroup;

  @NonNull
  public final TextView labCaptionVideoGroup;

  @NonNull
  public final TextView labNameVideoGroup;

  @NonNull
  public final TextView labTimeVideoGroup;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  /**
   * Only bind calls this, after every lookup has returned a view. Arguments after rootView follow
   * the alphabetical order of the ids, as do the lookups in bind.
   */
  private VideoMessageItemGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView butVideoPlayGroup, @NonNull MaterialCardView cardViewRoot,
      @NonNull RoundedImageView iconAgentVideoGroup, @NonNull FrameLayout imageContainer,
      @NonNull ImageView imgPictureGroup, @NonNull RoundedImageView imgUserPhotoVideoGroup,
      @NonNull TextView labCaptionVideoGroup, @NonNull TextView labNameVideoGroup,
      @NonNull TextView labTimeVideoGroup, @NonNull MaskableFrameLayout maskContainer) {
    this.rootView = rootView;
    this.butVideoPlayGroup = butVideoPlayGroup;
    this.cardViewRoot = cardViewRoot;
    this.iconAgentVideoGroup = iconAgentVideoGroup;
    this.imageContainer = imageContainer;
    this.imgPictureGroup = imgPictureGroup;
    this.imgUserPhotoVideoGroup = imgUserPhotoVideoGroup;
    this.labCaptionVideoGroup = labCaptionVideoGroup;
    this.labNameVideoGroup = labNameVideoGroup;
    this.labTimeVideoGroup = labTimeVideoGroup;
    this.maskContainer = maskContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for no parent and no attachment; the root stays detached until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. attachToParent true requires a non-null parent,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.video_message_item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoMessageItemGroupBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing; id then holds its id.
    int id;
    // Lookups start with butVideoPlayGroup, so in a layout lacking every id the message names
    // butVideoPlayGroup, not maskContainer or any view in between.
    missingId: {
      id = R.id.butVideoPlayGroup;
      // The generic lookup casts to ImageView on assignment, so a wrong-class view with this id
      // throws ClassCastException before the null check is reached.
      ImageView butVideoPlayGroup = ViewBindings.findChildViewById(rootView, id);
      if (butVideoPlayGroup == null) {
        break missingId;
      }

      id = R.id.cardViewRoot;
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.iconAgentVideoGroup;
      RoundedImageView iconAgentVideoGroup = ViewBindings.findChildViewById(rootView, id);
      if (iconAgentVideoGroup == null) {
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

      id = R.id.imgUserPhotoVideoGroup;
      RoundedImageView imgUserPhotoVideoGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoVideoGroup == null) {
        break missingId;
      }

      id = R.id.labCaptionVideoGroup;
      TextView labCaptionVideoGroup = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionVideoGroup == null) {
        break missingId;
      }

      id = R.id.labNameVideoGroup;
      TextView labNameVideoGroup = ViewBindings.findChildViewById(rootView, id);
      if (labNameVideoGroup == null) {
        break missingId;
      }

      id = R.id.labTimeVideoGroup;
      TextView labTimeVideoGroup = ViewBindings.findChildViewById(rootView, id);
      if (labTimeVideoGroup == null) {
        break missingId;
      }

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view; a root that is not a RelativeLayout fails
      // here with ClassCastException.
      return new VideoMessageItemGroupBinding((RelativeLayout) rootView, butVideoPlayGroup,
          cardViewRoot, iconAgentVideoGroup, imageContainer, imgPictureGroup,
          imgUserPhotoVideoGroup, labCaptionVideoGroup, labNameVideoGroup, labTimeVideoGroup,
          maskContainer);
    }
    // getResourceName expands the numeric id to its package:type/entry name. The labeled block and
    // this local share the name missingId without clashing, since labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
