/*
 * Checks ResponseCache with a subclass whose update only records the RequestResultReceiver it is
 * given, so each test decides when a load ends by calling onRequestFinished or onRequestError on
 * that receiver. Observer delivery goes through postRunnable on c.a, which setUp replaces with a
 * proxy that queues the runnables in mGdxQueue. Nothing reaches an observer until runGdxThread
 * drains that queue. The tests can therefore tell the cache's own value, which is set at once,
 * apart from what observers see later, and they count loads by mLoads.size().
 */
package tv.privara.frontstagesdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.c;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.privara.frontstagesdk.requests.service.BaseRequest;
import tv.privara.frontstagesdk.requests.service.RequestResultReceiver;
import tv.privara.frontstagesdk.util.ExceptionWithErrorCode;

/** The cache keeps what a request loaded and hands it to its observers on the Gdx thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseCacheTest {

    /** Runnables posted to the Gdx thread, run when the test drains them. */
    private final List<Runnable> mGdxQueue = new ArrayList<>();
    /**
     * Receivers the cache passed to update, in call order: index 0 belongs to the first load and
     * index 1 to the second.
     */
    private final List<RequestResultReceiver> mLoads = new ArrayList<>();
    /**
     * Passed only to the receiver callbacks as the finished or failed request.
     */
    private final BaseRequest<String> mRequest = new BaseRequest<String>("test") {
        @Override public String execute() { return null; }
    };
    private final ResponseCache<String> mCache = new ResponseCache<String>() {
        @Override protected void update(RequestResultReceiver receiver) { mLoads.add(receiver); }
    };

    private static class Recorder implements ResponseCache.Observer<String> {
        final List<Object> events = new ArrayList<>();
        @Override public void onNext(String value) { events.add(value); }
        @Override public void onError(ExceptionWithErrorCode e) { events.add(e); }
    }

    @Before
    public void setUp() {
        // The proxy answers every Application method with null and records only the argument of
        // postRunnable, so any other call on c.a does nothing.
        c.a = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) mGdxQueue.add((Runnable) args[0]);
                    return null;
                });
    }

    @After
    public void tearDown() {
        // Cleared so the proxy, which holds this test's queue, does not carry into the next test.
        c.a = null;
    }

    /**
     * Runs queued runnables in FIFO order; a runnable that posts more is run too, because the loop
     * checks the queue again until it is empty.
     */
    private void runGdxThread() {
        while (!mGdxQueue.isEmpty()) mGdxQueue.remove(0).run();
    }

    @Test
    public void lateObserverGetsTheLoadedValue() {
        final Recorder early = new Recorder();
        mCache.observeOnGdxThread(early);
        assertTrue(mCache.updateIfEmpty());
        mLoads.get(0).onRequestFinished(mRequest, "t", "news", 0, 0);
        assertEquals("news", mCache.getValue());
        // The cache already holds the value, but the observer has nothing yet, because delivery
        // waits until the queue is drained.
        assertTrue(early.events.isEmpty());
        runGdxThread();
        assertEquals(List.of("news"), early.events);

        final Recorder late = new Recorder();
        // A late observer gets the stored value without a new load, and the early observer does
        // not get it twice; afterwards updateIfEmpty returns false and there is still one load.
        mCache.observeOnGdxThread(late);
        runGdxThread();
        assertEquals(List.of("news"), late.events);
        assertEquals(List.of("news"), early.events);
        assertFalse(mCache.updateIfEmpty());
        assertEquals(1, mLoads.size());
    }

    @Test
    public void failedLoadIsReportedAndLoadedAgain() {
        final Recorder observer = new Recorder();
        mCache.observeOnGdxThread(observer);
        mCache.update();
        final ExceptionWithErrorCode error = new ExceptionWithErrorCode(new RuntimeException("down"));
        mLoads.get(0).onRequestError(mRequest, "t", error, 0, 0);
        runGdxThread();
        assertEquals(List.of(error), observer.events);
        // A failed load leaves no value, so updateIfEmpty starts a second load, and the same
        // observer receives its result after the error.
        assertNull(mCache.getValue());

        assertTrue(mCache.updateIfEmpty());
        assertEquals(2, mLoads.size());
        mLoads.get(1).onRequestFinished(mRequest, "t", "news", 0, 0);
        runGdxThread();
        assertEquals(List.of(error, "news"), observer.events);
    }
}
