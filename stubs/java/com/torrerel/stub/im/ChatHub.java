/*
 * Part of the RongCloud IM stand-in (not an SDK class): the in-process chat service behind
 * io.rong.imkit.RongIM and the conversation screen (io.rong.imkit.fragment.ConversationFragment).
 *
 * One hub per process, keyed by user id, so a test can run several users in one process; the
 * "current" user is whoever connected last (until logout). A message sent to a user is stored in
 * both users' conversations; if the receiver is connected it reaches the receive listener and the
 * unread-count listener at once, otherwise when the receiver next connects. Listener callbacks run
 * on the main looper. Tests may call send() to play another user and the getters to inspect.
 */
package com.torrerel.stub.im;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatHub {

    private static final class Conv {
        final List<Message> messages = new ArrayList<>();
        int unread;
    }

    /** owner id -> (other user id -> conversation), least recently active first. */
    private static final Map<String, LinkedHashMap<String, Conv>> STORE = new HashMap<>();
    /** Messages received while their owner was not connected. */
    private static final Map<String, List<Message>> PENDING = new HashMap<>();
    private static final Map<String, UserInfo> USER_INFOS = new HashMap<>();
    private static final Set<String> ASKED = new HashSet<>();
    private static final List<Runnable> OBSERVERS = new CopyOnWriteArrayList<>();

    private static String current;
    private static String last;
    private static String openOwner;
    private static String openTarget;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static RongIM.OnReceiveUnreadCountChangedListener unreadListener;
    private static RongIM.UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;

    private ChatHub() {
    }

    /** Forgets all users, messages and sessions (listeners stay). */
    public static synchronized void reset() {
        STORE.clear();
        PENDING.clear();
        USER_INFOS.clear();
        ASKED.clear();
        current = null;
        last = null;
        openOwner = null;
        openTarget = null;
    }

    // ---- session ----

    /** Connects the user the token was issued for; null (and no change) for a token nobody issued. */
    public static String connect(String token) {
        final String userId = ChatTokens.userIdFor(token);
        if (userId == null) {
            return null;
        }
        final List<Message> pending;
        synchronized (ChatHub.class) {
            current = userId;
            last = userId;
            List<Message> p = PENDING.remove(userId);
            pending = p == null ? new ArrayList<Message>() : p;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (!deliver(userId, pending) && getUnreadCount(userId) > 0) {
                    notifyUnread(userId);
                }
            }
        });
        return userId;
    }

    public static synchronized void logout() {
        current = null;
    }

    /** The connected user, or null. */
    public static synchronized String currentUserId() {
        return current;
    }

    /** The connected user, or else the last one who connected (whose local data the SDK keeps). */
    public static synchronized String ownerUserId() {
        return current != null ? current : last;
    }

    // ---- messages ----

    /** Sends content from one user to another; returns the sender's copy. */
    public static Message send(String fromUserId, String toUserId, MessageContent content) {
        long now = System.currentTimeMillis();
        Message mine = new Message(Conversation.ConversationType.PRIVATE, toUserId, fromUserId, content, now);
        final Message theirs = new Message(Conversation.ConversationType.PRIVATE, fromUserId, fromUserId, content, now);
        final String to = toUserId;
        boolean live;
        synchronized (ChatHub.class) {
            touch(fromUserId, toUserId).messages.add(mine);
            Conv c = touch(toUserId, fromUserId);
            c.messages.add(theirs);
            if (!(toUserId.equals(openOwner) && fromUserId.equals(openTarget))) {
                c.unread++;
            }
            live = toUserId.equals(current);
            if (!live) {
                List<Message> p = PENDING.get(toUserId);
                if (p == null) {
                    PENDING.put(toUserId, p = new ArrayList<>());
                }
                p.add(theirs);
            }
        }
        if (live) {
            post(new Runnable() {
                @Override
                public void run() {
                    deliver(to, Collections.singletonList(theirs));
                }
            });
        }
        notifyObservers();
        return mine;
    }

    /** The messages of owner's conversation with other, oldest first. */
    public static synchronized List<Message> getMessages(String ownerId, String otherId) {
        Map<String, Conv> convs = STORE.get(ownerId);
        Conv c = convs == null ? null : convs.get(otherId);
        return c == null ? new ArrayList<Message>() : new ArrayList<>(c.messages);
    }

    /** The owner's conversations, most recently active first. */
    public static synchronized List<Conversation> getConversations(String ownerId) {
        List<Conversation> list = new ArrayList<>();
        Map<String, Conv> convs = STORE.get(ownerId);
        if (convs != null) {
            for (Map.Entry<String, Conv> e : convs.entrySet()) {
                Conv c = e.getValue();
                if (c.messages.isEmpty()) {
                    continue;
                }
                Message m = c.messages.get(c.messages.size() - 1);
                list.add(0, new Conversation(Conversation.ConversationType.PRIVATE, e.getKey(),
                        m.getSenderUserId(), m.getContent(), c.unread, m.getSentTime()));
            }
        }
        return list;
    }

    public static synchronized int getUnreadCount(String ownerId) {
        int n = 0;
        Map<String, Conv> convs = STORE.get(ownerId);
        if (convs != null) {
            for (Conv c : convs.values()) {
                n += c.unread;
            }
        }
        return n;
    }

    public static void markRead(String ownerId, String otherId) {
        synchronized (ChatHub.class) {
            Map<String, Conv> convs = STORE.get(ownerId);
            Conv c = convs == null ? null : convs.get(otherId);
            if (c == null || c.unread == 0) {
                return;
            }
            c.unread = 0;
        }
        postUnread(ownerId);
        notifyObservers();
    }

    public static void clearConversations(String ownerId) {
        synchronized (ChatHub.class) {
            STORE.remove(ownerId);
            PENDING.remove(ownerId);
        }
        postUnread(ownerId);
        notifyObservers();
    }

    /** The conversation screen tells which conversation is on screen (its messages arrive read). */
    public static void openConversation(String ownerId, String otherId) {
        synchronized (ChatHub.class) {
            openOwner = ownerId;
            openTarget = otherId;
        }
        markRead(ownerId, otherId);
    }

    public static synchronized void closeConversation() {
        openOwner = null;
        openTarget = null;
    }

    // ---- listeners and user infos ----

    public static synchronized void setReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static synchronized void setUnreadListener(RongIM.OnReceiveUnreadCountChangedListener listener) {
        unreadListener = listener;
    }

    public static synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
        cacheUserInfo = cache;
        ASKED.clear();
    }

    public static void putUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        synchronized (ChatHub.class) {
            USER_INFOS.put(info.getUserId(), info);
        }
        notifyObservers();
    }

    /** Cached info, else the provider's answer (asked once per user while caching), else null. */
    public static UserInfo getUserInfo(String userId) {
        RongIM.UserInfoProvider provider;
        synchronized (ChatHub.class) {
            UserInfo info = USER_INFOS.get(userId);
            if (info != null || userInfoProvider == null || (cacheUserInfo && !ASKED.add(userId))) {
                return info;
            }
            provider = userInfoProvider;
        }
        UserInfo info = provider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            synchronized (ChatHub.class) {
                USER_INFOS.put(userId, info);
            }
        }
        return info;
    }

    /** Observers (the conversation screen) run on the main looper after any change. */
    public static void addObserver(Runnable observer) {
        OBSERVERS.add(observer);
    }

    public static void removeObserver(Runnable observer) {
        OBSERVERS.remove(observer);
    }

    // ---- internals ----

    private static Conv touch(String ownerId, String otherId) {
        LinkedHashMap<String, Conv> convs = STORE.get(ownerId);
        if (convs == null) {
            STORE.put(ownerId, convs = new LinkedHashMap<>());
        }
        Conv c = convs.remove(otherId);
        convs.put(otherId, c == null ? new Conv() : c);
        return convs.get(otherId);
    }

    /** Runs on the main looper; returns whether an unread notice was given. */
    private static boolean deliver(String userId, List<Message> messages) {
        RongIMClient.OnReceiveMessageListener listener;
        synchronized (ChatHub.class) {
            if (!userId.equals(current)) {
                if (!messages.isEmpty()) {
                    List<Message> p = PENDING.get(userId);
                    if (p == null) {
                        PENDING.put(userId, p = new ArrayList<>());
                    }
                    p.addAll(0, messages);
                }
                return false;
            }
            listener = receiveListener;
        }
        boolean notice = false;
        for (int i = 0; i < messages.size(); i++) {
            boolean handled = listener != null && listener.onReceived(messages.get(i), messages.size() - 1 - i);
            notice |= !handled;
        }
        if (notice) {
            notifyUnread(userId);
        }
        return notice;
    }

    private static void postUnread(final String userId) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyUnread(userId);
            }
        });
    }

    private static void notifyUnread(String userId) {
        RongIM.OnReceiveUnreadCountChangedListener listener;
        synchronized (ChatHub.class) {
            if (!userId.equals(current)) {
                return;
            }
            listener = unreadListener;
        }
        if (listener != null) {
            listener.onMessageIncreased(getUnreadCount(userId));
        }
    }

    private static void notifyObservers() {
        for (Runnable r : OBSERVERS) {
            post(r);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
