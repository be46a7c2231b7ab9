package tv.privara.frontstagesdk.widget.message;

import com.badlogic.gdx.backends.android.p;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.j.c;
import com.badlogic.gdx.k.a.j.d;

import java.util.ArrayList;

import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;
import tv.privara.frontstagesdk.util.Log;

/**
 * Singleton that turns stack changes into view-host animations; the stack calls onChanged, the
 * host reports back through HostCallback, and processNextState compares the current top against
 * the last top it animated.
 */
public class PopupMessagesController implements PopupMessageStack.StackChangedListener, PopupMessagesViewHost.HostCallback {

    /**
     * Set through setGlListener before the first stack change; onChanged dereferences it without a
     * null check.
     */
    private GLListener mGlListener;

    /** Возвращает синглтон контроллера */
    public static PopupMessagesController getInstance() {
        return ourInstance;
    }

    /**
     * Initialised eagerly together with the class, so every static show/hide helper goes to this
     * one instance.
     */
    private static PopupMessagesController ourInstance = new PopupMessagesController();

    private PopupMessageStack mMessageStack = new PopupMessageStack(this);

    /** Главный хост-вью отображения сообщений. Весь экран. */
    private PopupMessagesViewHost mPopupMessagesViewHost = new PopupMessagesViewHost(null);

    private TimeoutRunnable mLastTimeoutRunnable = null;
    private PopupMessage mLastTopPopupMessage = null;
    private long mLastTopOrderIndex = -1;
    /**
     * True from the start of a show/hide/stack animation until onAnimationCompleted; while set,
     * processNextState does nothing, and the change is picked up only by the call that follows
     * completion.
     */
    private boolean mAnimating = false;
    /**
     * Copied from the last onChanged; it tells processNextState that the top message was replaced
     * in place without a new order index.
     */
    private boolean mOnlyTopChanged = false;

    private ArrayList<VisibilityListener> mVisibilityListeners = new ArrayList<VisibilityListener>();

    private PopupMessagesController() {
        mPopupMessagesViewHost.setDesiredSize(-1, -1);
        mPopupMessagesViewHost.setHostCallbackListener(this);
    }

    /** Прячет все сообщения, для которых есть тег из указанного списка. */
    public static void hideAllTags(String... tags) {
        getInstance().hideAllByTag(tags);
    }


    /** Прячет сообщение, если оно еще находится в стеке. */
    public static void hideSpecificMessage(PopupMessage message) {
        getInstance().hideSpecific(message);
    }

    /** Обработчик таймаута. Отправляет сигнал стеку на удаление указанного сообщения. */
    private void onTimeout(PopupMessage message) {
        mMessageStack.removeSpecific(message);
    }

