/*
 * Binds the broadcast video message row, exposing its card, preview and play images, avatar,
 * caption and time labels, and mask container. The inflate overloads create the tree and forward
 * its root to bind. bind resolves ten children in order and builds the binding only when all of
 * them exist. When a lookup comes back null, it throws with that id's resource name. The
 * RelativeLayout root is available only through getRoot, since no listItem field is kept.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

/**
 * View binding for {@code broadcast_video_message_item.xml}; includes {@code imgPlayVideo} and a mask container.
 */
public final class BroadcastVideoMessageItemBinding implements ViewBinding {

	/**
	 * Sole handle on the root; no field aliases it.
	 */
	@NonNull private final RelativeLayout rootView;

	@NonNull public final MaterialCardView cardViewRoot;

	@NonNull public final AppCompatImageView flagBroadcast;

	@NonNull public final FrameLayout imageContainer;

	@NonNull public final RoundedImageView imgAgentBadgeVideo;

	@NonNull public final ImageView imgPlayVideo;

	@NonNull public final RoundedImageView imgUserPhotoVideo;

	@NonNull public final ImageView imgVideoPreviewIncoming;

	@NonNull public final TextView labCaption;

	@NonNull public final TextView labTimeVideoIncoming;

	@NonNull public final FrameLayout maskContainer;

	/**
	 * Reached only from bind, after it has checked every view for null.
	 */
	private BroadcastVideoMessageItemBinding(
			@NonNull RelativeLayout rootView,
			@NonNull MaterialCardView cardViewRoot,
			@NonNull AppCompatImageView flagBroadcast,
			@NonNull FrameLayout imageContainer,
			@NonNull RoundedImageView imgAgentBadgeVideo,
			@NonNull ImageView imgPlayVideo,
			@NonNull RoundedImageView imgUserPhotoVideo,
			@NonNull ImageView imgVideoPreviewIncoming,
			@NonNull TextView labCaption,
			@NonNull TextView labTimeVideoIncoming,
			@NonNull FrameLayout maskContainer
	) {
		this.rootView = rootView;
		this.cardViewRoot = cardViewRoot;
		this.flagBroadcast = flagBroadcast;
		this.imageContainer = imageContainer;
		this.imgAgentBadgeVideo = imgAgentBadgeVideo;
		this.imgPlayVideo = imgPlayVideo;
		this.imgUserPhotoVideo = imgUserPhotoVideo;
		this.imgVideoPreviewIncoming = imgVideoPreviewIncoming;
		this.labCaption = labCaption;
		this.labTimeVideoIncoming = labTimeVideoIncoming;
		this.maskContainer = maskContainer;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static BroadcastVideoMessageItemBinding inflate(@NonNull LayoutInflater inflater) {
		// Uses no parent and does not attach, so the caller must add getRoot() to a container.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static BroadcastVideoMessageItemBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// attachToRoot false keeps the return value as the row's root; a non-null parent only
		// supplies its layout params.
		View root = inflater.inflate(R.layout.broadcast_video_message_item, parent, false);
		// Only safe with a non-null parent, since addView is called on it directly.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static BroadcastVideoMessageItemBinding bind(@NonNull View rootView) {
		// id records which lookup is being attempted, so the error can name the view that was not
		// found.
		int id;
		id = R.id.cardViewRoot;
		// The lookups are chained, so the first null stops the sequence. For example, if
		// imgPlayVideo is missing, id holds its id and none of the later six lookups run.
		MaterialCardView cardViewRoot = ViewBindings.findChildViewById(rootView, id);
		if (cardViewRoot != null) {
			id = 2131296659;
			AppCompatImageView flagBroadcast = ViewBindings.findChildViewById(rootView, id);
			if (flagBroadcast != null) {
				id = R.id.imageContainer;
				FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
				if (imageContainer != null) {
					id = 2131296731;
					RoundedImageView imgAgentBadgeVideo = ViewBindings.findChildViewById(rootView, id);
					if (imgAgentBadgeVideo != null) {
						id = R.id.imgPlayVideo;
						ImageView imgPlayVideo = ViewBindings.findChildViewById(rootView, id);
						if (imgPlayVideo != null) {
							id = 2131296757;
							RoundedImageView imgUserPhotoVideo = ViewBindings.findChildViewById(rootView, id);
							if (imgUserPhotoVideo != null) {
								id = 2131296759;
								ImageView imgVideoPreviewIncoming = ViewBindings.findChildViewById(rootView, id);
								if (imgVideoPreviewIncoming != null) {
									id = 2131296780;
									TextView labCaption = ViewBindings.findChildViewById(rootView, id);
									if (labCaption != null) {
										id = 2131296838;
										TextView labTimeVideoIncoming = ViewBindings.findChildViewById(rootView, id);
										if (labTimeVideoIncoming != null) {
											// The mask container is the final lookup, so a missing
											// mask is reported only after every other child was
											// found.
											id = R.id.maskContainer;
											FrameLayout maskContainer = ViewBindings.findChildViewById(rootView, id);
											if (maskContainer != null) {
												// Runs only after all ten lookups succeeded. The
												// root cast here fails with ClassCastException if
												// the layout's root is not a RelativeLayout.
												return new BroadcastVideoMessageItemBinding(
														(RelativeLayout) rootView,
														cardViewRoot,
														flagBroadcast,
														imageContainer,
														imgAgentBadgeVideo,
														imgPlayVideo,
														imgUserPhotoVideo,
														imgVideoPreviewIncoming,
														labCaption,
														labTimeVideoIncoming,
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
		// getResourceName gives the missing id as package:type/entry, so the message is readable.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: "
				.concat(missingId));
	}
}
