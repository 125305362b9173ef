/*
 * Binds the pdf_message_item_outgoing layout: a LinearLayout root containing an ImageView, two
 * TextViews and a nested LinearLayout. The inflate overloads build the tree and pass its root to
 * bind. bind resolves the four children by id in field order and returns a complete binding, or it
 * throws a NullPointerException naming the first id it could not find.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;

public final class PdfMessageItemOutgoingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView butUploadPDFOutgoing;

  @NonNull
  public final TextView labFileNameOutgoing;

  @NonNull
  public final TextView labTimePDFOutgoing;

  @NonNull
  public final LinearLayout messageContainer;

  /**
   * Private, so instances come only from bind, which passes non-null views only.
   */
  private PdfMessageItemOutgoingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView butUploadPDFOutgoing, @NonNull TextView labFileNameOutgoing,
      @NonNull TextView labTimePDFOutgoing, @NonNull LinearLayout messageContainer) {
    this.rootView = rootView;
    this.butUploadPDFOutgoing = butUploadPDFOutgoing;
    this.labFileNameOutgoing = labFileNameOutgoing;
    this.labTimePDFOutgoing = labTimePDFOutgoing;
    this.messageContainer = messageContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, which leaves the root detached and gives it no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfMessageItemOutgoingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root rather than parent, and a non-null parent
    // still supplies fitting layout params.
    View root = inflater.inflate(R.layout.pdf_message_item_outgoing, parent, false);
    // This branch needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfMessageItemOutgoingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A miss at any step leaves the block with id still naming that view. For example, if only
    // labTimePDFOutgoing is absent, the first two lookups succeed and the third ends the block.
    missingId: {
      id = R.id.butUploadPDFOutgoing;
      // findChildViewById searches below the root, so the root itself is never matched, and it
      // returns null when the id is absent.
      ImageView butUploadPDFOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (butUploadPDFOutgoing == null) {
        break missingId;
      }

      id = R.id.labFileNameOutgoing;
      TextView labFileNameOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labFileNameOutgoing == null) {
        break missingId;
      }

      id = R.id.labTimePDFOutgoing;
      TextView labTimePDFOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (labTimePDFOutgoing == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PdfMessageItemOutgoingBinding((LinearLayout) rootView, butUploadPDFOutgoing,
          labFileNameOutgoing, labTimePDFOutgoing, messageContainer);
    }
    // getResourceName gives the readable name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
