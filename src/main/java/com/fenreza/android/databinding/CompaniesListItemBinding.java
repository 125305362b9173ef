/*
 * Binds companies_list_item, a LinearLayout root, to a TextView labName and a RoundedImageView
 * logo. inflate passes the inflated root to bind, which resolves labName, then logo, and returns a
 * binding only when both are found.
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

public final class CompaniesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labName;

  @NonNull
  public final RoundedImageView logo;

  private CompaniesListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView labName,
      @NonNull RoundedImageView logo) {
    this.rootView = rootView;
    this.labName = labName;
    this.logo = logo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompaniesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompaniesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument is used for layout params only; attachment, when requested, happens
    // through addView below, so bind receives the item root.
    View root = inflater.inflate(R.layout.companies_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompaniesListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // If labName is missing, the block exits here and logo is never looked up; the exception
      // names labName's resource.
      id = 2131296801;
      TextView labName = ViewBindings.findChildViewById(rootView, id);
      if (labName == null) {
        break missingId;
      }

      id = 2131296883;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      return new CompaniesListItemBinding((LinearLayout) rootView, labName, logo);
    }
    // getResourceName turns the stored integer id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
