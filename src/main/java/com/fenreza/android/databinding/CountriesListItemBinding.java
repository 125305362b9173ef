/*
 * Wraps an inflated country row holding two text views, one for a country code and one for a
 * country name. The inflate overloads inflate the layout, optionally attach it, and pass its root
 * to bind. bind finds the code view first and then the name view, returning the binding or
 * throwing with the first id not found.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class CountriesListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView labCountryCode;

  @NonNull
  public final TextView labCountryName;

  private CountriesListItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView labCountryCode, @NonNull TextView labCountryName) {
    this.rootView = rootView;
    this.labCountryCode = labCountryCode;
    this.labCountryName = labCountryName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountriesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CountriesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row, not the parent, while still giving it layout
    // params for that parent.
    View root = inflater.inflate(R.layout.countries_list_item, parent, false);
    // Attaching requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CountriesListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view, which is reported below.
    int id;
    missingId: {
      id = R.id.lab_country_code;
      TextView labCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (labCountryCode == null) {
        break missingId;
      }

      id = R.id.lab_country_name;
      TextView labCountryName = ViewBindings.findChildViewById(rootView, id);
      if (labCountryName == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new CountriesListItemBinding((FrameLayout) rootView, labCountryCode, labCountryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
