/*
 * Binds the fragment_chats layout: a FrameLayout root holding a MaterialButton, a RecyclerView
 * named chatsList and a LinearLayout named emptyView. bind resolves the three children in order
 * and returns the binding only when all exist. The inflate overloads are thin wrappers that create
 * the view first.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenreza.android.R;

public final class FragmentChatsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton butChatNow;

  @NonNull
  public final RecyclerView chatsList;

  /**
   * bind requires both emptyView and chatsList, so code holding this binding needs no null check
   * on either.
   */
  @NonNull
  public final LinearLayout emptyView;

  private FragmentChatsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton butChatNow, @NonNull RecyclerView chatsList,
      @NonNull LinearLayout emptyView) {
    this.rootView = rootView;
    this.butChatNow = butChatNow;
    this.chatsList = chatsList;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching, but parent, if non-null, still provides layout params. The addView
    // below runs only for attachToParent and needs a non-null parent then.
    View root = inflater.inflate(R.layout.fragment_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatsBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the first child not found; with chatsList absent, butChatNow is found,
    // emptyView is never searched, and the message names chatsList.
    missingId: {
      id = R.id.butChatNow;
      MaterialButton butChatNow = ViewBindings.findChildViewById(rootView, id);
      if (butChatNow == null) {
        break missingId;
      }

      id = R.id.chatsList;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentChatsBinding((FrameLayout) rootView, butChatNow, chatsList, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
