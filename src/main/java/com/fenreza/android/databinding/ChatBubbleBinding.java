/*
 * Binds the chat_bubble layout, whose root is a BubbleLayout, to its RoundedImageView avatar and
 * its MaterialBadgeTextView badge. Inflation goes through inflate, which always hands the inflated
 * root to bind. bind resolves avatar first and badge second, and fails with a NullPointerException
 * carrying the resource name of whichever lookup came back null.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;
import com.fenreza.android.ui.views.MaterialBadgeTextView;
import com.txusballesteros.bubbles.BubbleLayout;

public final class ChatBubbleBinding implements ViewBinding {
  @NonNull
  private final BubbleLayout rootView;

  @NonNull
  public final RoundedImageView avatar;

  @NonNull
  public final MaterialBadgeTextView badge;

  private ChatBubbleBinding(@NonNull BubbleLayout rootView, @NonNull RoundedImageView avatar,
      @NonNull MaterialBadgeTextView badge) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.badge = badge;
  }

  @Override
  @NonNull
  public BubbleLayout getRoot() {
    // Returns the root typed as BubbleLayout, so callers get the bubble container without a cast.
    return rootView;
  }

  @NonNull
  public static ChatBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_bubble, parent, false);
    // With attachToParent true, the caller must supply a non-null parent, since addView is called
    // on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBubbleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.avatar;
      RoundedImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.badge;
      MaterialBadgeTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a BubbleLayout; binding any other view type throws
      // ClassCastException here, even when both children are found.
      return new ChatBubbleBinding((BubbleLayout) rootView, avatar, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
