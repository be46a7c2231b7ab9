package tv.privara.frontstagesdk;

import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.util.Log;

/**
 * Класс для оповещения разных объектов о наступлении определенного события, сообщения.
 *
 * <ul>
 * Типичный сценарий использования:
 *  <li>Регистрация обработчиков, которые подписаны на сообщение: MyMessageHandler.subscribe()
 *  <li>Отправка сообщения MessageSubscriptionManager.getInstance().notify(...)
 * </ul>
 * <p>
 * Обработчики (instance типа {@link MessageHandler}) подписываются и обрабатывают некоторые конкретные {@link Message}
 * с заранее известными {@link Message#what message codes}. Чтобы отослать {@link Message}, нужно создать его
 * с некоторым {@link Message#what message code} и вызвать {@link #notify(Message)}.
 * Этот отправленный {@link Message} получат все зарегистрированные обработчики (instance {@link MessageHandler}),
 * подписавшиеся на определенный {@link Message#what message code}.
 * Все методы должны вызываться только из GL-потока.
 * </p>
 * <p>
 * Пример:
 * </p>
 * <pre>
 * final class MyMessageHandler implements {@link MessageHandler} {
 *     public static final int MY_MSG = ...;
 *     ...
 *     public void subscribe() {
 *         ...
 *         {@link MessageSubscriptionManager}.getInstance().{@link #subscribe(MessageHandler, int...) subscribe}(this, MY_MSG, ...);
 *     }
 *     ...
 *     void unsubscribe() {
 *         ...
 *         {@link MessageSubscriptionManager}.getInstance().{@link #unsubscribe(MessageHandler) unsubscribe}(this);
 *     }
 *     ...
 *     &#064;Override
 *     public void handleMessage(Message msg) {
 *         switch (msg.what) {
 *         case MY_MSG:
 *             ...
 *             break;
 *
 *         default:
 *             break;
 *         }
 *     }
 * }
 * </pre>
 * <p>Отправка сообщений:</p>
 * <pre>
 * MessageSubscriptionManager.getInstance().{@link #notify(int) notify}(MyMessageHandler.MY_MSG)
 * </pre>
 * <h3>Про время жизни обработчиков и сборку мусора</h3>
 * <p>
 * В классе {@link MessageSubscriptionManager} использованы слабые ссылки ({@link WeakReference}) для хранения
 * подписчиков. То есть экземпляр {@link MessageHandler}-а не удерживается менеджером от сборки мусора, а ссылки
 * на собранные обработчики удаляются при рассылке сообщений.
 * </p>
 */
public class MessageSubscriptionManager {
    private static MessageSubscriptionManager INSTANCE = new MessageSubscriptionManager();

    /**
     * Outer key is the message code, inner key is the handler's hashCode, so one handler is held
     * at most once per code and two handlers with equal hashCode share one slot.
     */
    private final SparseArray<SparseArray<WeakHandler>> mMsgs = new SparseArray<SparseArray<WeakHandler>>();

    /**
     * Stays null until setGlThread is called, and until then every checked method throws, since no
     * thread equals null.
     */
    private Thread mThread;

    /** Конструктор класса {@link MessageSubscriptionManager}. */
    private MessageSubscriptionManager() {
    }

    /**
     * Метод позволяет проверить, что вызов идет из gl-треда.
     * @throws RuntimeException поднимается если запрос идет не из gl-треда.
     * @see #setGlThread(Thread)
     */
    private void checkThread() {
        // Reference comparison of threads, so calls from any thread but the one set in setGlThread
        // fail.
        if (Thread.currentThread() != mThread) {
            throw new RuntimeException("Should be called only from GL thread!");
        }
    }

    /**
     * Получение ссылки на экземпляр менеджера (Singleton)
     * @return ссылка на {@link MessageSubscriptionManager} - менеджер оповещений
     */
    public static MessageSubscriptionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the per-code map on first use, so after a subscribe mMsgs always holds a map for
     * that code.
     */
    private SparseArray<WeakHandler> obtainHandlers(int msgCode) {
        SparseArray<WeakHandler> map = mMsgs.get(msgCode);
        if (map == null) {
            map = new SparseArray<WeakHandler>(1);
            mMsgs.put(msgCode, map);
        }
        return map;
    }

