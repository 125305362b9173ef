/*
 * Binds the four required views of the image_message_item_outgoing layout, under a LinearLayout
 * root, to final fields. Both inflate methods end in bind, which builds the object only when every
 * lookup succeeds, so no field is null on a returned instance; otherwise it throws a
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

public final class ImageMessageItemOutgoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView butUploadImage;

  @NonNull
  public final ImageView imgPicture;

  @NonNull
  public final TextView labTimeImageOutgoing;

  @NonNull
  public final MaskableFrameLayout maskContainer;

  private ImageMessageItemOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView butUploadImage, @NonNull ImageView imgPicture,
      @NonNull TextView labTimeImageOutgoing, @NonNull MaskableFrameLayout maskContainer) {
    this.rootView = rootView;
    this.butUploadImage = butUploadImage;
    this.imgPicture = imgPicture;
    this.labTimeImageOutgoing = labTimeImageOutgoing;
    this.maskContainer = maskContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is left unattached and gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lets the inflater create matching layout parameters; attaching is done by
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.image_message_item_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageMessageItemOutgoingBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so the code after the block knows which lookup came back
    // null; the lookup order is the reporting order.
    missingId: {
      id = R.id.butUploadImage;
      ImageView butUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (butUploadImage == null) {
        break missingId;
      }

      id = R.id.imgPicture;
      ImageView imgPicture = ViewBindings.findChildViewById(rootView, id);
      if (imgPicture == null) {
        break missingId;
      }

      id = R.id.labTimeImageOutgoing;
      TextView labTimeImageOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labTimeImageOutgoing == null) {
        break missingId;
      }

      id = R.id.maskContainer;
      MaskableFrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
      if (maskContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ImageMessageItemOutgoingBinding((LinearLayout) rootView, butUploadImage, imgPicture,
          labTimeImageOutgoing, maskContainer);
    }
    // If imgPicture were absent, id would still hold R.id.imgPicture here and the message would
    // end in its package:id/imgPicture name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
