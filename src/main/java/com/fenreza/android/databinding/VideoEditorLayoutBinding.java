/*
 * Binds the video editor layout: a RelativeLayout root containing a texture view for playback, a
 * play button, seek bar and timeline views, a compression checkbox, and labels for the original
 * and edited titles and sizes. inflate builds the layout from video_editor_layout, and bind
 * resolves all twelve child ids, in the order the fields are declared, before any instance exists.
 * The first id not found under the root is converted to its resource name and thrown in a
 * NullPointerException. As a result, callers never receive a binding with a null field.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenreza.android.R;
import com.fenreza.android.ui.views.VideoSeekBarView;
import com.fenreza.android.ui.views.VideoTimelineView;

public final class VideoEditorLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox compressVideo;

  @NonNull
  public final FrameLayout controlLayout;

  @NonNull
  public final TextView editedSize;

  @NonNull
  public final TextView editedTitle;

  /**
   * R.id.info_container is one app-wide id constant that the contacts list bindings also look up;
   * here it must resolve to a LinearLayout inside this layout.
   */
  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView originalSize;

  @NonNull
  public final TextView originalTitle;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final VideoSeekBarView videoSeekbar;

  @NonNull
  public final VideoTimelineView videoTimelineView;

  @NonNull
  public final TextureView videoView;

  private VideoEditorLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox compressVideo, @NonNull FrameLayout controlLayout,
      @NonNull TextView editedSize, @NonNull TextView editedTitle,
      @NonNull LinearLayout infoContainer, @NonNull TextView originalSize,
      @NonNull TextView originalTitle, @NonNull ImageView playButton,
      @NonNull FrameLayout videoContainer, @NonNull VideoSeekBarView videoSeekbar,
      @NonNull VideoTimelineView videoTimelineView, @NonNull TextureView videoView) {
    this.rootView = rootView;
    this.compressVideo = compressVideo;
    this.controlLayout = controlLayout;
    this.editedSize = editedSize;
    this.editedTitle = editedTitle;
    this.infoContainer = infoContainer;
    this.originalSize = originalSize;
    this.originalTitle = originalTitle;
    this.playButton = playButton;
    this.videoContainer = videoContainer;
    this.videoSeekbar = videoSeekbar;
    this.videoTimelineView = videoTimelineView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoEditorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoEditorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.video_editor_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoEditorLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each lookup sets id before searching, so a break reports the first missing view. If the
    // first eight lookups succeed and video_container is absent, id is left at
    // R.id.video_container, the exception names it, and video_seekbar, video_timeline_view and
    // video_view are never searched for.
    missingId: {
      id = R.id.compress_video;
      CheckBox compressVideo = ViewBindings.findChildViewById(rootView, id);
      if (compressVideo == null) {
        break missingId;
      }

      id = R.id.control_layout;
      FrameLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout == null) {
        break missingId;
      }

      id = R.id.edited_size;
      TextView editedSize = ViewBindings.findChildViewById(rootView, id);
      if (editedSize == null) {
        break missingId;
      }

      id = R.id.edited_title;
      TextView editedTitle = ViewBindings.findChildViewById(rootView, id);
      if (editedTitle == null) {
        break missingId;
      }

      id = R.id.info_container;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.original_size;
      TextView originalSize = ViewBindings.findChildViewById(rootView, id);
      if (originalSize == null) {
        break missingId;
      }

      id = R.id.original_title;
      TextView originalTitle = ViewBindings.findChildViewById(rootView, id);
      if (originalTitle == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_seekbar;
      // Found views are assigned to their declared types. A view with this id but of another class
      // therefore fails with ClassCastException instead of taking the null break.
      VideoSeekBarView videoSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (videoSeekbar == null) {
        break missingId;
      }

      id = R.id.video_timeline_view;
      VideoTimelineView videoTimelineView = ViewBindings.findChildViewById(rootView, id);
      if (videoTimelineView == null) {
        break missingId;
      }

      id = R.id.video_view;
      TextureView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only with twelve non-null views; the root cast requires a RelativeLayout and
      // throws ClassCastException otherwise.
      return new VideoEditorLayoutBinding((RelativeLayout) rootView, compressVideo, controlLayout,
          editedSize, editedTitle, infoContainer, originalSize, originalTitle, playButton,
          videoContainer, videoSeekbar, videoTimelineView, videoView);
    }
    // getResourceName turns the failing numeric id into its package-qualified name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
