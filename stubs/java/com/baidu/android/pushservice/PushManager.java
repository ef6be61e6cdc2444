/*
 * Stand-in for Baidu push's com.baidu.android.pushservice.PushManager.
 *
 * startWork binds at once: the app's PushMessageReceiver subclasses (the manifest's receivers for
 * action com.baidu.android.pushservice.action.RECEIVE in the app's package) get onBind with error
 * code 0 and a channel id (system property stub.push.channel, default "stub-channel-1").
 * The stand-in's input channel, in place of the push server: deliverNotification and deliverMessage
 * hand a notice to the same receivers as the service would deliver it (onNotificationArrived or
 * onNotificationClicked; onMessage). All callbacks run on the main looper.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    private interface Call {
        void on(PushMessageReceiver receiver, Context context);
    }

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        final String channel = System.getProperty("stub.push.channel", "stub-channel-1");
        dispatch(context, new Call() {
            @Override
            public void on(PushMessageReceiver r, Context c) {
                r.onBind(c, 0, "stub-push-app", "stub-push-user", channel, "stub-request-1");
            }
        });
    }

    /** Stand-in input: a notification with custom content (JSON) arrives, or is clicked. */
    public static void deliverNotification(Context context, final String title, final String description,
                                           final String customContent, final boolean clicked) {
        dispatch(context, new Call() {
            @Override
            public void on(PushMessageReceiver r, Context c) {
                if (clicked) {
                    r.onNotificationClicked(c, title, description, customContent);
                } else {
                    r.onNotificationArrived(c, title, description, customContent);
                }
            }
        });
    }

    /** Stand-in input: a pass-through message arrives. */
    public static void deliverMessage(Context context, final String message, final String customContent) {
        dispatch(context, new Call() {
            @Override
            public void on(PushMessageReceiver r, Context c) {
                r.onMessage(c, message, customContent);
            }
        });
    }

    private static void dispatch(Context context, final Call call) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final List<PushMessageReceiver> receivers = receivers(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PushMessageReceiver r : receivers) {
                    call.on(r, app);
                }
            }
        });
    }

    private static List<PushMessageReceiver> receivers(Context context) {
        List<PushMessageReceiver> list = new ArrayList<>();
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : found == null ? new ArrayList<ResolveInfo>() : found) {
            try {
                Object o = Class.forName(info.activityInfo.name, true, context.getClassLoader()).newInstance();
                if (o instanceof PushMessageReceiver) {
                    list.add((PushMessageReceiver) o);
                }
            } catch (Exception e) {
                Log.w("PushManager", "cannot create receiver " + info.activityInfo.name, e);
            }
        }
        if (list.isEmpty()) {
            Log.w("PushManager", "no receiver for " + ACTION_RECEIVE + " in " + context.getPackageName());
        }
        return list;
    }
}
