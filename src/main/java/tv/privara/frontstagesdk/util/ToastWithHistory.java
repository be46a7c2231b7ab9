/*
 * Shows recent messages as one Android toast, stacking the last few lines and keeping the toast on
 * screen for a chosen time. Each show call adds the text to a bounded history and joins the
 * history with newlines. It then reuses or creates the toast and arms a CountDownTimer. The timer
 * re-shows the toast every second, and when it finishes it calls cancel, which clears the history,
 * timer and toast together. History, timer and toast are plain fields with no locking.
 */
package tv.privara.frontstagesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

public final class ToastWithHistory {
    public enum Gravity {
        DEFAULT, BOTTOM_RIGHT, BOTTOM_LEFT
    };

    public static final int HISTORY_SIZE = 8;   // не более N последних сообщений будет отображаться в одном тосте

    public static final int ERR_COLOR = Color.rgb(255, 114, 109);
    public static final int WAR_COLOR = Color.rgb(185, 187, 62);
    public static final int INF_COLOR = Color.rgb(43, 187, 60);

    /**
     * Defaults in milliseconds, passed straight to CountDownTimer as its length, so an error stays
     * up for ten seconds.
     */
    public static final long ERR_DURATION = 10000L;
    public static final long WAR_DURATION = 5000L;
    public static final long INF_DURATION = 5000L;

    /**
     * Scale applied to the toast text size when a toast is created; a 16 px font becomes 12 px.
     */
    private static final float TEXT_SIZE_KOEFF = 0.75f;

    /**
     * Oldest message first; trimmed in saveMessage and emptied only by cancel, so lines build up
     * until the timer finishes.
     */
    private final List<CharSequence> messages;

    private long errorDuration;
    private long warningDuration;
    private long infoDuration;

    private Gravity gravity;

    /**
     * Placement the platform gave the toast at creation, kept so DEFAULT gravity can restore it
     * after a bottom-corner setting.
     */
    private int defToastXOffset;
    private int defToastYOffset;
    private int defToastGravity;

    private CountDownTimer timer;    // позволяет отобразить тост на нужное время, если нужно отобразить несколько сообщений в течении указанного времени
    private long toastHideEpoch;     // время (в epoch) в которое нужно закрыть тост
    private Toast toast;
    private int historySize;

    private static volatile ToastWithHistory sSharedInstance;

    /**
     * Lazily creates one shared instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads. The public constructors still allow separate
     * instances with their own history.
     */
    public static ToastWithHistory instance() {
        if (sSharedInstance == null) {
            synchronized (ToastWithHistory.class) {
                if (sSharedInstance == null) {
                    sSharedInstance = new ToastWithHistory();
                }
            }
        }
        return sSharedInstance;
    }

    public ToastWithHistory() {
        this(HISTORY_SIZE);
    }

    public ToastWithHistory(int historySize) {
        this.messages = new LinkedList<CharSequence>();
        this.gravity = Gravity.DEFAULT;

        this.errorDuration   = ERR_DURATION;
        this.warningDuration = WAR_DURATION;
        this.infoDuration    = INF_DURATION;

        setHistorySize(historySize);
    }

    /**
     * Joins the history in order with newline separators; for example, three messages fill a
     * five-slot array as m0, newline, m1, newline, m2. TextUtils.concat keeps any spans of the
     * parts, and an empty history gives null.
     */
    private CharSequence createToastMessage() {
        CharSequence message;
        final int messagesSize = messages.size();

        if (messagesSize == 0) {
            message = null;
        } else if (messagesSize == 1) {
            message = messages.get(0);
        } else {
            CharSequence[] sequences = new CharSequence[2 * messagesSize - 1];
            for (int i = 0, counter = 0; i < messagesSize - 1; i++, counter += 2) {
                sequences[counter + 1] = "\n";
                sequences[counter] = messages.get(i);
            }
            sequences[sequences.length - 1] = messages.get(messagesSize - 1);
            message = TextUtils.concat(sequences);
        }

        return message;
    }