    /**
     * Метод добавляет обработчик в список, если обработчика с таким ключом еще нет
     * @param handler обработчик {@link MessageHandler}
     * @param msgCode ключ обработчика (его hashCode)
     * @param map список обработчиков  {@link MessageHandler}
     */
    private void putHandler(final MessageHandler handler, final int msgCode, final SparseArray<WeakHandler> map) {
        // Keeps the first entry: a repeat subscribe with the same hashCode does not replace the
        // stored weak reference, even when it points at another object.
        if (map.get(msgCode) != null) {
            return;
        }
        final WeakHandler weakHandler = new WeakHandler(handler);
        map.put(msgCode, weakHandler);
    }

    /**
     * Returns live handlers for the code and drops cleared references along the way; the code's
     * map is removed once it has no live handler left. The result is a new list owned by the
     * caller.
     */
    private List<MessageHandler> remDeadHandlers(int msgCode) {
        List<MessageHandler> res = new ArrayList<MessageHandler>(2);
        final int idx = mMsgs.indexOfKey(msgCode);
        if (idx >= 0) {
            final SparseArray<WeakHandler> map = mMsgs.valueAt(idx);
            if (map != null) {
                // The index advances only when an entry is kept, because removeAt shifts the next
                // entry into slot i.
                for (int i = 0; i < map.size();) {
                    WeakHandler handler = map.valueAt(i);
                    MessageHandler hdl = handler.get();
                    if (hdl != null) {
                        res.add(hdl);
                        ++i;
                    } else {
                        map.removeAt(i);
                    }
                }
            }
            // An entry whose map exists but is empty is removed here too, so codes with no
            // subscribers do not pile up in mMsgs.
            if (res.isEmpty()) {
                mMsgs.removeAt(idx);
            }
        }
        return res;
    }

    /**
     * Walks every code; inner maps left empty stay in mMsgs until a notify for that code removes
     * them.
     */
    private void remHandler(int hashCode) {
        for (int i = 0; i < mMsgs.size(); ++i) {
            SparseArray<WeakHandler> map = mMsgs.valueAt(i);
            if (map != null) {
                map.remove(hashCode);
            }
        }
    }

    private void remHandler(int hashCode, int msgCode) {
        SparseArray<WeakHandler> map = mMsgs.get(msgCode);
        if (map != null) {
            map.remove(hashCode);
        }
    }

    /**
     * Метод рассылает сообщение переданным обработчикам
     * @param msg сообщение
     * @param handlers список обработчиков
     * @return количество обработчиков, обработавших сообщение без ошибки
     */
    private static int send(Message msg, List<MessageHandler> handlers) {
        // Counts only handlers that returned normally; a throwing handler is logged and the rest
        // still receive the message.
        int res = 0;
        for (int i = 0; i < handlers.size(); ++i) {
            try {
                handlers.get(i).handleMessage(msg);
                ++res;
            } catch (Throwable t) {
                Log.e(Log.CONTROLLER, "Msg", msg, t);
            }
        }
        return res;
    }

    /**
     * Метод позволяет разослать подписчикам по msgCode управляющее сообщение
     * @param stack стек страниц, которому передается сообщение, если подписчиков нет
     * @param msg сообщение
     * @return количество обработанных подписчиков
     */
    public int notify(GLStackPages stack, Message msg) {
        checkThread();
        int res = 0;
        if (msg != null) {
            // handlers belongs to this call only and is cleared below so it holds no strong
            // references to handlers after delivery, leaving them collectable.
            List<MessageHandler> handlers = remDeadHandlers(msg.what);
            if (!handlers.isEmpty()) {
                res = send(msg, handlers);
            } else {
                // The stack gets the message only when no live subscriber exists; with subscribers
                // present it is never propagated.
                Log.trace(Log.CONTROLLER, "Handlers absent for msg", msg.what);
                Log.wIf(Log.CONTROLLER, (stack == null), "No handlers and stack is null");
                try {
                    if (stack != null) {
                        stack.propagate(msg);
                    }
                } catch (Throwable t) {
                    Log.e(Log.CONTROLLER, "Msg", msg.what, t);
                }
            }
            handlers.clear();
        }
        return res;
    }

