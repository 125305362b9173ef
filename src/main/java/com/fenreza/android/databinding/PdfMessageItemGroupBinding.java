/*
 * Binds the pdf_message_item_group layout: a RelativeLayout root with a MaterialCardView, a
 * FrameLayout, two RoundedImageViews, four TextViews and a LinearLayout. Both inflate overloads
 * end in bind, and bind can also be called on a root that is already inflated. bind resolves the
 * nine children by id in declaration order. It either returns a binding with every field set or
 * throws a NullPointerException naming the first id it could not find.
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

public final class PdfMessageItemGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cardViewRoot;

  @NonNull
  public final RoundedImageView iconAgentPDFGroup;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final RoundedImageView imgUserPhotoPDFGroup;

  @NonNull
  public final TextView labCaptionPDFGroup;

  @NonNull
  public final TextView labFileNameGroup;

  @NonNull
  public final TextView labNamePDFGroup;

  @NonNull
  public final TextView labTimePDFGroup;

  @NonNull
  public final LinearLayout messageContainer;

  /**
   * Only bind reaches this constructor, and only after all nine lookups have returned non-null
   * views.
   */
  private PdfMessageItemGroupBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cardViewRoot, @NonNull RoundedImageView iconAgentPDFGroup,
      @NonNull FrameLayout imageContainer, @NonNull RoundedImageView imgUserPhotoPDFGroup,
      @NonNull TextView labCaptionPDFGroup, @NonNull TextView labFileNameGroup,
      @NonNull TextView labNamePDFGroup, @NonNull TextView labTimePDFGroup,
      @NonNull LinearLayout messageContainer) {
    this.rootView = rootView;
    this.cardViewRoot = cardViewRoot;
    this.iconAgentPDFGroup = iconAgentPDFGroup;
    this.imageContainer = imageContainer;
    this.imgUserPhotoPDFGroup = imgUserPhotoPDFGroup;
    this.labCaptionPDFGroup = labCaptionPDFGroup;
    this.labFileNameGroup = labFileNameGroup;
    this.labNamePDFGroup = labNamePDFGroup;
    this.labTimePDFGroup = labTimePDFGroup;
    this.messageContainer = messageContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfMessageItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root; parent still supplies the
    // layout params when it is non-null.
    View root = inflater.inflate(R.layout.pdf_message_item_group, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfMessageItemGroupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups follow the field order. For example, if iconAgentPDFGroup is absent, only
    // cardViewRoot has been found when the block is left, and the message names iconAgentPDFGroup
    // even if later views are also absent.
    missingId: {
      id = R.id.cardViewRoot;
      // findChildViewById returns null when no view below the root carries the id, which sends
      // control to the throw below.
      MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardViewRoot == null) {
        break missingId;
      }

      id = R.id.iconAgentPDFGroup;
      RoundedImageView iconAgentPDFGroup = ViewBindings.findChildViewById(rootView, id);
      if (iconAgentPDFGroup == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imgUserPhotoPDFGroup;
      RoundedImageView imgUserPhotoPDFGroup = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhotoPDFGroup == null) {
        break missingId;
      }

      id = R.id.labCaptionPDFGroup;
      TextView labCaptionPDFGroup = ViewBindings.findChildViewById(rootView, id);
      if (labCaptionPDFGroup == null) {
        break missingId;
      }

      id = R.id.labFileNameGroup;
      TextView labFileNameGroup = ViewBindings.findChildViewById(rootView, id);
      if (labFileNameGroup == null) {
        break missingId;
      }

      id = R.id.labNamePDFGroup;
      TextView labNamePDFGroup = ViewBindings.findChildViewById(rootView, id);
      if (labNamePDFGroup == null) {
        break missingId;
      }

      id = R.id.labTimePDFGroup;
      TextView labTimePDFGroup = ViewBindings.findChildViewById(rootView, id);
      if (labTimePDFGroup == null) {
        break missingId;
      }

      id = R.id.messageContainer;
      LinearLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a RelativeLayout, even though every
      // child was found.
      return new PdfMessageItemGroupBinding((RelativeLayout) rootView, cardViewRoot,
          iconAgentPDFGroup, imageContainer, imgUserPhotoPDFGroup, labCaptionPDFGroup,
          labFileNameGroup, labNamePDFGroup, labTimePDFGroup, messageContainer);
    }
    // The numeric id is mapped back to its resource name so the failure identifies the layout
    // element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
