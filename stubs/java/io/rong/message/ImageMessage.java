/*
 * Stand-in for RongCloud's io.rong.message.ImageMessage: the app only tells it apart from text
 * (MessageFragment shows "图片" for it). The stand-in's chat screen sends text only.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    @Override
    public String toString() {
        return "[图片]";
    }
}
