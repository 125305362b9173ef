/*
 * Binds companies_edit_list_item, rooted at a ConstraintLayout, to a RoundedImageView logo, a
 * TextView name and an ImageView status. Inflation and binding share one path: both inflate
 * overloads end in bind, which looks up logo, name and status in that order. A missing child stops
 * the sequence and surfaces as a NullPointerException carrying that child's resource name.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class CompaniesEditListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView status;

  private CompaniesEditListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView logo, @NonNull TextView name, @NonNull ImageView status) {
    this.rootView = rootView;
    this.logo = logo;
    this.name = name;
    this.status = status;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout passed to the constructor; the final field is never
    // replaced.
    return rootView;
  }

  @NonNull
  public static CompaniesEditListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompaniesEditListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.companies_edit_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompaniesEditListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = 2131296883;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131296976;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // status is checked last, so a layout missing both name and status reports only name.
      id = 2131297161;
      ImageView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The cast to ConstraintLayout assumes the bound view is the layout's root rather than one
      // of its children.
      return new CompaniesEditListItemBinding((ConstraintLayout) rootView, logo, name, status);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
