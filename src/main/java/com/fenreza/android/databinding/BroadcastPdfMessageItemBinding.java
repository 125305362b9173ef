/*
 * Holds typed references into the broadcast PDF message row. inflate builds the tree and passes
 * its root to bind. bind looks up eight children in order and constructs the binding only when
 * each one is found. Otherwise it throws with the resource name of the first id that did not
 * resolve. Unlike the image and location rows, no listItem field is kept; the RelativeLayout root
 * is reached only through getRoot.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

/**
 * View binding for {@code broadcast_pdf_message_item.xml}.
 */
public final class BroadcastPdfMessageItemBinding implements ViewBinding {

	/**
	 * The only reference to the root, because this binding keeps no separate field for it.
	 */
	@NonNull private final RelativeLayout rootView;

	@NonNull public final MaterialCardView cardViewRoot;

	@NonNull public final AppCompatImageView flagBroadcast;

	@NonNull public final FrameLayout imageContainer;

	@NonNull public final RoundedImageView imgAgentPDFIncoming;

	@NonNull public final RoundedImageView imgUserPhotoPDF;

	@NonNull public final TextView labCaption;

	@NonNull public final AppCompatTextView labFileNamePDFIncoming;

	@NonNull public final TextView labTimePDFIncoming;

	/**
	 * Private: bind is the one caller and passes only views it has already checked.
	 */
	private BroadcastPdfMessageItemBinding(
			@NonNull RelativeLayout rootView,
			@NonNull MaterialCardView cardViewRoot,
			@NonNull AppCompatImageView flagBroadcast,
			@NonNull FrameLayout imageContainer,
			@NonNull RoundedImageView imgAgentPDFIncoming,
			@NonNull RoundedImageView imgUserPhotoPDF,
			@NonNull TextView labCaption,
			@NonNull AppCompatTextView labFileNamePDFIncoming,
			@NonNull TextView labTimePDFIncoming
	) {
		this.rootView = rootView;
		this.cardViewRoot = cardViewRoot;
		this.flagBroadcast = flagBroadcast;
		this.imageContainer = imageContainer;
		this.imgAgentPDFIncoming = imgAgentPDFIncoming;
		this.imgUserPhotoPDF = imgUserPhotoPDF;
		this.labCaption = labCaption;
		this.labFileNamePDFIncoming = labFileNamePDFIncoming;
		this.labTimePDFIncoming = labTimePDFIncoming;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static BroadcastPdfMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
		// Delegates with a null parent and no attachment, leaving the caller to place getRoot() in
		// a container.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BroadcastPdfMessageItemBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// attachToRoot stays false, so the returned view is this layout's root; any parent given
		// only lends layout params.
		View root = inflater.inflate(R.layout.broadcast_pdf_message_item, parent, false);
		// Attaching requires a non-null parent, because addView is called on it without a check.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static BroadcastPdfMessageItemBinding bind(@NonNull View rootView) {
		// id is reassigned before each lookup, so it names the view that failed when the chain
		// breaks.
		int id;
		id = R.id.cardViewRoot;
		// Each lookup runs only if every earlier one returned non-null. For example, a null for
		// the file-name label leaves id at that label's id, skips the time label, and reaches the
		// throw.
		MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
		if (cardViewRoot != null) {
			id = 2131296659;
			AppCompatImageView flagBroadcast = ViewBindings.findChildViewById(rootView, id);
			if (flagBroadcast != null) {
				id = R.id.imageContainer;
				FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
				if (imageContainer != null) {
					id = 2131296732;
					RoundedImageView imgAgentPDFIncoming = ViewBindings.findChildViewById(rootView, id);
					if (imgAgentPDFIncoming != null) {
						id = 2131296753;
						RoundedImageView imgUserPhotoPDF = ViewBindings.findChildViewById(rootView, id);
						if (imgUserPhotoPDF != null) {
							id = 2131296780;
							TextView labCaption = ViewBindings.findChildViewById(rootView, id);
							if (labCaption != null) {
								id = 2131296797;
								AppCompatTextView labFileNamePDFIncoming = ViewBindings.findChildViewById(rootView, id);
								if (labFileNamePDFIncoming != null) {
									id = 2131296832;
									TextView labTimePDFIncoming = ViewBindings.findChildViewById(rootView, id);
									if (labTimePDFIncoming != null) {
										// The root is cast here. A root that is not a
										// RelativeLayout raises ClassCastException only after all
										// eight lookups have passed.
										return new BroadcastPdfMessageItemBinding(
												(RelativeLayout) rootView,
												cardViewRoot,
												flagBroadcast,
												imageContainer,
												imgAgentPDFIncoming,
												imgUserPhotoPDF,
												labCaption,
												labFileNamePDFIncoming,
												labTimePDFIncoming
										);
									}
								}
							}
						}
					}
				}
			}
		}
		// Translates the failed id into its package:type/entry name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: "
				.concat(missingId));
	}
}
