/*
 * Inflates or wraps the video player activity layout and exposes its root coordinator layout and
 * the player view as typed fields. Both inflate overloads end in bind, which checks the one
 * required child and builds the instance through the private constructor, so an instance is only
 * ever made with every view found.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;
import com.fenreza.android.ui.videoplayer.EasyVideoPlayer;

public final class ActivityVideoplayerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout contentPanel;

  @NonNull
  public final EasyVideoPlayer player;

  private ActivityVideoplayerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout contentPanel, @NonNull EasyVideoPlayer player) {
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.player = player;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is created detached and without layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for that
    // parent while attaching is done below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_videoplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoplayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view doubles as contentPanel, so contentPanel and getRoot() are the same object;
      // a root of another type fails this cast with ClassCastException.
      CoordinatorLayout contentPanel = (CoordinatorLayout) rootView;

      id = R.id.player;
      EasyVideoPlayer player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      return new ActivityVideoplayerBinding((CoordinatorLayout) rootView, contentPanel, player);
    }
    // Reached only after a failed lookup, when id still holds the missing view's id;
    // getResourceName renders it in the form package:id/player for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
