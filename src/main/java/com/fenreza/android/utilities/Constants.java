/*
 * Collects app-wide constants in an interface: intent extra keys, identifiers, a notification
 * channel id, a default dial code, and timing values in milliseconds.
 */
package com.fenreza.android.utilities;

public interface Constants {

  String MESSAGES_NOTIFICATIONS_CHANNEL_ID = "messages_channel";

  String EXTRA_TEXT = "EXTRA_TEXT";
  String EXTRA_REQUEST_CODE = "EXTRA_REQUEST_CODE";
  String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
  String EXTRA_OLD_TEXT = "EXTRA_OLD_TEXT";
  String EXTRA_NAME = "EXTRA_NAME";
  String SEARCH_COMPANY_ID = "SEARCH_COMPANY_ID";
  /**
   * The invitation code is uppercase, while the company id below is lowercase, so the two are
   * distinct strings.
   */
  String FENREZA_COMPANY_INVITATION = "FENREZA";
  String FENREZA_COMPANY_ID = "fenreza";
  String COMPANY_ID = "companyId";
  String INVITATION_CODE = "invitationCode";
  String ACTION_GET_OTP = "com.fenreza.android.action.GET_OTP";
  String KEY_OTP = "OTP";
  String EXTRA_CHAT_ID = "EXTRA_CHAT_ID";
  String EXTRA_IMAGES_LIST = "EXTRA_IMAGES_LIST";
  String EXTRA_IMAGE_POSITION = "EXTRA_IMAGE_POSITION";
  String EXTRA_CHAT_OPEN_KEYBOARD = "EXTRA_CHAT_OPEN_KEYBOARD";
  String EXTRA_IMAGES_LIST_SUBTITLE = "EXTRA_IMAGES_LIST_SUBTITLE";
  String EXTRA_VIDEO_TITLE = "EXTRA_VIDEO_TITLE";
  String EXTRA_VIDEO_EDITEDINFO = "EXTRA_VIDEO_EDITEDINFO";
  String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
  String ADDRESS_INTENT = "ADDRESS_INTENT";
  String KEY_SELECTED_COUNTRY = "SELECTED_COUNTRY";
  String USER_AGENT = "android";

  String DISCONNECTED = "DISCONNECTED";

  String VIDEO_THUBMNAIL = "Video Thubmnail";

  /**
   * Includes the leading plus sign, so it reads as a full international prefix.
   */
  String DEFAULT_DIAL_CODE = "+57";

  /**
   * Interval values are in milliseconds: 20 * 1000 is 20 seconds, and 5 * 60 * 1000 is 300000,
   * five minutes.
   */
  int REFRESH_CHATS_LIST_INTERVAL = 20 * 1000;
  int TIMER_REFRESH_CHATS_LIST = 5 * 60 * 1000;
  int REFRESH_MESSAGE_LIST_INTERVAL = 30 * 1000;
  /**
   * Derived from the interval above: 30000 + 300000 = 330000 ms, five and a half minutes, so
   * changing that interval shifts this timer too.
   */
  int TIMER_REFRESH_MESSAGE_LIST = REFRESH_MESSAGE_LIST_INTERVAL + (5 * 60 * 1000);
  /**
   * 5000 ms is five seconds, written as a literal rather than a product.
   */
  int PRESENCE_MESSAGE_INTERVAL = 5000;
  String APP_NAME = "chatapp";
  String APP_BUCKET = "exampleusermedia";

}
