/*
 * Creates the request service's worker threads. Each is named RequestService, joins the thread
 * group of whoever built the factory, is non-daemon, and gets the priority passed in.
 */
package tv.privara.frontstagesdk.requests.service;

import java.util.concurrent.ThreadFactory;

class RequestServiceThreadFactory implements ThreadFactory {

    private final int mThreadPriority;
    private final ThreadGroup mThreadGroup;

    RequestServiceThreadFactory(final int priority) {
        mThreadPriority = priority;
        mThreadGroup = Thread.currentThread().getThreadGroup();
    }

    @Override
    public Thread newThread(final Runnable r) {
        // A stack size of 0 lets the VM pick its default.
        final Thread ret = new Thread(mThreadGroup, r, "RequestService", 0);

        if (ret.isDaemon()) {
            ret.setDaemon(false);
        } // if

        if (ret.getPriority() != mThreadPriority) {
            ret.setPriority(mThreadPriority);
        } // if

        return ret;
    }
}
