/*
 * Binds the share variant of a contacts row: inflating or binding a view resolves the photo, the
 * info container and two labels under the root and keeps them in final fields. Lookups run in
 * field order and stop at the first missing id, whose resource name goes into a
 * NullPointerException, so nothing is built on partial success. Only these four ids are checked,
 * so any other views in the layout are ignored by bind.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

/**
 * Holds the views of fenreza_contacts_list_share. It has no butChat field, so this layout need not
 * contain that id.
 */
public final class FenrezaContactsListShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView imgPhoto;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView labName;

  @NonNull
  public final TextView labPhone;

  private FenrezaContactsListShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView imgPhoto, @NonNull LinearLayout infoContainer,
      @NonNull TextView labName, @NonNull TextView labPhone) {
    this.rootView = rootView;
    this.imgPhoto = imgPhoto;
    this.infoContainer = infoContainer;
    this.labName = labName;
    this.labPhone = labPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FenrezaContactsListShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached, parentless inflation; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FenrezaContactsListShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true it must be
    // non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.fenreza_contacts_list_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FenrezaContactsListShareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // id is updated before each lookup so that, after a break, it names the view that was null;
    // e.g. a layout without labPhone reports labPhone after the first three lookups succeed.
    missingId: {
      id = R.id.imgPhoto;
      RoundedImageView imgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.labName;
      TextView labName = ViewBindings.findChildViewById(rootView, id);
      if (labName == null) {
        break missingId;
      }

      id = R.id.labPhone;
      TextView labPhone = ViewBindings.findChildViewById(rootView, id);
      if (labPhone == null) {
        break missingId;
      }

      // All four views were found; the root cast still requires a ConstraintLayout root and throws
      // ClassCastException otherwise.
      return new FenrezaContactsListShareBinding((ConstraintLayout) rootView, imgPhoto, infoContainer,
          labName, labPhone);
    }
    // getResourceName gives the package-qualified name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
