/*
 * Stand-in for RongCloud's io.rong.imlib.model.MessageContent: base of the message kinds
 * (io.rong.message.TextMessage, io.rong.message.ImageMessage).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
