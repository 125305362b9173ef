/*
 * Binds the outgoing text message row, whose root is a LinearLayout holding a message container
 * with the message and time labels. bind resolves three ids under the root and reuses the root
 * itself as listItem, so that field needs no lookup. A missing id ends the search and is reported
 * by its resource name in a NullPointerException, and only a fully resolved set of views produces
 * an instance.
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

public final class TextMessageItemOutgoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labMessageOutgoing;

  @NonNull
  public final TextView labTimeTextOutgoing;

  /**
   * Same object as rootView: it is the root cast to LinearLayout, not a separate child view.
   */
  @NonNull
  public final LinearLayout listItem;

  @NonNull
  public final LinearLayout messageContainerOutgoingText;

  private TextMessageItemOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView labMessageOutgoing, @NonNull TextView labTimeTextOutgoing,
      @NonNull LinearLayout listItem, @NonNull LinearLayout messageContainerOutgoingText) {
    this.rootView = rootView;
    this.labMessageOutgoing = labMessageOutgoing;
    this.labTimeTextOutgoing = labTimeTextOutgoing;
    this.listItem = listItem;
    this.messageContainerOutgoingText = messageContainerOutgoingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only informs layout params; a true attachToParent with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.text_message_item_outgoing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextMessageItemOutgoingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.labMessageOutgoing;
      TextView labMessageOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labMessageOutgoing == null) {
        break missingId;
      }

      id = R.id.labTimeTextOutgoing;
      TextView labTimeTextOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labTimeTextOutgoing == null) {
        break missingId;
      }

      // listItem is the root itself, so no id is set or checked here. A root that is not a
      // LinearLayout throws ClassCastException before messageContainerOutgoingText is looked up.
      LinearLayout listItem = (LinearLayout) rootView;

      id = R.id.messageContainerOutgoingText;
      LinearLayout messageContainerOutgoingText = ViewBindings.findChildViewById(rootView, id);
      if (messageContainerOutgoingText == null) {
        break missingId;
      }

      // All three looked-up views are non-null, and rootView and listItem refer to the same
      // LinearLayout.
      return new TextMessageItemOutgoingBinding((LinearLayout) rootView, labMessageOutgoing,
          labTimeTextOutgoing, listItem, messageContainerOutgoingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
