/*
 * Worker thread that runs one AsyncJob and reports back through the Handler it was given. An
 * exception from the job is swallowed and reported as a null result, so the receiver cannot tell a
 * failure from a job that returned null.
 */
package com.ixrilix.android.ads;

import android.os.Handler;
import android.os.Message;

public class AsyncThread extends Thread
{ 
    private AdAsyncWorker.AsyncJob job = null;
    private Handler handler = null;

    public AsyncThread(AdAsyncWorker.AsyncJob job, Handler handler)
    {
        this.job = job;
        this.handler = handler;
    }

    public void run()
    {
        super.run();
        Object result = null;
        try
        {
            result = job.run();
        }
        catch (Exception ee) {
            result = null;
        } finally {
            // exactly one message is posted, carrying the result or null on failure
            Message m = new Message();
            m.what = 1;
            m.obj = result;
            handler.sendMessage(m);
        }
    }
}
