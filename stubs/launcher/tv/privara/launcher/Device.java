// Stands in for the device the app runs on (screen, touch, keys, soft keyboard, video surfaces, a phone
// or a TV box, its push token, speech recognizer and other apps): starts the Activity under Robolectric,
// hands it touches, keys, push messages and spoken words as Android and Firebase would, lets the main
// looper and the clock run, and reads what the screen holds from the stage. Used by the launcher and the tests.
package tv.privara.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.internal.policy.PhoneFallbackEventHandler;
import com.badlogic.gdx.k.a.b_2;
import com.badlogic.gdx.k.a.e;
import com.badlogic.gdx.math.Vector2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUIModeManager;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import tv.privara.frontstagesdk.FCMMessageService;
import tv.privara.frontstagesdk.GLListener;
import tv.privara.frontstagesdk.watching.content.refactoring.current.CurrentContent;
import tv.privara.frontstagesdk.widget.Textable;
import tv.privara.frontstagesdk.widget.list.VerticalExpandableList;
import tv.privara.mobiletv.Activity;

public class Device {
    private static final long FRAME_MS = 16;

    public Activity activity;
    /** The push token that Firebase hands the app on this device. */
    public final String pushToken = "fcm-" + Long.toHexString(new Random().nextLong());
    /** Activities the app started outside itself, as "action data", until the reader clears them. */
    public final List<String> intents = new ArrayList<>();
    /** video surfaces told that they exist */
    private final List<SurfaceView> mSurfaces = new ArrayList<>();
    /** the speech recognizer's request that waits for words */
    private Intent mSpeech;
    private ActivityController<Activity> mController;

    /** A landscape phone screen of 1280 x 720 pixels. */
    public Device() {
        this(false);
    }

