/*
 * Inflates or wraps the outgoing audio message row layout, whose root is a LinearLayout, and
 * exposes five of its child views as typed fields. inflate builds the row and passes the root to
 * bind; bind resolves the five children by id in order and calls the private constructor only when
 * every one was found. Unlike the incoming rows, no public field aliases the root, so it is
 * reached only through getRoot.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class AudioMessageItemOutgoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout audioMessageBubble;

  @NonNull
  public final ImageView butPlayAudioOutgoing;

  @NonNull
  public final ImageView butUploadAudioOutgoing;

  @NonNull
  public final TextView labPlaybackTimeOutgoing;

  @NonNull
  public final TextView labTimeAudioOutgoing;

  /**
   * Private; bind is the only caller, after all five lookups succeeded.
   */
  private AudioMessageItemOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout audioMessageBubble, @NonNull ImageView butPlayAudioOutgoing,
      @NonNull ImageView butUploadAudioOutgoing, @NonNull TextView labPlaybackTimeOutgoing,
      @NonNull TextView labTimeAudioOutgoing) {
    this.rootView = rootView;
    this.audioMessageBubble = audioMessageBubble;
    this.butPlayAudioOutgoing = butPlayAudioOutgoing;
    this.butUploadAudioOutgoing = butUploadAudioOutgoing;
    this.labPlaybackTimeOutgoing = labPlaybackTimeOutgoing;
    this.labTimeAudioOutgoing = labTimeAudioOutgoing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the root is added by addView below; attachToParent true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.audio_message_item_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioMessageItemOutgoingBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns id before its lookup, so the break leaves id naming the first missing
    // child and the later children unchecked.
    missingId: {
      id = R.id.audioMessageBubble;
      LinearLayout audioMessageBubble = ViewBindings.findChildViewById(rootView, id);
      if (audioMessageBubble == null) {
        break missingId;
      }

      id = R.id.butPlayAudioOutgoing;
      ImageView butPlayAudioOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (butPlayAudioOutgoing == null) {
        break missingId;
      }

      id = R.id.butUploadAudioOutgoing;
      ImageView butUploadAudioOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (butUploadAudioOutgoing == null) {
        break missingId;
      }

      id = R.id.labPlaybackTimeOutgoing;
      TextView labPlaybackTimeOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labPlaybackTimeOutgoing == null) {
        break missingId;
      }

      id = R.id.labTimeAudioOutgoing;
      TextView labTimeAudioOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labTimeAudioOutgoing == null) {
        break missingId;
      }

      // The root is cast only at this point, after all lookups, so a root that is not a
      // LinearLayout throws ClassCastException even when every child was found.
      return new AudioMessageItemOutgoingBinding((LinearLayout) rootView, audioMessageBubble,
          butPlayAudioOutgoing, butUploadAudioOutgoing, labPlaybackTimeOutgoing,
          labTimeAudioOutgoing);
    }
    // Converts the missing id into a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
