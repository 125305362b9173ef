/*
 * Binds the fragment_dialog_suggested_companies layout, a NestedScrollView root with an add button
 * and a RecyclerView below it, to typed fields. inflate builds the views and hands the root to
 * bind. bind finds butAdd and then companiesList, and throws with the resource name of the first
 * one missing.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenreza.android.R;

public final class FragmentDialogSuggestedCompaniesBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton butAdd;

  @NonNull
  public final RecyclerView companiesList;

  private FragmentDialogSuggestedCompaniesBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton butAdd, @NonNull RecyclerView companiesList) {
    this.rootView = rootView;
    this.butAdd = butAdd;
    this.companiesList = companiesList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSuggestedCompaniesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSuggestedCompaniesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent gives only layout params; attachToParent true then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_dialog_suggested_companies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSuggestedCompaniesBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break skips the return, and id, set just before each lookup, names the
    // view that was absent.
    missingId: {
      id = R.id.butAdd;
      MaterialButton butAdd = ViewBindings.findChildViewById(rootView, id);
      if (butAdd == null) {
        break missingId;
      }

      id = R.id.companiesList;
      RecyclerView companiesList = ViewBindings.findChildViewById(rootView, id);
      if (companiesList == null) {
        break missingId;
      }

      // Both children are found by here; the cast throws ClassCastException if the root isn't a
      // NestedScrollView.
      return new FragmentDialogSuggestedCompaniesBinding((NestedScrollView) rootView, butAdd,
          companiesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
