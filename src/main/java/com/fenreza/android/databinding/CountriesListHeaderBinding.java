/*
 * Wraps an inflated countries list header whose root layout doubles as the country item and holds
 * one section title text view. Both inflate overloads end in bind. bind returns a binding that
 * references the root twice, as root and as countryItem, or throws naming the title id if the
 * title is absent.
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

import com.fenreza.android.R;

public final class CountriesListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout countryItem;

  @NonNull
  public final TextView sectionTitle;

  private CountriesListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout countryItem, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.countryItem = countryItem;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountriesListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountriesListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.countries_list_header, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountriesListHeaderBinding bind(@NonNull View rootView) {
    // The root view itself is the country item; only the title is looked up.
    int id;
    missingId: {
      // Taking the root needs no lookup and cannot fail, so the only break comes from the title
      // lookup below, after id is set.
      LinearLayout countryItem = (LinearLayout) rootView;

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // rootView and countryItem are the same object, so changes made through either field affect
      // the same layout.
      return new CountriesListHeaderBinding((LinearLayout) rootView, countryItem, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