    /**
     * The phone, or with tv a TV box of the same screen: the television UI mode, which the app reads when its
     * process starts; a test of a TV box runs with @LazyApplication(LazyLoad.ON), so that the process starts here.
     */
    public Device(boolean tv) {
        if (tv) new ShadowUIModeManager().setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);  // the device's mode, before any app
        System.setProperty(FirebaseInstanceId.TOKEN_PROPERTY, pushToken);
        RuntimeEnvironment.setQualifiers(tv ? "w640dp-h360dp-land-television-xhdpi" : "w640dp-h360dp-land-xhdpi");
        start();
    }

    private void start() {
        mController = Robolectric.buildActivity(Activity.class).setup();
        activity = mController.get();
    }

    /**
     * The user leaves the app (unless it has ended itself) and opens it again: the Activity is finished and
     * destroyed, and a new one starts in the same process, with what the app stored.
     */
    public void restart() {
        if (!activity.isFinishing()) activity.finish();
        mController.pause().stop().destroy();
        start();
    }

    public GLListener gl() {
        return activity.getGLListener();
    }

    /** Runs ms of the clock in frames; the main looper's clock does not run ahead of real time. */
    public void step(long ms) {
        long start = System.nanoTime();
        for (long done = 0; done < ms; done += FRAME_MS) {
            surfaces(activity.getWindow().getDecorView());
            outside();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            long ahead = done + FRAME_MS - (System.nanoTime() - start) / 1000000;
            if (ahead > 0) try { Thread.sleep(ahead); } catch (InterruptedException ignored) { }
        }
    }

    /** Steps until the screen shows the text; false when ms passed first. */
    public boolean waitFor(String text, long ms) {
        for (long done = 0; done < ms; done += 100) {
            if (screen().contains(text)) return true;
            step(100);
        }
        return screen().contains(text);
    }

    /** Like the device's compositor: a video surface is created once shown and destroyed once detached. */
    private void surfaces(View view) {
        if (view instanceof SurfaceView && !(view instanceof GLSurfaceView) && view.isShown() && !mSurfaces.contains(view)) {
            SurfaceView sv = (SurfaceView) view;
            FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
            mSurfaces.add(sv);
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, PixelFormat.RGBA_8888, sv.getWidth(), sv.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) surfaces(((ViewGroup) view).getChildAt(i));
        }
        if (view == activity.getWindow().getDecorView()) {
            for (SurfaceView sv : new ArrayList<>(mSurfaces)) {
                if (sv.isAttachedToWindow()) continue;
                mSurfaces.remove(sv);
                FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceDestroyed(holder);
            }
        }
    }

    /** Takes the activities started outside the app; the speech recognizer's waits for say. */
    private void outside() {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName())) continue;
            if (RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(intent.getAction())) mSpeech = intent;
            intents.add(intent.getAction() + " " + intent.getData());
        }
    }

    /** The speech recognizer hears the words and answers the app's request; false when none waits. */
    public boolean say(String words) {
        outside();
        if (mSpeech == null) return false;
        ArrayList<String> matches = new ArrayList<>();
        matches.add(words);
        shadowOf(activity).receiveResult(mSpeech, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
        mSpeech = null;
        step(FRAME_MS * 3);
        return true;
    }

    /** Firebase delivers a data message: a service of the app's FCMMessageService takes it on a thread of its own. */
    public void push(Map<String, String> data) {
        FCMMessageService service = Robolectric.setupService(FCMMessageService.class);
        Thread thread = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)), "Firebase-Messaging");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException ignored) {
        }
        step(FRAME_MS * 3);
    }

    private void touch(int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        step(FRAME_MS * 3);
        touch(MotionEvent.ACTION_UP, x, y, down);
        step(FRAME_MS * 3);
    }

    public void swipe(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1, down);
        for (int i = 1; i <= 10; i++) {
            step(FRAME_MS);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, down);
        }
        touch(MotionEvent.ACTION_UP, x2, y2, down);
        step(FRAME_MS * 3);
    }

    private View focused() {
        return activity.getWindow().getDecorView().findFocus();
    }

    private boolean keyboardShown() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return shadowOf(imm).isSoftInputVisible() && focused() instanceof TextView;
    }

    /**
     * A key by its Android name (KEYCODE_NAME). While the soft keyboard is up, ENTER is its action
     * key (Done, Next, Search) and DEL its backspace, which deletes the character before the cursor in
     * the field; other keys come as from a remote or keyboard: pre-IME, then the window (the Activity, then the
     * window's own keys, as SEARCH, which starts the Activity's search), then the system's fallback handling.
     */
    public boolean key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) return false;
        if ((code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_DEL) && keyboardShown()) {
            EditorInfo info = new EditorInfo();
            InputConnection ic = focused().onCreateInputConnection(info);
            if (code == KeyEvent.KEYCODE_DEL) ic.deleteSurroundingText(1, 0);
            else ic.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        } else {
            View decor = activity.getWindow().getDecorView();
            PhoneFallbackEventHandler fallback = new PhoneFallbackEventHandler(activity);
            fallback.setView(decor);
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, code, 0);
                if (!decor.dispatchKeyEventPreIme(event) && !decor.dispatchKeyEvent(event)) fallback.dispatchKeyEvent(event);
            }
        }
        step(FRAME_MS * 3);
        return true;
    }

    /** Types the text with the soft keyboard into the focused field; false when none has focus. */
    public boolean text(String text) {
        if (!keyboardShown()) return false;
        focused().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        step(FRAME_MS * 3);
        return true;
    }

    /**
     * What plays (the channel or the title, playing or stopped, and its position and length when known), then
     * the visible actors, one a line, indented by depth: class, bounds (x,y from top left, w x h), text.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        CurrentContent content = gl().getCurrentContent();
        String video = content == null ? null : content.getVodItem() != null ? content.getVodItem().name : content.getChannel() != null ? content.getChannel().name : null;
        if (video != null) {
            out.append("video: ").append(video).append(content.isPlaying() ? " playing" : " stopped");
            if (content.getDuration() > 0) out.append(' ').append(clock(content.getPosition())).append(" / ").append(clock(content.getDuration()));
            out.append('\n');
        }
        for (Object[] s : shown()) {
            b_2 actor = (b_2) s[0];
            float[] box = (float[]) s[2];
            String name = actor.getClass().getName();
            for (int i = 0; i < (Integer) s[1]; i++) out.append("  ");
            out.append(name.substring(name.lastIndexOf('.') + 1)).append(String.format(" [%d,%d %dx%d]", (int) box[0], (int) box[1], (int) box[2], (int) box[3]));
            if (actor instanceof Textable) out.append(" \"").append(Objects.toString(((Textable) actor).getText(), "").replace("\n", "\\n")).append('"');
            out.append('\n');
        }
        return out.toString();
    }

    private static String clock(long ms) {
        return String.format("%d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
    }

    /** Bounds (left, top, width, height) of the first actor on screen of the type with the text (any when null). */
    public float[] find(Class<?> type, String text) {
        for (Object[] s : shown()) {
            if (type.isInstance(s[0]) && (text == null || s[0] instanceof Textable && text.equals(((Textable) s[0]).getText()))) return (float[]) s[2];
        }
        return null;
    }

    public boolean tapOn(Class<?> type, String text) {
        float[] box = find(type, text);
        if (box != null) tap(box[0] + box[2] / 2, box[1] + box[3] / 2);
        return box != null;
    }

    /** The actors on screen in drawing order: actor, depth, bounds. */
    private List<Object[]> shown() {
        List<Object[]> out = new ArrayList<>();
        collect(gl().getStage().root, 0, new float[] {0, 0, gl().getStage().width(), gl().getStage().height()}, out);
        return out;
    }

    /** Takes the actor when it shows inside clip (left, top, right, bottom), then what it draws in its bounds. */
    private void collect(b_2 actor, int depth, float[] clip, List<Object[]> out) {
        if (!actor.visible || actor.color.d == 0) return;
        Vector2 at = actor.localPositionToScreenPosition();
        float top = gl().getStage().height() - at.b - actor.height;
        float[] in = {Math.max(clip[0], at.a), Math.max(clip[1], top), Math.min(clip[2], at.a + actor.width), Math.min(clip[3], top + actor.height)};
        boolean shown = actor.width > 0 && actor.height > 0 && in[0] < in[2] && in[1] < in[3];
        if (shown) out.add(new Object[] {actor, depth, new float[] {at.a, top, actor.width, actor.height}});
        if (!(actor instanceof e) || actor instanceof Textable) return;
        if (actor instanceof VerticalExpandableList) {
            collectList((VerticalExpandableList) actor, shown ? depth + 1 : depth, shown ? in : clip, out);
        } else {
            for (b_2 child : this.<List<b_2>>field(e.class, "children", actor)) collect(child, shown ? depth + 1 : depth, shown ? in : clip, out);
        }
    }

    /**
     * As the list draws itself: its rows above and below the loupe band, moved apart by the expansion, then
     * the loupe's rows in the band (only the active one while expanded) and the expanded actor.
     */
    private void collectList(VerticalExpandableList list, int depth, float[] clip, List<Object[]> out) {
        float loupe = list.getLoupeHeight(), free = (list.getMeasuredHeight() - loupe) / 2;
        float expanding = field(VerticalExpandableList.class, "mHalfExpandingValue", list);
        float apart = expanding + this.<Float>field(VerticalExpandableList.class, "mHalfGap", list);
        float top = gl().getStage().height() - list.localPositionToScreenPosition().b - list.getMeasuredHeight();
        for (b_2 row : list.getActors()) {
            boolean above = row.y + row.height + apart > free + loupe;
            float[] band = above ? new float[] {clip[0], Math.max(clip[1], top), clip[2], Math.min(clip[3], top + free)}
                    : new float[] {clip[0], Math.max(clip[1], top + free + loupe), clip[2], Math.min(clip[3], top + list.getMeasuredHeight())};
            moveAndCollect(row, above ? apart : -apart, depth, band, out);
        }
        float[] band = {clip[0], Math.max(clip[1], top + free), clip[2], Math.min(clip[3], top + free + loupe)};
        boolean open = this.<Boolean>field(VerticalExpandableList.class, "mExpanded", list) || list.isExpandindCollapsing();
        for (b_2 row : ((e) field(VerticalExpandableList.class, "mLoupeList", list)).getActors()) {
            if (!open || row == list.getLoupeActiveActor()) moveAndCollect(row, expanding, depth, band, out);
        }
        if (open && list.getCurrentExpandedActor() != null) collect(list.getCurrentExpandedActor(), depth, clip, out);
    }

    private void moveAndCollect(b_2 actor, float dy, int depth, float[] clip, List<Object[]> out) {
        actor.y += dy;
        collect(actor, depth, clip, out);
        actor.y -= dy;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> c, String name, Object o) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
    }
}
