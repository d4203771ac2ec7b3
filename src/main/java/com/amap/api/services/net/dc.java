/*
 * Holds one shared network manager that runs dd requests and returns their df responses. The
 * synchronous methods a, c and d all end in an executor call and return only the response's byte
 * field, turning unexpected Throwables into ay. The asynchronous path in dc$1 sends results
 * through the inner Handler a, which calls the de_2 callback on the handler's looper thread. A
 * pool from dl is built only when some caller asks for pooling.
 */
package com.amap.api.services.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Proxy;

public class dc extends cx {
    private dl b;
    /**
     * The single instance, created lazily by a(boolean, int) while holding the class lock.
     */
    private static dc a;
    private Handler c;

    static void access$4800(dc manager, ay e, de_2 callback) {
        manager.a(e, callback);
    }

    static void access$4900(dc manager, df response, de_2 callback) {
        manager.a(response, callback);
    }

    public static dc a(boolean isPool) {
        // Pooled callers get a default cache count of 5.
        return a(isPool, 5);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. If a later caller asks
     * for pooling and the first instance was built without a pool, a pool of cacheCount is added;
     * otherwise cacheCount is ignored. Throwables are only printed, so a null may be returned.
     */
    private static synchronized dc a(boolean isPool, int cacheCount) {
        try {
            if (a == null) {
                a = new dc(isPool, cacheCount);
            } else {
                if (isPool && a.b == null) {
                    a.b = dl.a(cacheCount);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return a;
    }

    private dc(boolean isPool, int cacheCount) {
        try {
            if (isPool) {
                b = dl.a(cacheCount);
            }

            // Handler() needs a Looper on the current thread, so a thread without one binds the
            // handler to the main looper, and callbacks then run on the main thread.
            if (Looper.myLooper() == null) {
                c = new a(Looper.getMainLooper());
            } else {
                c = new a();
            }
        } catch (Throwable e) {
            bo.b(e, "NetManger", "NetManger1");
            e.printStackTrace();
        }
    }

    @Override
    public byte[] a(dd request) throws ay {
        // Runs a(request, false). An ay passes through unchanged, any other Throwable is logged
        // through bo and becomes an ay with an empty message, and a null response gives null.
        df response;
        try {
            response = a(request, false);
        } catch (ay e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            bo.a().c(e, "NetManager", "makeSyncPostRequest");
            throw new ay("");
        }
        return response != null ? response.a : null;
    }

    public byte[] c(dd request) throws ay {
        // Like the method above, but it goes straight to b without SSL and does not log through
        // bo.
        df response;
        try {
            response = b(request, false);
        } catch (ay e) {
            throw e;
        } catch (Throwable e) {
            throw new ay("");
        }
        return response != null ? response.a : null;
    }
    
    public byte[] d(dd request) throws ay {
        // The SSL variant of c; failures are handled the same way.
        df response;
        try {
            response = b(request, true);
        } catch (ay e) {
            throw e;
        } catch (Throwable e) {
            throw new ay("");
        }
        return response != null ? response.a : null;
    }

    public df b(dd request, boolean isSSL) throws ay {
        Proxy proxy;
        try {
            // b(request) runs before the executor is built, and an ay thrown there reaches the
            // caller unchanged.
            b(request);
            // The request's proxy is used when one is set; otherwise null is passed and the
            // executor gets no proxy.
            if (request.h_2 == null) {
                proxy = null;
            } else {
                proxy = request.h_2;
            }
            da httpExecutor = new da(request.f, request.g, proxy, isSSL);
            return httpExecutor.a(request.i(), request.e(), request.d());
        } catch (ay e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ay("");
        }
    }

    private void a(ay e, de_2 callback) {
        // The error and callback travel together in a dg; what 1 selects the error branch of the
        // handler.
        dg message = new dg();
        message.a = e;
        message.b = callback;
        Message msg = Message.obtain();
        msg.obj = message;
        msg.what = 1;
        c.sendMessage(msg);
    }

    private void a(df response, de_2 callback) {
        // This two-argument callback runs on the calling thread, before the message is posted.
        // Only the later no-argument call goes through the handler.
        callback.a(response.b, response.a);
        dg message = new dg();
        message.b = callback;
        Message msg = Message.obtain();
        msg.obj = message;
        msg.what = 0;
        c.sendMessage(msg);
    }

    // Delivers results (what 0) and errors (what 1) to the callback on the handler's thread
    static class a extends Handler {
        private a(Looper looper) {
            super(looper);
        }

        /**
         * The no-argument constructor binds to the current thread's Looper, so the constructor
         * only uses it when one exists.
         */
        public a() {}

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        dg result = (dg) msg.obj;
                        result.b.a();
                        break;
                    case 1:
                        dg error = (dg) msg.obj;
                        error.b.a(error.a);
                        break;
                }
            } catch (Throwable e) {
                // Throwables from callbacks are printed and swallowed, so a failing callback does
                // not stop the handler's thread.
                e.printStackTrace();
            }
        }
    }

}
