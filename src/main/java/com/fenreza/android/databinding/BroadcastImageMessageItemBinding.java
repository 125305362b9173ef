/*
 * Wraps the broadcast image message row and keeps typed references to its child views. The inflate
 * overloads build the view tree from the layout resource and pass its root to bind. bind looks up
 * each required child by id in a fixed order and creates the binding only when all of them are
 * present. If any lookup fails, bind stops there and throws an exception naming the missing id.
 * getRoot returns the RelativeLayout root, and listItem refers to that same root object.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * View binding for {@code broadcast_image_message_item.xml}.
 */
public final class BroadcastImageMessageItemBinding implements ViewBinding {

	/**
	 * Root of the inflated tree. getRoot returns it, and listItem holds the same reference.
	 */
	@NonNull private final RelativeLayout rootView;

	@NonNull public final ImageView butPictureDownload;

	@NonNull public final MaterialCardView cardViewRoot;

	@NonNull public final AppCompatImageView flagBroadcast;

	@NonNull public final FrameLayout imageContainer;

	@NonNull public final RoundedImageView imgAgentBadgeImage;

	@NonNull public final ImageView imgPictureIncoming;

	@NonNull public final RoundedImageView imgUserPhotoImage;

	@NonNull public final TextView labCaption;

	@NonNull public final AppCompatTextView labTimeImageIncoming;

	/**
	 * bind never searches for this view: it fills it by casting rootView, so it is the same object
	 * that getRoot() returns.
	 */
	@NonNull public final RelativeLayout listItem;

	@NonNull public final FrameLayout maskContainer;

	/**
	 * Private, so instances only come from bind, which has already null-checked each argument.
	 */
	private BroadcastImageMessageItemBinding(
			@NonNull RelativeLayout rootView,
			@NonNull ImageView butPictureDownload,
			@NonNull MaterialCardView cardViewRoot,
			@NonNull AppCompatImageView flagBroadcast,
			@NonNull FrameLayout imageContainer,
			@NonNull RoundedImageView imgAgentBadgeImage,
			@NonNull ImageView imgPictureIncoming,
			@NonNull RoundedImageView imgUserPhotoImage,
			@NonNull TextView labCaption,
			@NonNull AppCompatTextView labTimeImageIncoming,
			@NonNull RelativeLayout listItem,
			@NonNull FrameLayout maskContainer
	) {
		this.rootView = rootView;
		this.butPictureDownload = butPictureDownload;
		this.cardViewRoot = cardViewRoot;
		this.flagBroadcast = flagBroadcast;
		this.imageContainer = imageContainer;
		this.imgAgentBadgeImage = imgAgentBadgeImage;
		this.imgPictureIncoming = imgPictureIncoming;
		this.imgUserPhotoImage = imgUserPhotoImage;
		this.labCaption = labCaption;
		this.labTimeImageIncoming = labTimeImageIncoming;
		this.listItem = listItem;
		this.maskContainer = maskContainer;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static BroadcastImageMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent, the row gets no container layout params and is not attached anywhere.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BroadcastImageMessageItemBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// attachToRoot is passed as false even when attaching, so inflate returns the row's own
		// root rather than the parent; a non-null parent only supplies layout params here.
		View root = inflater.inflate(R.layout.broadcast_image_message_item, parent, false);
		// Passing true requires a non-null parent, because the attach step calls addView on it
		// directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static BroadcastImageMessageItemBinding bind(@NonNull View rootView) {
		// id is reassigned before every lookup, so when the chain breaks it still holds the id of
		// the view that was not found.
		int id;
		id = 2131296494;
		// Each lookup runs only after the one before it succeeded. For example, if this view and
		// the card are found but the flag lookup returns null, control skips every later lookup
		// and reaches the throw with id equal to the flag's id.
		ImageView butPictureDownload = ViewBindings.findChildViewById(rootView, id);
		if (butPictureDownload != null) {
			id = R.id.cardViewRoot;
			MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
			if (cardViewRoot != null) {
				id = 2131296659;
				AppCompatImageView flagBroadcast = ViewBindings.findChildViewById(rootView, id);
				if (flagBroadcast != null) {
					id = R.id.imageContainer;
					FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
					if (imageContainer != null) {
						id = 2131296728;
						RoundedImageView imgAgentBadgeImage = ViewBindings.findChildViewById(rootView, id);
						if (imgAgentBadgeImage != null) {
							id = 2131296742;
							ImageView imgPictureIncoming = ViewBindings.findChildViewById(rootView, id);
							if (imgPictureIncoming != null) {
								id = 2131296749;
								RoundedImageView imgUserPhotoImage = ViewBindings.findChildViewById(rootView, id);
								if (imgUserPhotoImage != null) {
									id = 2131296780;
									TextView labCaption = ViewBindings.findChildViewById(rootView, id);
									if (labCaption != null) {
										id = 2131296826;
										AppCompatTextView labTimeImageIncoming = ViewBindings.findChildViewById(rootView, id);
										if (labTimeImageIncoming != null) {
											// The root itself is cast rather than searched for. A
											// root that is not a RelativeLayout fails here with
											// ClassCastException instead of the missing-view
											// message.
											RelativeLayout listItem = (RelativeLayout) rootView;
											id = R.id.maskContainer;
											FrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
											if (maskContainer != null) {
												// Reached only when all ten lookups above returned
												// non-null, which is what makes the @NonNull fields
												// hold.
												return new BroadcastImageMessageItemBinding(
														(RelativeLayout) rootView,
														butPictureDownload,
														cardViewRoot,
														flagBroadcast,
														imageContainer,
														imgAgentBadgeImage,
														imgPictureIncoming,
														imgUserPhotoImage,
														labCaption,
														labTimeImageIncoming,
														listItem,
														maskContainer
												);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the numeric id into its package:type/entry name, so the exception
		// message shows a readable identifier.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: "
				.concat(missingId));
	}
}
