/*
 * Inflates the chat screen layout and holds its required views in public final fields, so callers
 * can use them without their own lookups. The views include the toolbar, the message and bot
 * lists, the compose and recording controls and the attachment actions. inflate builds the tree
 * and hands its root to bind, and bind can also be called on a tree inflated elsewhere. bind looks
 * up each view by id in the order the fields are declared and stops at the first one it cannot
 * find. A call that returns therefore guarantees that every field is non-null, and the root must
 * be a RelativeLayout, which also serves as contentPanel.
 */
package com.fenreza.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvonex.holdinglibrary.HoldingButtonLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenreza.android.R;

/**
 * Instances are created only through bind, so no holder exists with a missing view. The fields are
 * final and keep pointing at the same views for the life of the object.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * The same object as contentPanel: bind passes rootView for both parameters, so getRoot() ==
   * contentPanel.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout FAQSContainer;

  @NonNull
  public final TextView actionOpenLocationPicker;

  @NonNull
  public final TextView actionOpenPDFPicker;

  @NonNull
  public final TextView actionOpenVideoCamera;

  @NonNull
  public final TextView actionOpenVideoLibrary;

  @NonNull
  public final ImageView addContact;

  /**
   * A plain AppBarLayout. Its children are not wrapped in a nested binding, so callers reach them
   * through this view or through other fields such as toolbar.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView attach;

  @NonNull
  public final LinearLayout attachOptions;

  @NonNull
  public final TextView audioPlayer;

  @NonNull
  public final TextView audioRecordTime;

  @NonNull
  public final ImageView back;

  @NonNull
  public final RecyclerView botsList;

  @NonNull
  public final FrameLayout bottomLayout;

  @NonNull
  public final FloatingActionButton butCancelBot;

  @NonNull
  public final FloatingActionButton butFAQS;

  @NonNull
  public final ImageView butPhoto;

  @NonNull
  public final FloatingActionButton butSendText;

  @NonNull
  public final FloatingActionButton butStartRecord;

  @NonNull
  public final LinearLayout cardCompose;

  @NonNull
  public final ConstraintLayout composeLayout;

  /**
   * Never looked up by id. bind casts the root view into this field, so it cannot be the view
   * reported as missing.
   */
  @NonNull
  public final RelativeLayout contentPanel;

  @NonNull
  public final FrameLayout customInputContainer;

  @NonNull
  public final LinearLayout info;

  /**
   * Typed as HoldingButtonLayout from com.talvonex.holdinglibrary, so the view found under
   * inputHolder must be of that class, or the assignment in bind fails at runtime.
   */
  @NonNull
  public final HoldingButtonLayout inputHolder;

  @NonNull
  public final TextView labLeftGroup;

  @NonNull
  public final TextView labName;

  @NonNull
  public final TextView labSubtitle;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RoundedImageView logo;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ImageView mutedIcon;

  @NonNull
  public final TextView offlineWarning;

  @NonNull
  public final LinearLayout slideToCancel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText txtMessage;

  /**
   * Arguments are positional and many share a type; for example, ten parameters are TextView.
   * Swapping two of the same type still compiles and binds the wrong views, so the order must
   * match the call in bind.
   */
  private ActivityChatBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout FAQSContainer, @NonNull TextView actionOpenLocationPicker,
      @NonNull TextView actionOpenPDFPicker, @NonNull TextView actionOpenVideoCamera,
      @NonNull TextView actionOpenVideoLibrary, @NonNull ImageView addContact,
      @NonNull AppBarLayout appBar, @NonNull ImageView attach,
      @NonNull LinearLayout attachOptions, @NonNull TextView audioPlayer,
      @NonNull TextView audioRecordTime, @NonNull ImageView back,
      @NonNull RecyclerView botsList, @NonNull FrameLayout bottomLayout,
      @NonNull FloatingActionButton butCancelBot, @NonNull FloatingActionButton butFAQS,
      @NonNull ImageView butPhoto, @NonNull FloatingActionButton butSendText,
      @NonNull FloatingActionButton butStartRecord, @NonNull LinearLayout cardCompose,
      @NonNull ConstraintLayout composeLayout, @NonNull RelativeLayout contentPanel,
      @NonNull FrameLayout customInputContainer, @NonNull LinearLayout info,
      @NonNull HoldingButtonLayout inputHolder, @NonNull TextView labLeftGroup,
      @NonNull TextView labName, @NonNull TextView labSubtitle, @NonNull View line,
      @NonNull RoundedImageView logo, @NonNull RecyclerView messagesList,
      @NonNull ImageView more, @NonNull ImageView mutedIcon,
      @NonNull TextView offlineWarning, @NonNull LinearLayout slideToCancel,
      @NonNull Toolbar toolbar, @NonNull EditText txtMessage) {
    // Each assignment copies a parameter into the field of the same name. Because many parameters
    // share a type, pairing a parameter with the wrong field here would also compile and bind the
    // wrong view.
    this.rootView = rootView;
    this.FAQSContainer = FAQSContainer;
    this.actionOpenLocationPicker = actionOpenLocationPicker;
    this.actionOpenPDFPicker = actionOpenPDFPicker;
    this.actionOpenVideoCamera = actionOpenVideoCamera;
    this.actionOpenVideoLibrary = actionOpenVideoLibrary;
    this.addContact = addContact;
    this.appBar = appBar;
    this.attach = attach;
    this.attachOptions = attachOptions;
    this.audioPlayer = audioPlayer;
    this.audioRecordTime = audioRecordTime;
    this.back = back;
    this.botsList = botsList;
    this.bottomLayout = bottomLayout;
    this.butCancelBot = butCancelBot;
    this.butFAQS = butFAQS;
    this.butPhoto = butPhoto;
    this.butSendText = butSendText;
    this.butStartRecord = butStartRecord;
    this.cardCompose = cardCompose;
    this.composeLayout = composeLayout;
    this.contentPanel = contentPanel;
    this.customInputContainer = customInputContainer;
    this.info = info;
    this.inputHolder = inputHolder;
    this.labLeftGroup = labLeftGroup;
    this.labName = labName;
    this.labSubtitle = labSubtitle;
    this.line = line;
    this.logo = logo;
    this.messagesList = messagesList;
    this.more = more;
    this.mutedIcon = mutedIcon;
    this.offlineWarning = offlineWarning;
    this.slideToCancel = slideToCancel;
    this.toolbar = toolbar;
    this.txtMessage = txtMessage;
  }

  /**
   * Returns the root passed to the constructor, which is the view that inflate built or that the
   * caller gave to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root gets no container layout params and is not added to any view
   * group.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the root take layout params for that
    // container, while the actual attach is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind searches inside root only, so the bound views come from this inflation and not from
    // other children of parent.
    return bind(root);
  }

  /**
   * Takes the root of an already built tree. It does not inflate anything and returns a new holder
   * on each call.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every lookup below sets id before searching, so when the block is left early, id holds the
    // view that was being sought. For example, if only txtMessage is missing, every earlier check
    // passes, id ends as R.id.txtMessage, and the message ends with id/txtMessage.
    missingId: {
      id = R.id.FAQSContainer;
      LinearLayout FAQSContainer = ViewBindings.findChildViewById(rootView, id);
      if (FAQSContainer == null) {
        break missingId;
      }

      id = R.id.actionOpenLocationPicker;
      TextView actionOpenLocationPicker = ViewBindings.findChildViewById(rootView, id);
      if (actionOpenLocationPicker == null) {
        break missingId;
      }

      id = R.id.actionOpenPDFPicker;
      TextView actionOpenPDFPicker = ViewBindings.findChildViewById(rootView, id);
      if (actionOpenPDFPicker == null) {
        break missingId;
      }

      id = R.id.actionOpenVideoCamera;
      TextView actionOpenVideoCamera = ViewBindings.findChildViewById(rootView, id);
      if (actionOpenVideoCamera == null) {
        break missingId;
      }

      id = R.id.actionOpenVideoLibrary;
      TextView actionOpenVideoLibrary = ViewBindings.findChildViewById(rootView, id);
      if (actionOpenVideoLibrary == null) {
        break missingId;
      }

      id = R.id.addContact;
      ImageView addContact = ViewBindings.findChildViewById(rootView, id);
      if (addContact == null) {
        break missingId;
      }

      // Here appBar is taken as a plain AppBarLayout, not as an included layout with its own
      // binding.
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.attach;
      ImageView attach = ViewBindings.findChildViewById(rootView, id);
      if (attach == null) {
        break missingId;
      }

      id = R.id.attachOptions;
      LinearLayout attachOptions = ViewBindings.findChildViewById(rootView, id);
      if (attachOptions == null) {
        break missingId;
      }

      id = R.id.audioPlayer;
      TextView audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.audioRecordTime;
      TextView audioRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (audioRecordTime == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.botsList;
      RecyclerView botsList = ViewBindings.findChildViewById(rootView, id);
      if (botsList == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      FrameLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.butCancelBot;
      FloatingActionButton butCancelBot = ViewBindings.findChildViewById(rootView, id);
      if (butCancelBot == null) {
        break missingId;
      }

      id = R.id.butFAQS;
      FloatingActionButton butFAQS = ViewBindings.findChildViewById(rootView, id);
      if (butFAQS == null) {
        break missingId;
      }

      id = R.id.butPhoto;
      ImageView butPhoto = ViewBindings.findChildViewById(rootView, id);
      if (butPhoto == null) {
        break missingId;
      }

      id = R.id.butSendText;
      FloatingActionButton butSendText = ViewBindings.findChildViewById(rootView, id);
      if (butSendText == null) {
        break missingId;
      }

      id = R.id.butStartRecord;
      FloatingActionButton butStartRecord = ViewBindings.findChildViewById(rootView, id);
      if (butStartRecord == null) {
        break missingId;
      }

      id = R.id.cardCompose;
      LinearLayout cardCompose = ViewBindings.findChildViewById(rootView, id);
      if (cardCompose == null) {
        break missingId;
      }

      id = R.id.composeLayout;
      ConstraintLayout composeLayout = ViewBindings.findChildViewById(rootView, id);
      if (composeLayout == null) {
        break missingId;
      }

      // The root itself is used as contentPanel without any lookup. If the root is not a
      // RelativeLayout, this cast throws ClassCastException before customInputContainer and the
      // later views are searched.
      RelativeLayout contentPanel = (RelativeLayout) rootView;

      id = R.id.customInputContainer;
      FrameLayout customInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (customInputContainer == null) {
        break missingId;
      }

      id = R.id.info;
      LinearLayout info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.inputHolder;
      HoldingButtonLayout inputHolder = ViewBindings.findChildViewById(rootView, id);
      if (inputHolder == null) {
        break missingId;
      }

      id = R.id.labLeftGroup;
      TextView labLeftGroup = ViewBindings.findChildViewById(rootView, id);
      if (labLeftGroup == null) {
        break missingId;
      }

      id = R.id.labName;
      TextView labName = ViewBindings.findChildViewById(rootView, id);
      if (labName == null) {
        break missingId;
      }

      id = R.id.labSubtitle;
      TextView labSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (labSubtitle == null) {
        break missingId;
      }

      id = R.id.line;
      // Declared as View, so any widget type carrying the id line satisfies the lookup.
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.logo;
      RoundedImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.messagesList;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.mutedIcon;
      ImageView mutedIcon = ViewBindings.findChildViewById(rootView, id);
      if (mutedIcon == null) {
        break missingId;
      }

      id = R.id.offlineWarning;
      TextView offlineWarning = ViewBindings.findChildViewById(rootView, id);
      if (offlineWarning == null) {
        break missingId;
      }

      id = R.id.slideToCancel;
      LinearLayout slideToCancel = ViewBindings.findChildViewById(rootView, id);
      if (slideToCancel == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The last lookup: once it succeeds, every required view is known to be present.
      id = R.id.txtMessage;
      EditText txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and rootView is cast again here for
      // the root field; contentPanel was already cast from the same object above.
      return new ActivityChatBinding((RelativeLayout) rootView, FAQSContainer,
          actionOpenLocationPicker, actionOpenPDFPicker, actionOpenVideoCamera,
          actionOpenVideoLibrary, addContact, appBar, attach, attachOptions, audioPlayer,
          audioRecordTime, back, botsList, bottomLayout, butCancelBot, butFAQS, butPhoto,
          butSendText, butStartRecord, cardCompose, composeLayout, contentPanel,
          customInputContainer, info, inputHolder, labLeftGroup, labName, labSubtitle, line,
          logo, messagesList, more, mutedIcon, offlineWarning, slideToCancel, toolbar,
          txtMessage);
    }
    // Reached only through a break, with id set to the first missing view. getResourceName turns
    // that number into a name such as com.fenreza.android:id/txtMessage for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
