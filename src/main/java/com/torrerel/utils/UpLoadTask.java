/*
 * Sends a POST form upload through one shared AsyncHttpClient and reports the outcome to an
 * UpLoadListener by request id. Callers get the single instance, chain init, setUrl, setRequestId,
 * setParams and setListener, then call request. The settings stay on the shared instance until
 * overwritten, so each upload should set all of them. setParams runs the params through
 * rebuildParams, which adds a time-based verification pair and credentials from UserUtil.user, and
 * cancel stops requests posted with the stored context.
 */
package com.torrerel.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UpLoadTask 
{
    private AsyncHttpClient client;

    private Context context;

    private String url;

    private int requestId;

    private RequestParams params;

    private UpLoadListener listener;

    private static UpLoadTask upLoadTask;

    /**
     * Created lazily without synchronization; every caller shares the same client and settings.
     */
    public static UpLoadTask getInstance()
    {
        if (upLoadTask == null)
        {
            upLoadTask = new UpLoadTask();
        }

        return upLoadTask;
    }

    private UpLoadTask()
    {
        client = new AsyncHttpClient();

        // Both the connect timeout and the socket timeout are 60 000 ms.
        client.setConnectTimeout(60000);

        client.setTimeout(60000);
    }

    public UpLoadTask init(Context context)
    {
        this.context = context;

        return this;
    }

    public UpLoadTask setUrl(String url)
    {
        this.url = url;

        return this;
    }

    public UpLoadTask setRequestId(int requestId)
    {
        this.requestId = requestId;

        return this;
    }

    public UpLoadTask setParams(RequestParams params)
    {
        this.params = rebuildParams(params);

        return this;
    }

    public UpLoadTask setListener(UpLoadListener listener)
    {
        this.listener = listener;

        return this;
    }

    public void request()
    {
        // Checks run in the order url, params, listener, and the first missing one decides the
        // outcome; a failure is reported under whatever requestId is currently set.
        if (url == null)
        {
            listener.uploadFailed(requestId, "null upload url");
        }
        else if (params == null)
        {
            listener.uploadFailed(requestId, "null upload params");
        }
        else if (listener == null)
        {
            // no callback to report to
            L.e("null upload listener callback");
        }
        else
        {
            // Posting with a context tags the request so that cancel can find it; a request posted
            // without one cannot be stopped through cancel.
            if (context == null)
            {
                client.post(url, params, new UpLoadCallback(listener, requestId));
            }
            else
            {
                client.post(context, url, params, new UpLoadCallback(listener, requestId));
            }
        }
    }

    public void cancel()
    {
        if (context != null)
        {
            L.e("cancel action");

            client.cancelRequests(context, true);
        }
    }

    /**
     * Never returns null: a null argument becomes an empty RequestParams that still receives the
     * generated fields. Requires UserUtil.user to be set whenever userId or password is absent.
     */
    private RequestParams rebuildParams(RequestParams params)
    {
        if (params == null)
        {
            params = new RequestParams();
        }

        // clientTime and verifyCode are kept as a pair: if either is missing, both are removed and
        // regenerated, so an old value never travels with a new one.
        if (!params.has("clientTime") || !params.has("verifyCode"))
        {
            params.remove("clientTime");
            params.remove("verifyCode");

            // A 17-digit timestamp down to the millisecond; verifyCode is that string plus a fixed
            // suffix, passed to MD5Utils.encrypt.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

            String time = format.format(new Date());

            String verifyCode = MD5Utils.encrypt(time + "|pmartApp");

            params.put("clientTime", time);
            params.put("verifyCode", verifyCode);
        }

        if (!params.has("userId"))
        {
            params.put("userId", UserUtil.user.userid);
        }

        if (!params.has("password"))
        {
            params.put("password", UserUtil.user.password);
        }

        // A repeatable entity lets the client resend the same body when it retries.
        params.setHttpEntityIsRepeatable(true);

        params.setUseJsonStreamer(false);

        return params;
    }
}
