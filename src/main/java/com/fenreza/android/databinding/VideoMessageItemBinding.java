/*
 * Turns the video_message_item layout into a RelativeLayout root plus nine typed references to
 * views beneath it. Both inflate overloads end in bind. bind finds each view by id under the root
 * and hands them all to the private constructor, so every public field is assigned once and is
 * non-null once an instance exists. When any id is absent, bind throws NullPointerException naming
 * it instead of returning. A root of another class fails the cast with ClassCastException.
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

public final class VideoMessageItemBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the very view that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgAgentBadgeVideo;

  @NonNull
  public final ImageView imgPlayVideo;

  @NonNull
  public final RoundedImageView imgUserPhotoVideo;

  @NonNull
  public final ImageView imgVideoPreviewIncoming;

  @NonNull
  public final TextView labCaptionVideo;

  @NonNull
  public final TextView labTimeVideoIncoming;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  /**
   * Private, so instances come only from bind after all nine lookups succeed; it stores each
   * argument as is without checking it again.
   */
  private VideoMessageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardViewRoot, @NonNull FrameLayout imageContainer,
      @NonNull RoundedImageView imgAgentBadgeVideo, @NonNull ImageView imgPlayVideo,
      @NonNull RoundedImageView imgUserPhotoVideo, @NonNull ImageView imgVideoPreviewIncoming,
      @NonNull TextView labCaptionVideo, @NonNull TextView labTimeVideoIncoming,
      @NonNull MaskableFrameLayout maskContainer) {
    this.rootView = rootView;
    this.cardViewRoot = cardViewRoot;
    this.imageContainer = imageContainer;
    this.imgAgentBadgeVideo = imgAgentBadgeVideo;
    this.imgPlayVideo = imgPlayVideo;
    this.imgUserPhotoVideo = imgUserPhotoVideo;
    this.imgVideoPreviewIncoming = imgVideoPreviewIncoming;
    this.labCaptionVideo = labCaptionVideo;
    this.labTimeVideoIncoming = labTimeVideoIncoming;
    this.maskContainer = maskContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent, when given, only lets the inflater build
    // layout params of the parent's type. The view is added afterwards only when attachToParent is
    // true, which therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.video_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoMessageItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing; id then holds its id.
    int id;
    // If imgPlayVideo and labCaptionVideo are both absent, the break after imgPlayVideo skips the
    // later lookups. The message then names only imgPlayVideo, and labCaptionVideo surfaces on a
    // later bind once imgPlayVideo is restored.
    missingId: {
      id = R.id.cardViewRoot;
      // findChildViewById is generic, so this assignment casts its result; a view with this id but
      // of another class raises ClassCastException rather than the missing-view error.
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgAgentBadgeVideo;
      RoundedImageView imgAgentBadgeVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgAgentBadgeVideo == null) {
        break missingId;
      }

      id = R.id.imgPlayVideo;
      ImageView imgPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayVideo == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoVideo;
      RoundedImageView imgUserPhotoVideo = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoVideo == null) {
        break missingId;
      }

      id = R.id.imgVideoPreviewIncoming;
      ImageView imgVideoPreviewIncoming = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoPreviewIncoming == null) {
        break missingId;
      }

      id = R.id.labCaptionVideo;
      TextView labCaptionVideo = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionVideo == null) {
        break missingId;
      }

      id = R.id.labTimeVideoIncoming;
      TextView labTimeVideoIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labTimeVideoIncoming == null) {
        break missingId;
      }

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view; the RelativeLayout cast is not checked
      // beforehand.
      return new VideoMessageItemBinding((RelativeLayout) rootView, cardViewRoot, imageContainer,
          imgAgentBadgeVideo, imgPlayVideo, imgUserPhotoVideo, imgVideoPreviewIncoming,
          labCaptionVideo, labTimeVideoIncoming, maskContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
