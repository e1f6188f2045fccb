/*
 * Runs an AsyncJob on a new AsyncThread and delivers its result, as a message, to a Handler bound
 * to the calling thread's Looper, whose callback is built around the listener.
 */
package com.ixrilix.android.ads;

import android.os.Handler;

public class AdAsyncWorker
{
    public static void doAsyncJob(AsyncJob job, AsyncJobListener listener)
    {
        AsyncJobResultCallback callback = null;
        Handler handler = null;
        AsyncThread thread = null;

        callback = new AsyncJobResultCallback(listener);
        handler = new Handler(callback);
        thread = new AsyncThread(job, handler);
        thread.start();
    }

    public static interface AsyncJob
    {
        public Object run();
    }

    public static interface AsyncJobListener
    {
        public void CallBack(Object result);
    }
}