    public void notify(int msgCode) {
        notify(null, msgCode);
    }

    public void notify(Message msg) {
        notify(null, msg);
    }

    public void notify(GLStackPages stack, int msgCode) {
        // The message comes from the pool and is recycled in finally, so handlers must not keep it
        // after handleMessage returns.
        final Message msg = Message.obtain();
        msg.what = msgCode;
        try {
            Log.trace(Log.GL, "Notify count:", notify(stack, msg), "for msg:", msg.what);
        } finally {
            msg.recycle();
        }
    }

    /**
     * Метод позволяет зарегистрировать обработчик реагирующий на определенный msgCode
     * @param msgCode код сообщения
     * @param handler обработчик позволяющий {@link MessageHandler}
     */
    @Deprecated
    public void registerForMessage(final Integer msgCode, final MessageHandler handler) {
        checkThread();
        // A null Integer code is ignored rather than unboxed.
        if ((handler != null) && (msgCode != null)) {
            final SparseArray<WeakHandler> map = obtainHandlers(msgCode);
            putHandler(handler, handler.hashCode(), map);
        }
    }

    public void setGlThread(Thread thread) {
        mThread = thread;
    }

    /**
     * Метод позволяет зарегистрировать обработчик реагирующий на определенный msgCode
     * @param handler обработчик позволяющий {@link MessageHandler}
     * @param msgCode код сообщения
     */
    public void subscribe(MessageHandler handler, int msgCode) {
        checkThread();
        if (handler != null) {
            final SparseArray<WeakHandler> map = obtainHandlers(msgCode);
            putHandler(handler, handler.hashCode(), map);
        }
    }

    /**
     * Метод позволяет зарегистрировать обработчик реагирующий на несколько определенных msgCode
     * @param handler обработчик позволяющий {@link MessageHandler}
     * @param msgCodes код/коды сообщения
     */
    public void subscribe(MessageHandler handler, int... msgCodes) {
        checkThread();
        if (handler != null) {
            final int handlerHash = handler.hashCode();
            // An empty code list subscribes to nothing; a call with exactly one code resolves to
            // the single-int overload.
            for (int msgCode : msgCodes) {
                final SparseArray<WeakHandler> map = obtainHandlers(msgCode);
                putHandler(handler, handlerHash, map);
            }
        }
    }

    /**
     * Метод позволяет отменить регистрацию обработчика на все события
     * @param handler обработчик позволяющий {@link MessageHandler}
     */
    public void unsubscribe(MessageHandler handler) {
        checkThread();
        if (handler != null) {
            remHandler(handler.hashCode());
        }
    }

    /**
     * Метод позволяет отменить регистрацию обработчика на определенное событие
     * @param handler обработчик позволяющий {@link MessageHandler}
     * @param msgCode код сообщения
     */
    public void unsubscribe(MessageHandler handler, int msgCode) {
        checkThread();
        if (handler != null) {
            remHandler(handler.hashCode(), msgCode);
        }
    }

    /**
     * Метод позволяет отменить регистрацию обработчика на определенные сообщения
     * @param handler обработчик позволяющий {@link MessageHandler}
     * @param msgCodes код/коды сообщения
     */
    public void unsubscribe(MessageHandler handler, int... msgCodes) {
        checkThread();
        if (handler != null) {
            final int handlerHash = handler.hashCode();
            for (int msgCode : msgCodes) {
                remHandler(handlerHash, msgCode);
            }
        }
    }

    /** Реализация {@link WeakReference} для хранения оповещаемого класса. */
    private static final class WeakHandler extends WeakReference<MessageHandler> {
        WeakHandler(MessageHandler handler) {
            super(handler);
        }
    }
}
