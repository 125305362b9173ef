/*
 * Inflates or wraps the incoming audio message row layout and exposes its views as typed final
 * fields. Callers either inflate, which builds the row and hands its root to bind, or call bind
 * directly on an existing root view. bind resolves each required child by id in a fixed order and
 * reaches the private constructor only when every lookup succeeded, so no field is left null. The
 * root RelativeLayout is held twice, as rootView and as listItem.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class AudioMessageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView butPlayAudioIncoming;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgAgentBadgeAudio;

  @NonNull
  public final RoundedImageView imgUserPhotoAudio;

  @NonNull
  public final TextView labCaptionAudio;

  @NonNull
  public final TextView labPlaybackTimeIncoming;

  @NonNull
  public final TextView labTimeAudioIncoming;

  @NonNull
  public final RelativeLayout listItem;

  @NonNull
  public final LinearLayout messageContainer;

  /**
   * Private, so bind is the only way to build an instance; it stores the views bind already
   * resolved.
   */
  private AudioMessageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView butPlayAudioIncoming, @NonNull MaterialCardView cardViewRoot,
      @NonNull FrameLayout imageContainer, @NonNull RoundedImageView imgAgentBadgeAudio,
      @NonNull RoundedImageView imgUserPhotoAudio, @NonNull TextView labCaptionAudio,
      @NonNull TextView labPlaybackTimeIncoming, @NonNull TextView labTimeAudioIncoming,
      @NonNull RelativeLayout listItem, @NonNull LinearLayout messageContainer) {
    this.rootView = rootView;
    this.butPlayAudioIncoming = butPlayAudioIncoming;
    this.cardViewRoot = cardViewRoot;
    this.imageContainer = imageContainer;
    this.imgAgentBadgeAudio = imgAgentBadgeAudio;
    this.imgUserPhotoAudio = imgUserPhotoAudio;
    this.labCaptionAudio = labCaptionAudio;
    this.labPlaybackTimeIncoming = labPlaybackTimeIncoming;
    this.labTimeAudioIncoming = labTimeAudioIncoming;
    this.listItem = listItem;
    this.messageContainer = messageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row detached, with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters suited to
    // parent; attaching happens afterwards through addView, so attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.audio_message_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMessageItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so breaking out of this labeled block leaves id
    // naming the first child not found; children later in the order are not looked up at all.
    missingId: {
      id = R.id.butPlayAudioIncoming;
      // findChildViewById searches below rootView, and its generic result is cast at this
      // assignment, so a view with this id but another class fails with ClassCastException.
      ImageView butPlayAudioIncoming = ViewBindings.findChildViewById(rootView, id);
      if (butPlayAudioIncoming == null) {
        break missingId;
      }

      id = R.id.cardViewRoot;
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgAgentBadgeAudio;
      RoundedImageView imgAgentBadgeAudio = ViewBindings.findChildViewById(rootView, id);
      if (imgAgentBadgeAudio == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoAudio;
      RoundedImageView imgUserPhotoAudio = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoAudio == null) {
        break missingId;
      }

      id = R.id.labCaptionAudio;
      TextView labCaptionAudio = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionAudio == null) {
        break missingId;
      }

      id = R.id.labPlaybackTimeIncoming;
      TextView labPlaybackTimeIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labPlaybackTimeIncoming == null) {
        break missingId;
      }

      id = R.id.labTimeAudioIncoming;
      TextView labTimeAudioIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labTimeAudioIncoming == null) {
        break missingId;
      }

      // listItem is the root itself rather than a looked-up child, so it can never be reported
      // missing; a root that is not a RelativeLayout fails this cast.
      RelativeLayout listItem = (RelativeLayout) rootView;

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      return new AudioMessageItemBinding((RelativeLayout) rootView, butPlayAudioIncoming,
          cardViewRoot, imageContainer, imgAgentBadgeAudio, imgUserPhotoAudio, labCaptionAudio,
          labPlaybackTimeIncoming, labTimeAudioIncoming, listItem, messageContainer);
    }
    // Builds the error text from the resource name: a missing labCaptionAudio, for instance, gives
    // "Missing required view with ID: " followed by package:id/labCaptionAudio.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