    /**
     * Drops only the oldest entry when the list is full, so with the default size of 8 the ninth
     * message pushes out the first.
     */
    private void saveMessage(CharSequence message) {
        if (messages.size() == historySize) {
            messages.remove(0);
        }

        messages.add(message);
    }

    /**
     * Clears the history so the next message starts a fresh text, stops the re-show timer and
     * hides the toast; the timer calls this when it finishes.
     */
    public void cancel() {
        messages.clear();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Zero or negative arguments leave the matching duration unchanged, so passing 0 for the
     * others updates just one.
     */
    public void setDurations(long errorDuration, long warningDuration, long infoDuration) {
        if (0 < infoDuration)    this.infoDuration = infoDuration;
        if (0 < errorDuration)   this.errorDuration = errorDuration;
        if (0 < warningDuration) this.warningDuration = warningDuration;
    }

    /**
     * Applies at once to a visible toast; null or the current value does nothing.
     */
    public void setGravity(Gravity gravity) {
        if (gravity != null && gravity != this.gravity) {
            this.gravity = gravity;
            updateGravity();
        }
    }

    public void setHistorySize(int historySize) {
        if (historySize > 0) {
            this.historySize = historySize;
        }
    }

    public void show(Context context, CharSequence message, long duration) {
        boolean shouldShow;

        // Stored before the emptiness check, so an empty message still takes a history slot.
        saveMessage(message);

        message = createToastMessage();

        // Skips showing only when the joined text is empty, e.g. a single empty or null message
        // with no earlier ones.
        shouldShow = !TextUtils.isEmpty(message);

        if (shouldShow) {
            if (toast != null) {
                // Replaces the text of the current toast in place; if that throws, the toast is
                // dropped and rebuilt below.
                try {
                    toast.setText(message);
                    updateGravity();
                } catch (Exception e) {
                    toast.cancel();
                    toast = null;
                }
            }

            if (toast == null) {
                toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                // Captured before updateGravity so that DEFAULT can later restore these values.
                defToastXOffset = toast.getXOffset();
                defToastYOffset = toast.getYOffset();
                defToastGravity = toast.getGravity();
                updateGravity();
                updateFont();
            }

            toast.show();

            // The timer is replaced only if this message would end later. For example, an error at
            // 0 ms ends at 10000, and an info at 2000 ms would end at 7000, so the error timer
            // keeps running and both lines stay until 10000.
            final long hideTimeEpoch = System.currentTimeMillis() + duration;
            if (timer == null || toastHideEpoch < hideTimeEpoch) {
                if (timer != null) {
                    timer.cancel();
                }
                (timer = new CountDownTimer(duration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        toast.show();
                    }

                    @Override
                    public void onFinish() {
                        ToastWithHistory.this.cancel();
                    }
                }).start();
                toastHideEpoch = hideTimeEpoch;
            }

        }
    }

    public void showError(Context context, CharSequence message) {
        show(context, message, errorDuration);
    }

    public void showInfo(Context context, CharSequence message) {
        show(context, message, infoDuration);
    }

    public void showWarning(Context context, CharSequence message) {
        show(context, message, warningDuration);
    }

    /**
     * Assumes the toast view is a ViewGroup whose first child is the TextView; any exception is
     * swallowed and the font stays as it was. Each call multiplies the size by 0.75 again.
     */
    public void updateFont() {
        if (toast != null) {
            try {
                ViewGroup toastView = (ViewGroup) toast.getView();
                TextView toastMessage = (TextView) toastView.getChildAt(0);
                float textSize = toastMessage.getTextSize();
                toastMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * TEXT_SIZE_KOEFF);
            } catch (Exception e) {
            }
        }
    }

    /**
     * DEFAULT restores the values captured at creation; the corner options use zero offsets.
     * Failures are swallowed.
     */
    public void updateGravity() {
        if (toast != null) {
            try {
                switch (gravity) {
                    case BOTTOM_LEFT:
                        toast.setGravity(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM, 0, 0);
                        break;
                    case BOTTOM_RIGHT:
                        toast.setGravity(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM, 0, 0);
                        break;
                    case DEFAULT:
                        toast.setGravity(defToastGravity, defToastXOffset, defToastYOffset);
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

}
