/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.RongIMClient: only the nested callback and status
 * types the app uses. The working chat service behind them is com.torrerel.stub.im.ChatHub.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    private RongIMClient() {
    }

    /** Answer to a request: onSuccess with the result or onError. */
    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Answer to RongIM.connect: onSuccess(user id), onTokenIncorrect() or onError. */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /**
         * A message reached the connected user; left is how many more are queued behind it.
         * Returning true means the app handled it, so no unread-count notice follows.
         */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "Not connected.");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class ConnectionStatusListener {
        public enum ConnectionStatus {
            CONNECTED(0, "Connect Success."),
            DISCONNECTED(2, "Disconnected");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}
