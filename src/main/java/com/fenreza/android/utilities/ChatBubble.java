/*
 * Holds a chat bubble's photo, pending-message count, chat id and notification id, and is built
 * through the nested Builder. Each Builder setter stores one field and returns the builder for
 * chaining, and build() hands the builder to the private constructor, which copies all four
 * fields. Only notifId can change after construction.
 */
package com.fenreza.android.utilities;

public class ChatBubble {

  private String photo;
  private int pendingMessages;
  private String chatId;
  private int notifId;

  /**
   * Private, so instances come only from Builder.build(), and fields never set on the builder stay
   * null or 0.
   */
  private ChatBubble(Builder builder) {
    photo = builder.photo;
    pendingMessages = builder.pendingMessages;
    chatId = builder.chatId;
    notifId = builder.notifId;
  }

  public String getChatId() {
    return chatId;
  }

  public int getNotifId() {
    return notifId;
  }

  /**
   * This is the only mutator, so a notification id can be assigned after the bubble exists.
   */
  public void setNotifId(int notifId) {
    this.notifId = notifId;
  }

  public int getPendingMessages() {
    return pendingMessages;
  }

  public String getPhoto() {
    return photo;
  }

  public static final class Builder {
    private String photo;
    private int pendingMessages;
    private String chatId;
    private int notifId;

    public Builder photo(String photo) {
      this.photo = photo;
      return this;
    }

    public Builder pendingMessages(int pendingMessages) {
      this.pendingMessages = pendingMessages;
      return this;
    }

    public Builder chatId(String chatId) {
      this.chatId = chatId;
      return this;
    }

    public Builder notifId(int notifId) {
      this.notifId = notifId;
      return this;
    }

    /**
     * Each call creates a new ChatBubble, so one builder can produce several bubbles.
     */
    public ChatBubble build() {
      return new ChatBubble(this);
    }
  }
}
