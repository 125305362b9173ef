/*
 * Binds the video_message_item_outgoing layout, whose root is a LinearLayout, to five views found
 * by id plus listItem, which is the root itself. inflate builds the tree and hands it to bind.
 * bind either returns a binding whose six public fields are all non-null or throws
 * NullPointerException naming the first absent id.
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
import com.fenreza.android.ui.views.MaskableFrameLayout;

public final class VideoMessageItemOutgoingBinding implements ViewBinding {
  /**
   * The same object as listItem, since bind passes the one root view into both constructor
   * arguments.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView butUploadVideoOutgoing;

  @NonNull
  public final ImageView imgPlayOutgoing;

  @NonNull
  public final ImageView imgPreviewOutgoing;

  @NonNull
  public final TextView labTimeVideoOutgoing;

  @NonNull
  public final LinearLayout listItem;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  private VideoMessageItemOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView butUploadVideoOutgoing, @NonNull ImageView imgPlayOutgoing,
      @NonNull ImageView imgPreviewOutgoing, @NonNull TextView labTimeVideoOutgoing,
      @NonNull LinearLayout listItem, @NonNull MaskableFrameLayout maskContainer) {
    this.rootView = rootView;
    this.butUploadVideoOutgoing = butUploadVideoOutgoing;
    this.imgPlayOutgoing = imgPlayOutgoing;
    this.imgPreviewOutgoing = imgPreviewOutgoing;
    this.labTimeVideoOutgoing = labTimeVideoOutgoing;
    this.listItem = listItem;
    this.maskContainer = maskContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches. With attachToParent true, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.video_message_item_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoMessageItemOutgoingBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing; id then holds its id.
    int id;
    missingId: {
      // The order of lookups decides the reported id: if butUploadVideoOutgoing and maskContainer
      // are both missing, only butUploadVideoOutgoing is named.
      id = R.id.butUploadVideoOutgoing;
      ImageView butUploadVideoOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (butUploadVideoOutgoing == null) {
        break missingId;
      }

      id = R.id.imgPlayOutgoing;
      ImageView imgPlayOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayOutgoing == null) {
        break missingId;
      }

      id = R.id.imgPreviewOutgoing;
      ImageView imgPreviewOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (imgPreviewOutgoing == null) {
        break missingId;
      }

      id = R.id.labTimeVideoOutgoing;
      TextView labTimeVideoOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labTimeVideoOutgoing == null) {
        break missingId;
      }

      // No lookup and no null check here, so listItem can never trigger the missing-view error. A
      // root that is not a LinearLayout throws ClassCastException at this cast, before
      // maskContainer is searched.
      LinearLayout listItem = (LinearLayout) rootView;

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      return new VideoMessageItemOutgoingBinding((LinearLayout) rootView, butUploadVideoOutgoing,
          imgPlayOutgoing, imgPreviewOutgoing, labTimeVideoOutgoing, listItem, maskContainer);
    }
    // Reached only via a break, so id is one of the five looked-up ids and never refers to
    // listItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
