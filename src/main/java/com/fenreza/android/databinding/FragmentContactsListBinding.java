/*
 * Binds fragment_contacts_list, whose root is itself the RecyclerView contactsList, so bind
 * performs no child lookups and only checks and casts the root.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenreza.android.R;

public final class FragmentContactsListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RecyclerView contactsList;

  private FragmentContactsListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView contactsList) {
    this.rootView = rootView;
    this.contactsList = contactsList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent supplies only layout params; attachToParent true adds it
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contacts_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsListBinding bind(@NonNull View rootView) {
    // Without child lookups nothing else would stop a null root, since the cast would pass null
    // through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class throws ClassCastException here.
    RecyclerView contactsList = (RecyclerView) rootView;

    return new FragmentContactsListBinding((RecyclerView) rootView, contactsList);
  }
}
