/*
 * Binds the pdf_message_item layout to typed fields: a RelativeLayout root containing a
 * MaterialCardView, a FrameLayout, two RoundedImageViews, three TextViews and a LinearLayout. The
 * inflate overloads build the tree and pass its root to bind. bind looks up all eight children by
 * id, one after another, in the order the fields are declared. It returns a binding holding all of
 * them, or it throws a NullPointerException naming the first id that was not found, so a returned
 * instance never carries a null view.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

public final class PdfMessageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgAgentPDFIncoming;

  @NonNull
  public final RoundedImageView imgUserPhotoPDF;

  @NonNull
  public final TextView labCaptionPDF;

  @NonNull
  public final TextView labFileNamePDFIncoming;

  @NonNull
  public final TextView labTimePDFIncoming;

  @NonNull
  public final LinearLayout messageContainer;

  /**
   * Private, so the only way to get an instance is through bind or the inflate methods that call
   * it.
   */
  private PdfMessageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardViewRoot, @NonNull FrameLayout imageContainer,
      @NonNull RoundedImageView imgAgentPDFIncoming, @NonNull RoundedImageView imgUserPhotoPDF,
      @NonNull TextView labCaptionPDF, @NonNull TextView labFileNamePDFIncoming,
      @NonNull TextView labTimePDFIncoming, @NonNull LinearLayout messageContainer) {
    this.rootView = rootView;
    this.cardViewRoot = cardViewRoot;
    this.imageContainer = imageContainer;
    this.imgAgentPDFIncoming = imgAgentPDFIncoming;
    this.imgUserPhotoPDF = imgUserPhotoPDF;
    this.labCaptionPDF = labCaptionPDF;
    this.labFileNamePDFIncoming = labFileNamePDFIncoming;
    this.labTimePDFIncoming = labTimePDFIncoming;
    this.messageContainer = messageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfMessageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so inflate returns the layout root and not
    // parent, while parent, when given, supplies its layout params.
    View root = inflater.inflate(R.layout.pdf_message_item, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfMessageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each step stores its id before searching and leaves this block on a miss. For example, if
    // labCaptionPDF and messageContainer are both absent, the first four lookups succeed, the
    // fifth fails, and the message names labCaptionPDF.
    missingId: {
      id = R.id.cardViewRoot;
      // findChildViewById searches below the root and returns null when nothing there has the id.
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgAgentPDFIncoming;
      RoundedImageView imgAgentPDFIncoming = ViewBindings.findChildViewById(rootView, id);
      if (imgAgentPDFIncoming == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoPDF;
      RoundedImageView imgUserPhotoPDF = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoPDF == null) {
        break missingId;
      }

      id = R.id.labCaptionPDF;
      TextView labCaptionPDF = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionPDF == null) {
        break missingId;
      }

      id = R.id.labFileNamePDFIncoming;
      TextView labFileNamePDFIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labFileNamePDFIncoming == null) {
        break missingId;
      }

      id = R.id.labTimePDFIncoming;
      TextView labTimePDFIncoming = ViewBindings.findChildViewById(rootView, id);
      if (labTimePDFIncoming == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other class throws ClassCastException here, after
      // all eight lookups have succeeded.
      return new PdfMessageItemBinding((RelativeLayout) rootView, cardViewRoot, imageContainer,
          imgAgentPDFIncoming, imgUserPhotoPDF, labCaptionPDF, labFileNamePDFIncoming,
          labTimePDFIncoming, messageContainer);
    }
    // getResourceName maps the stored id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