    /** Вызывается стеком при любом изменении. */
    private void processNextState()
    {
        // A change that arrives mid-animation is only logged here; onAnimationCompleted calls this
        // method again, so the stack is compared once more against the last animated top.
        if (!mAnimating) {
            long topOrderIndex = mMessageStack.getTopOrderIndex();
            PopupMessage topPopupMessage = mMessageStack.getTopPopupMessage();
            // Set before the branches; the branches that start no animation clear it again, and
            // every other branch leaves it to be cleared by onAnimationCompleted.
            mAnimating = true;
            // Same order index as last time: nothing to animate, so the view is at most refreshed
            // in place.
            if (topOrderIndex == mLastTopOrderIndex)
            {
                mAnimating = false;
                if (mOnlyTopChanged) {
                    Log.trace(Log.GL, "state 0, update top");
                    mPopupMessagesViewHost.updateTop(topPopupMessage);
                    // The in-place top gets a new timeout, so its own timeoutMs counts from the
                    // refresh.
                    setTimeoutMessage(topPopupMessage);
                } else if (mLastTopPopupMessage != topPopupMessage) {
                    Log.w(Log.GL, "state 0, top messages are not equals update top");
                    mPopupMessagesViewHost.updateTop(topPopupMessage);
                } else {
                    Log.trace(Log.GL, "state 0, nothing changed");
                }
            }
            else if (topOrderIndex != -1 && mLastTopOrderIndex == -1)
            {
                Log.trace(Log.GL, "state 1");
                setTimeoutMessage(topPopupMessage);
                mPopupMessagesViewHost.show(topPopupMessage);
            }
            else if (topOrderIndex > mLastTopOrderIndex)
            {
                Log.trace(Log.GL, "state 2");
                setTimeoutMessage(topPopupMessage);
                mPopupMessagesViewHost.showAndStackTo(topPopupMessage, mLastTopPopupMessage);
            }
            else if (topOrderIndex != -1 && topOrderIndex < mLastTopOrderIndex)
            {
                Log.trace(Log.GL, "state 3");
                if (mLastTopPopupMessage != null) {
                    // The hide listener fires before the view animation starts, not when it ends.
                    mLastTopPopupMessage.notifyHide();
                }
                setTimeoutMessage(topPopupMessage);
                mPopupMessagesViewHost.hideAndStackFrom(topPopupMessage);
            }
            else if (topOrderIndex == -1)
            {
                Log.trace(Log.GL, "state 4");
                if (mLastTopPopupMessage != null) {
                    mLastTopPopupMessage.notifyHide();
                }
                mPopupMessagesViewHost.hide();
            }
            else
            {
                Log.w(Log.GL, "unknown state, force clear all");
                mAnimating = false;
                mMessageStack.clear();
                mPopupMessagesViewHost.clear();
                removeTimeout();
                return;
            }
            // Recorded only after an animation has started, so the next comparison is against what
            // is now on screen.
            mLastTopOrderIndex = topOrderIndex;
            mLastTopPopupMessage = topPopupMessage;
            Log.trace(Log.GL, "mLastTopOrderIndex changed to ", topOrderIndex);
        } else {
            Log.w(Log.GL, "processNextState during animation");
        }
    }

    /** Снимает с вьюхи timeout */
    private void removeTimeout()
    {
        // Only the last runnable is tracked; posting a new one without this removal would leave an
        // older timeout able to remove its message later.
        if (mLastTimeoutRunnable != null) {
            mPopupMessagesViewHost.removeRunnable(mLastTimeoutRunnable);
        }
    }

    /**
     * Создает и добавляет на вью Runnable, который выполнится через popupMessage.getTimeoutMs() миллисекунд.
     * Runnable отправляет сигнал стеку на удаление этого сообщения.
     */
    private void setTimeoutMessage(final PopupMessage popupMessage)
    {
        removeTimeout();
        // A timeout of 0 means the message stays until it is removed some other way; the earlier
        // timeout is still cancelled.
        if (popupMessage.getTimeoutMs() != 0)
        {
            mLastTimeoutRunnable = new TimeoutRunnable(popupMessage) {
                @Override
                public void run() {
                    // The message is captured when the runnable is made, so the timeout removes
                    // exactly that message even if the top has changed since.
                    onTimeout(getPopupMessage());
                }
            };
            mPopupMessagesViewHost.post(mLastTimeoutRunnable, popupMessage.getTimeoutMs());
        }
    }

