/*
 * Keeps the shown popups as a last-in, first-out stack whose top is the most recently pushed or
 * replaced message, and calls a listener after each change. putMessage is the only way in. If the
 * new message shares the top's tag, it takes the top's place. Otherwise any older entry with that
 * tag is dropped and the new message is pushed with a higher order index. The remove methods share
 * one filtering loop that notifies only when something was actually removed.
 */
package tv.privara.frontstagesdk.widget.message;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Stack;

public class PopupMessageStack {

  public interface StackChangedListener {
    void onChanged(boolean skipFadeAnimation);
  }

  private interface RemoveCondition {
    boolean shouldRemove(PopupMessage message);
  }

  /**
   * The order index of an empty stack, and the putMessage value meaning that no index was
   * requested.
   */
  static final int UNDEFINED_ORDER_INDEX = -1;

  /**
   * Called without a null check, so the constructor argument must not be null.
   */
  private StackChangedListener mStackChangedListener;
  /**
   * putMessage evicts any same-tag entry before adding, so at most one message per non-null tag is
   * held.
   */
  private Stack<PopupMessage> mMessageStack = new Stack<>();

  public PopupMessageStack(StackChangedListener stackChangedListener) {
    mStackChangedListener = stackChangedListener;
  }

  private boolean containsTagInTags(String tag, String... compareTags) {
    for (String compareTag : compareTags) {
      if (tagsEquals(tag, compareTag)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Walks from bottom to top and returns the first match. With tags unique per stack that is the
   * only match, and a null tag finds nothing.
   */
  private PopupMessage getMessageByTag(String tag) {
    for (PopupMessage message : mMessageStack) {
      if (tagsEquals(message.getTag(), tag)) {
        return message;
      }
    }

    return null;
  }

  private PopupMessage getMessageByType(PopupMessage.PopupType popupType) {
    for (PopupMessage message : mMessageStack) {
      if (message.getPopupType() == popupType) {
        return message;
      }
    }

    return null;
  }

  private int lastIndex() {
    return mMessageStack.size() - 1;
  }

  private void notifyChanged(boolean skipFadeAnimation) {
    mStackChangedListener.onChanged(skipFadeAnimation);
  }

  /**
   * Removing through the iterator lets entries be dropped mid-loop without a
   * ConcurrentModificationException. The listener fires once, without skipping the fade, and only
   * if at least one entry was removed.
   */
  private void removeByCondition(RemoveCondition removeCondition) {
    if (!mMessageStack.isEmpty()) {
      boolean wasRemoved = false;
      Iterator<PopupMessage> iterator = mMessageStack.iterator();
      while (iterator.hasNext()) {
        PopupMessage next = iterator.next();
        if (removeCondition.shouldRemove(next)) {
          iterator.remove();
          wasRemoved = true;
        }
      }

      if (wasRemoved) {
        notifyChanged(false);
      }
    }
  }

  /**
   * A null on either side never matches, so untagged messages are never replaced, evicted or
   * removed by tag.
   */
  private boolean tagsEquals(String tag, String compareTag) {
    return (tag == null || compareTag == null) ?
        false : TextUtils.equals(tag, compareTag);
  }

  public void clear() {
    if (!mMessageStack.isEmpty()) {
      mMessageStack.clear();
      notifyChanged(false);
    }
  }

  public int getSize() {
    return mMessageStack.size();
  }

  /**
   * Answers -1 for an empty stack, which is why the first message pushed with no requested index
   * gets 0.
   */
  public long getTopOrderIndex() {
    return mMessageStack.isEmpty() ? UNDEFINED_ORDER_INDEX : mMessageStack.peek().getOrderIndex();
  }

  public PopupMessage getTopPopupMessage() {
    return mMessageStack.isEmpty() ? null : mMessageStack.peek();
  }

  /**
   * With checkTopMessage, only the top message's tag is compared; otherwise any message may match.
   * An empty stack or an empty tag list answers false.
   */
  public boolean hasTags(boolean checkTopMessage, String... compareTags) {
    if (!mMessageStack.isEmpty()) {
      if (checkTopMessage) {
        return containsTagInTags(getTopPopupMessage().getTag(), compareTags);
      } else {
        for (PopupMessage message : mMessageStack) {
          if (containsTagInTags(message.getTag(), compareTags)) {
            return true;
          }
        }
      }
    }

    return false;
  }

  public void putMessage(PopupMessage popupMessage) {
    putMessage(popupMessage, UNDEFINED_ORDER_INDEX);
  }

  /**
   * Example: the top has tag "A" and index 3. Putting another "A" replaces it in place, keeps
   * index 3 and asks to skip the fade. Putting "B" pushes it with index 4, or with 8 if orderIndex
   * 7 was passed.
   */
  public void putMessage(PopupMessage popupMessage, long orderIndex) {
    boolean skipFadeAnimation = false;
    if (!mMessageStack.isEmpty()) {
      PopupMessage byTag = getMessageByTag(popupMessage.getTag());
      PopupMessage topPopupMessage = mMessageStack.peek();

      // Equal only when the top carries the new message's non-null tag, since a null tag gives
      // byTag null and the top is never null.
      if (topPopupMessage == byTag) {
        popupMessage.setOrderIndex(topPopupMessage.getOrderIndex());
        mMessageStack.set(lastIndex(), popupMessage);
        skipFadeAnimation = true;
      } else {
        if (byTag != null) {
          // The older same-tag entry lies below the top, so removing it leaves the top order index
          // used next unchanged.
          mMessageStack.remove(byTag);
        }
        popupMessage.setOrderIndex(orderIndex == UNDEFINED_ORDER_INDEX ?
            getTopOrderIndex() + 1 : ++orderIndex);
        mMessageStack.push(popupMessage);
      }
    } else {
      // An empty stack gives 0 without a requested index, or the requested index plus one.
      popupMessage.setOrderIndex(orderIndex == UNDEFINED_ORDER_INDEX ?
          getTopOrderIndex() + 1 : ++orderIndex);
      mMessageStack.push(popupMessage);
    }

    // Notifies on every put, even when the message only replaced the top.
    notifyChanged(skipFadeAnimation);
  }

  public void removeByTags(final String... removingTags) {
    removeByCondition(new RemoveCondition() {
      @Override
      public boolean shouldRemove(PopupMessage message) {
        return containsTagInTags(message.getTag(), removingTags);
      }
    });
  }

  public void removeByType(final PopupMessage.PopupType popupType) {
    removeByCondition(new RemoveCondition() {
      @Override
      public boolean shouldRemove(PopupMessage message) {
        return message.getPopupType() == popupType;
      }
    });
  }

  public void removeScreenType() {
    removeByType(PopupMessage.PopupType.SCREEN);
  }

  /**
   * Matches by identity, so a different instance with the same content is left in place.
   */
  public void removeSpecific(final PopupMessage specificPopupMessage) {
    removeByCondition(new RemoveCondition() {
      @Override
      public boolean shouldRemove(PopupMessage message) {
        return specificPopupMessage == message;
      }
    });
  }
}
