/*
 * Gives typed access to the two views of the suggested_companies_list_item layout, an image and a
 * text label under a LinearLayout root. inflate creates the tree and calls bind, which finds
 * imgLogo then labName and throws with the first missing id's name. Unlike the dialog item
 * binding, the root is not also exposed as a named field.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class SuggestedCompaniesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView imgLogo;

  @NonNull
  public final TextView labName;

  private SuggestedCompaniesListItemBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView imgLogo, @NonNull TextView labName) {
    this.rootView = rootView;
    this.imgLogo = imgLogo;
    this.labName = labName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedCompaniesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedCompaniesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching is a separate step so the
    // returned root is the item itself.
    View root = inflater.inflate(R.layout.suggested_companies_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedCompaniesListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Ids here are camel case, so the error message shows names such as imgLogo.
      id = R.id.imgLogo;
      RoundedImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.labName;
      TextView labName = ViewBindings.findChildViewById(rootView, id);
      if (labName == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after both lookups pass, so a root of the wrong type is
      // reported after missing children.
      return new SuggestedCompaniesListItemBinding((LinearLayout) rootView, imgLogo, labName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