    /**
     * Отображает сообщение с указанным заголовком и текстом.
     */
    public static void show(String headerText, String bodyText) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).build());
    }

    public static void show(String headerText, String bodyText, long timeoutMs, PopupMessage.MessageClickListener clickListener) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTimeoutMs(timeoutMs).setClickListener(clickListener).build());
    }

    /**
     * Отображает сообщение с указанным заголовком, текстом и указанным тегом.
     * Тег нужен для группового сокрытия сообщений.
     */
    public static void show(String headerText, String bodyText, String tag) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTag(tag).build());
    }

    /**
     * Отображает сообщение с указанным заголовком, текстом, тегом и таймаутом.
     * Сообщение само спрячется через указанное количество миллисекунд.
     * Тег нужен для группового сокрытия сообщений.
     */
    public static void show(String headerText, String bodyText, String tag, long timeoutMs) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTag(tag).setTimeoutMs(timeoutMs).build());
    }

    /**
     * Отображает сообщение с указанным заголовком, текстом, тегом, таймаутом и слушателем кликов.
     * Сообщение само спрячется через указанное количество миллисекунд.
     * Слушатель оповестится, когда пользователь нажмет на сообщение.
     *
     * Тег нужен для группового сокрытия сообщений.
     */
    public static void show(String headerText, String bodyText, String tag, long timeoutMs, PopupMessage.MessageClickListener clickListener) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTag(tag).setTimeoutMs(timeoutMs).setClickListener(clickListener).build());
    }

    /**
     * Отображает сообщение с указанным заголовком, текстом, тегом, таймаутом и hideByClick.
     * Сообщение само спрячется через указанное количество миллисекунд.
     *
     * Тег нужен для группового сокрытия сообщений.
     */
    public static void show(String headerText, String bodyText, String tag, long timeoutMs, boolean hideByClick) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTag(tag).setTimeoutMs(timeoutMs).hideByClick(hideByClick).build());
    }

    /**
     * Отображает сообщение с указанным заголовком, текстом, тегом и слушателем кликов.
     * Слушатель оповестится, когда пользователь нажмет на сообщение.
     *
     * Тег нужен для группового сокрытия сообщений.
     */
    public static void show(String headerText, String bodyText, String tag, PopupMessage.MessageClickListener clickListener) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTag(tag).setClickListener(clickListener).build());
    }

    /**
     * Отображает полноэкранное сообщение с указанным заголовком, текстом, тегом и слушателем кликов.
     * Слушатель оповестится, когда пользователь нажмет на сообщение.
     *
     * Тег нужен для группового сокрытия сообщений.
     */
    public static void show(String headerText, String bodyText, String tag, PopupMessage.MessageClickListener clickListener, boolean popupFullScreen) {
        // The popupFullScreen argument is not read; this overload always builds a full-screen
        // message.
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTag(tag).setClickListener(clickListener).setFullScreen(true).build());
    }

    /**
     * Отображает сообщение с заданными параметрами
     * @param headerText - заголовок всплывающего сообщения
     * @param bodyText - текст всплывающего сообщения
     * @param tag - тэг всплывающего сообщения
     * @param type - тип всплывающего сообщения
     * @param isFullScreen - растянуть сообщение на весь экран или нет
     * @param timeoutMs - через сколько времени скрывать это сообщение
     * @param messageClickListener - слушатель кликов по сообщению
     * @param messageHideListener - слушатель event'ов, когда сообщение закрывается
     */
    public static void show(String headerText, String bodyText,
                            String tag, PopupMessage.PopupType type,
                            boolean isFullScreen, long timeoutMs,
                            PopupMessage.MessageClickListener messageClickListener,
                            PopupMessage.MessageHideListener messageHideListener) {
        getInstance().showMessage(PopupMessage.getBuilder()
                .setHeaderText(headerText).setBodyText(bodyText).setTag(tag)
                .setPopupType(type).setFullScreen(isFullScreen).setTimeoutMs(timeoutMs)
                .setClickListener(messageClickListener).setHideListener(messageHideListener).build());
    }

    /**
     * Отображает сообщение с указанным заголовком, текстом, тегом и hideByClick.
     *
     * Тег нужен для группового сокрытия сообщений.
     */
    public static void show(String headerText, String bodyText, String tag, boolean hideByClick) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setTag(tag).hideByClick(hideByClick).build());
    }

    public static void show(String headerText, String bodyText, PopupMessage.PopupType pt) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setPopupType(pt).build());
    }

    public static void show(String header, String text, PopupMessage.PopupType popupType, long timeoutMs) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(header).setBodyText(text).setPopupType(popupType).setTimeoutMs(timeoutMs).build());
    }

    public static void show(String headerText, String bodyText, PopupMessage.PopupType pt, boolean hideByClick) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(headerText).setBodyText(bodyText).setPopupType(pt).hideByClick(hideByClick).build());
    }


    /** Отображает сообщение об ошибке с указанным тегом. */
    public static void show(ExceptionWithErrorCode exception, String tag) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(exception.getErrorHeader()).setBodyText(exception.getErrorText()).setTag(tag).build());
    }

    /** Отображает сообщение об ошибке. */
    public static void show(ExceptionWithErrorCode exception, String tag, long timeoutMs) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(exception.getErrorHeader()).setBodyText(exception.getErrorText()).setTag(tag).setTimeoutMs(timeoutMs).build());
    }

    /** Отображает сообщение об ошибке. */
    public static void show(ExceptionWithErrorCode exception, String tag, long timeoutMs, boolean hideByClick) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(exception.getErrorHeader()).setBodyText(exception.getErrorText()).setTag(tag).setTimeoutMs(timeoutMs).hideByClick(hideByClick).build());
    }

    /** Отображает сообщение об ошибке. */
    public static void show(ExceptionWithErrorCode exception, String tag, PopupMessage.MessageHideListener messageHideListener) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(exception.getErrorHeader()).setBodyText(exception.getErrorText()).setTag(tag).setHideListener(messageHideListener).build());
    }

    /** Отображает сообщение об ошибке. Тег не задан. */
    public static void show(ExceptionWithErrorCode exception, PopupMessage.PopupType pt) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(exception.getErrorHeader()).setBodyText(exception.getErrorText()).setPopupType(pt).build());
    }

    public static void show(ExceptionWithErrorCode exception, PopupMessage.PopupType pt, String tag, long timeout) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(exception.getErrorHeader()).setBodyText(exception.getErrorText()).setPopupType(pt).setTag(tag).setTimeoutMs(timeout).build());
    }

    public static void show(ExceptionWithErrorCode exception, PopupMessage.PopupType pt, String tag, boolean fullScreen) {
        getInstance().showMessage(PopupMessage.getBuilder().setHeaderText(exception.getErrorHeader()).setBodyText(exception.getErrorText()).setPopupType(pt).setTag(tag).setFullScreen(fullScreen).build());
    }

    /** Отображает сообщение-оповещение. */
    public static void show(PopupMessage message) {
        getInstance().showMessage(message);
    }

    /** Подписаться на обновление о состоянии отображения сообщений. Например, когда сообщение было показано или доскрыто. */
    public void addVisibilityListener(VisibilityListener listener) {
        mVisibilityListeners.add(listener);
    }

    /** Скрывает / показывает все сообщения. */
    public void fadeMessages(boolean show, boolean animated) {
        mPopupMessagesViewHost.touchable = show;
        // 0.25 seconds either way; without animation the alpha jumps straight to 1 or 0.
        // Touchability is set first in both cases.
        if (animated) mPopupMessagesViewHost.action(show ? c.a(0.25f) : d.a(0.25f));
        else mPopupMessagesViewHost.color.d = show ? 1.0f : 0.0f;
    }

    public b_2 getPopupMessagesViewHost() {
        return mPopupMessagesViewHost;
    }

    /** Возвращает true, если есть сообщение, которое содержит тег из списка. */
    public boolean hasMessages(boolean strongActivated, String... tagsArray) {
        return mMessageStack.hasTags(strongActivated, tagsArray);
    }
    public boolean hasMessages(String... tagsArray) {
        return hasMessages(false, tagsArray);
    }

    /** Скрывает все сообщения. */
    public void hideAll()
    {
        mMessageStack.clear();
    }

    /** Прячет все сообщения, для которых есть тег из указанного списка. */
    public void hideAllByTag(String... tags) {
        mMessageStack.removeByTags(tags);
    }

    public void hideScreenType() {
        mMessageStack.removeScreenType();
    }

    /** Прячет сообщение, если оно еще находится в стеке. */
    public void hideSpecific(PopupMessage popupMessage) {
        mMessageStack.removeSpecific(popupMessage);
    }

    /** Возвращает true, если стек сообщений пуст. */
    public boolean isMessageStackEmpty() {
        // The stack size decides this, not the view state, so it can return true while the hide
        // animation is still running.
        return mMessageStack.getSize() == 0;
    }

    @Override
    public void onAnimationCompleted() {
        mAnimating = false;
        processNextState();
    }

    @Override
    public void onChanged(boolean onlyTopChanged) {
        mOnlyTopChanged = onlyTopChanged;
        processNextState();
        // Runs after processNextState on every change, including ones ignored during an animation.
        mGlListener.updateSystemUiVisibility();
    }

    @Override
    public boolean onMessageClicked(boolean confirmed) {
        PopupMessage topMessage = mMessageStack.getTopPopupMessage();
        if (topMessage == null) return false;
        boolean hasListeners = topMessage.notifyClicked(confirmed);
        if (hasListeners) {
            // The message is removed only when notifyClicked reports listeners; otherwise it stays
            // and the click is reported as not handled.
            mMessageStack.removeSpecific(topMessage);
        }
        return hasListeners;
    }

    @Override
    public boolean onMessageKeyUp(int keyCode) {
        PopupMessage topMessage = mMessageStack.getTopPopupMessage();
        if (topMessage == null) return false;

        PopupMessage.MessageKeyListener keyListener = topMessage.getMessageKeyListener();
        if (keyListener != null) {
            // A key listener on the top message takes precedence and receives every key, including
            // BACK.
            return keyListener.onMessageKeyPressed(keyCode, topMessage);
        }

        // нет слушателя
        if (p.B(keyCode)) {

            return onMessageClicked(true);

        } else if (keyCode == 4) { // BACK

            return onMessageClicked(false);

        } else {
            return false;
        }
    }

    @Override
    public void onMessageVisibilityChange(boolean visible) {
        // Indexed loop over the live list; a null entry is skipped.
        for (int i = 0; i < mVisibilityListeners.size(); i++) {
            VisibilityListener listener = mVisibilityListeners.get(i);
            if (listener != null) {
                listener.onMessagesVisibleChanged(visible);
            }
        }
    }

    /** Больше не реагировать на изменение видимости сообщений. */
    public void removeVisibilityListener(VisibilityListener listener) {
        mVisibilityListeners.remove(listener);
    }

    public void setGlListener(GLListener glListener) {
        mGlListener = glListener;
    }

    /**
     * Помещает сообщение в стек. Во время анимации скрытия сообщение
     * получает индекс последнего показанного верхнего сообщения.
     */
    public PopupMessage showMessage(PopupMessage message)
    {
        // While a hide animation runs, the stack's top index is already below the last animated
        // one. Putting the new message at mLastTopOrderIndex makes the next processNextState see
        // an equal index and refresh the view instead of starting a competing animation.
        if (mAnimating && mMessageStack.getTopOrderIndex() < mLastTopOrderIndex) {
            mMessageStack.putMessage(message, mLastTopOrderIndex);
        } else {
            mMessageStack.putMessage(message);
        }
        return message;
    }

    public interface VisibilityListener {

        /** Вызывается когда в сообщениях изменилась видимость. visible = false, если нет ни одного сообщения на экране. */
        void onMessagesVisibleChanged(boolean visible);

    }

    /**
     * Holds the message it was made for, so the timeout removes that message and not whatever is
     * on top when it fires.
     */
    private abstract class TimeoutRunnable implements Runnable {

        private PopupMessage mPopupMessage;

        protected TimeoutRunnable(PopupMessage popupMessage) {
            mPopupMessage = popupMessage;
        }

        public PopupMessage getPopupMessage() {
            return mPopupMessage;
        }

    }

}
