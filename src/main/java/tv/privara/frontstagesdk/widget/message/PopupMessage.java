/*
 * Describes one popup: its texts, tag, timeout, background and layout flags, type, listeners and
 * stacking order index. The private fields are written only by Builder, which writes straight into
 * a single PopupMessage and returns that same instance from build. The only exception is the order
 * index, which PopupMessageStack assigns through setOrderIndex. Package-private members hand the
 * listeners to this package: notifyClicked answers true and notifyHide does nothing when no
 * listener was set.
 */
package tv.privara.frontstagesdk.widget.message;

public class PopupMessage {

  public enum PopupType {
    GLOBAL, // Over state message
    SCREEN; // Only over current state
  }

  public interface MessageClickListener {
    /**
     * @param byHitOutside flag, if clicked outside of dialog
     * @return true if need close dialog
     */
    boolean onMessageClick(boolean byHitOutside, PopupMessage message);
  }

  public interface MessageHideListener {
    void onMessageStartHide(PopupMessage message);
  }

  public interface MessageKeyListener {
    /**
     * @param keycode same as {@link com.badlogic.gdx.Input.Keys}
     * @return can hide popup on current key pressed
     */
    boolean onMessageKeyPressed(int keycode, PopupMessage message);
  }

  /**
   * Zero means the popup has no timeout; new messages start with this value, not with
   * DEFAULT_TIMEOUT_MS.
   */
  public static final long NO_TIMEOUT = 0;
  /**
   * Not applied anywhere in this class; a message gets it only if it is passed to setTimeoutMs.
   */
  public static long DEFAULT_TIMEOUT_MS = 5000;

  private String mHeaderText;
  private String mBodyText;
  private String mTag;
  private long mTimeoutMs = NO_TIMEOUT;
  private boolean mFullScreen;
  private boolean mHasBackground = true;
  private boolean mBackgroundTransparent = true;
  private boolean mHideByAnyTap = false;
  private PopupType mPopupType = PopupType.GLOBAL;
  private MessageClickListener mMessageClickListener;
  private MessageHideListener mMessageHideListener;
  private MessageKeyListener mMessageKeyListener;
  /**
   * Stays UNDEFINED_ORDER_INDEX until PopupMessageStack.putMessage assigns one.
   */
  private long mOrderIndex = PopupMessageStack.UNDEFINED_ORDER_INDEX;

  /**
   * Joins the simple class name and the suffix, so makeTag(PopupMessage.class, "Error") gives
   * "PopupMessageError".
   */
  public static String makeTag(Class clazz, String suffix) {
    return clazz.getSimpleName() + suffix;
  }

  public static Builder getBuilder() {
    return new Builder();
  }

  public String getBodyText() {
    return mBodyText;
  }

  public String getHeaderText() {
    return mHeaderText;
  }

  /**
   * Returns null when no key listener was set.
   */
  MessageKeyListener getMessageKeyListener() {
    return mMessageKeyListener;
  }

  long getOrderIndex() {
    return mOrderIndex;
  }

  public PopupType getPopupType() {
    return mPopupType;
  }

  public String getTag() {
    return mTag;
  }

  public long getTimeoutMs() {
    return mTimeoutMs;
  }

  public boolean hasBackground() {
    return mHasBackground;
  }

  public boolean isBackgroundTransparent() {
    return mBackgroundTransparent;
  }

  public boolean isFullScreen() {
    return mFullScreen;
  }

  public boolean isHideByAnyTap() {
    return mHideByAnyTap;
  }

  /**
   * With no click listener, every click, inside or outside, answers true.
   */
  boolean notifyClicked(boolean byHitOutside) {
    if (mMessageClickListener != null) {
      return mMessageClickListener.onMessageClick(byHitOutside, PopupMessage.this);
    }
    return true;
  }

  void notifyHide() {
    if (mMessageHideListener != null) {
      mMessageHideListener.onMessageStartHide(this);
    }
  }

  /**
   * Called by PopupMessageStack when the message is pushed or replaces the top entry.
   */
  void setOrderIndex(long orderIndex) {
    mOrderIndex = orderIndex;
  }

  public static class Builder {

    /**
     * The one instance that all setters mutate. build returns it as-is, so setters called after
     * build still change the built message, and repeated builds return the same object.
     */
    private PopupMessage mPopupMessage;

    public Builder() {
      mPopupMessage = new PopupMessage();
    }

    public PopupMessage build() {
      return mPopupMessage;
    }

    /**
     * Hide via a click outside of the popup.
     */
    public Builder hideByClick(final boolean hide) {
      // Delegates with fullScreen false, so only clicks outside the popup answer true.
      return hideByClick(hide, false);
    }

    /**
     * @param fullScreen also hide on a tap in area of popup.
     */
    public Builder hideByClick(final boolean hide, final boolean fullScreen) {
      // Writes the same field as setClickListener, so whichever of the two is called last decides
      // click behavior. With hide true and fullScreen false, an outside click returns true and an
      // inside click returns false. With hide false every click returns false.
      mPopupMessage.mMessageClickListener = new MessageClickListener() {
        @Override
        public boolean onMessageClick(boolean byHitOutside, PopupMessage message) {
          return hide && (byHitOutside || fullScreen);
        }
      };

      return this;
    }

    public Builder setBodyText(String bodyText) {
      // Stored upper-cased, so a null argument throws NullPointerException here.
      mPopupMessage.mBodyText = bodyText.toUpperCase();
      return this;
    }

    public Builder setClickListener(MessageClickListener messageClickListener) {
      mPopupMessage.mMessageClickListener = messageClickListener;
      return this;
    }

    /**
     * Sets only the flag read through isFullScreen; it is independent of the fullScreen argument
     * of hideByClick.
     */
    public Builder setFullScreen(boolean fullScreen) {
      mPopupMessage.mFullScreen = fullScreen;
      return this;
    }

    public Builder setHasBackground(boolean hasBackground) {
      mPopupMessage.mHasBackground = hasBackground;
      return this;
    }

    public Builder setHeaderText(String headerText) {
      // Upper-cased like the body text, so the header must not be null.
      mPopupMessage.mHeaderText = headerText.toUpperCase();
      return this;
    }

    public Builder setHideListener(MessageHideListener messageHideListener) {
      mPopupMessage.mMessageHideListener = messageHideListener;
      return this;
    }

    public Builder setKeyListener(MessageKeyListener messageKeyListener) {
      mPopupMessage.mMessageKeyListener = messageKeyListener;
      return this;
    }

    public Builder setPopupType(PopupType popupType) {
      mPopupMessage.mPopupType = popupType;
      return this;
    }

    public Builder setTag(String tag) {
      mPopupMessage.mTag = tag;

      return this;
    }

    public Builder setTimeoutMs(long timeoutMs) {
      mPopupMessage.mTimeoutMs = timeoutMs;
      return this;
    }

    public Builder setTransparentBackground(boolean transparentBackground) {
      mPopupMessage.mBackgroundTransparent = transparentBackground;
      return this;
    }
  }
}
