/*
 * Stand-in for RongCloud's io.rong.imlib.model.Message: one message as its owner sees it
 * (targetId is the other user of the conversation).
 */
package io.rong.imlib.model;

/**
 * Fields are fixed by this constructor, with no setters, unlike RongCloud's Message, which has
 * setters and Message.obtain.
 */
public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final MessageContent content;
    private final long sentTime;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   MessageContent content, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }

    @Override
    public String toString() {
        return senderUserId + "->" + targetId + ": " + content;
    }
}
