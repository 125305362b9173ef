/*
 * Declares shared string constants, which are implicitly public static final because they sit in
 * an interface. Most are short lowercase key names, a few are MIME types, and the last group are
 * uppercase status words.
 */
package com.fenreza.android.utilities;

public interface APIConstants {

  String NAME = "name";
  String PHONE_NUMBER = "phoneNumber";
  String DESCRIPTION = "description";
  String LAT = "lat";
  String LNG = "lng";
  String LOGO = "logo";
  String MAP = "map";
  String IMAGE = "image";
  String WELCOME_MESSAGE = "welcomeMessage";
  String TEXT = "text";
  String CONTENT_BODY = "contentBody";
  String CONTENT_TAG = "contentTag";
  String CONTENT_ATTRIBUTES = "contentAttributes";
  String STATUS = "status";
  String CONTENT_TYPE = "content_type";
  String ATTACHMENT = "attachment";
  String AGENT = "agent";
  String ID = "id";
  String CHATBOTS = "chatbots";
  String MEDIA = "media";
  String SIZE = "size";
  String SRC = "src";
  String BODY = "body";
  String AUDIO = "audio";
  String VIDEO = "video";
  /**
   * PDF is a MIME type, whereas PDF_EXTENSION below is the bare file suffix without a dot.
   */
  String PDF = "application/pdf";
  String PHOTO = "photo";
  String PDF_EXTENSION = "pdf";
  String APPLICATION = "application/json";
  String ADDRESS  = "address";
  String USER_AGENT = "android";
  String CREATED_AT = "created_at";
  String COMPANY = "company";
  String INFO = "info";
  /**
   * LOCATION holds the same text as MAP, so the two names cannot be told apart by value.
   */
  String LOCATION = "map";
  String WORLDWIDE = "worldwide";
  /**
   * USER_AGENT_KEY is the standard HTTP header name, and USER_AGENT above holds the same "android"
   * text as Constants.USER_AGENT.
   */
  String USER_AGENT_KEY = "User-Agent";
  String KEY_NAME = "fenreza-app-key";
  String TOKEN_NAME = "fenreza-app-token";
  String FROM = "from";
  String TAGS = "tags";
  String ENABLE = "enable";
  String CONTACTS = "contacts";
  String PHONE = "phone";
  String NUMBERS = "numbers";
  String DATA = "data";
  String FAQS = "faqs";
  /**
   * These status values are uppercase, unlike the key strings above, so exact string comparisons
   * must match that case.
   */
  String INACTIVE = "INACTIVE";
  String ACTIVE = "ACTIVE";
  String BLOCKED = "BLOCKED";
  String MUTED = "MUTED";
  String NORMAL = "NORMAL";

}
