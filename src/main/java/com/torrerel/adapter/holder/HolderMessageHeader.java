/*
 * Fills the top of a message list from a list of system messages. One row shows the latest left
 * message and its unread count, and a second row shows the latest like and its count. Views are
 * bound once in the constructor. After that, each `fillHolder` call walks the whole list and
 * writes into those shared views, so a later entry of the same type overwrites an earlier one.
 * Entries whose type is neither "0" nor "2" are skipped.
 */
package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.ESystemMessage;
import com.torrerel.utils.Util;

import java.util.List;

public class HolderMessageHeader extends BaseRecyclerHolder {
    private static final String TAG = "** HolderMessageHeader";

    @Bind(R.id.comment_root)
    public LinearLayout commentRoot;
    @Bind(R.id.holder_bubble_leaved_msg)
    TextView holderBubbleLeavedMsg;
    @Bind(R.id.content_leave_msg)
    TextView contentLeaveMsg;
    @Bind(R.id.holder_bubble_received_likes)
    TextView holderBubbleReceivedLikes;
    @Bind(R.id.content_received_likes)
    TextView contentReceivedLikes;
    @Bind(R.id.likes_root)
    public LinearLayout likesRoot;

    public HolderMessageHeader(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);
        // The cast is unchecked. A list holding other element types only fails when an element is
        // read as `ESystemMessage`.
        List<ESystemMessage> mMessageList = (List<ESystemMessage>) data;
        // A null or empty list returns before any view is touched. A recycled holder therefore
        // keeps the texts and bubble states from its previous fill.
        if (mMessageList == null || mMessageList.isEmpty())
            return;
        for (int i = 0; i < mMessageList.size(); i++) {
            ESystemMessage message = mMessageList.get(i);
            if (message != null) {
                // `equalsIgnoreCase` on a digit string acts like `equals`. Type "0" drives the
                // left-message row and its bubble.
                if ("0".equalsIgnoreCase(message.getType())) {
                    if (Util.isNotEmpty(message.getContent())) {
                        // The nickname and content are joined by a full-width colon. An empty
                        // content leaves the previous text in place rather than clearing it.
                        contentLeaveMsg.setText(message.getNickname() + "：" + message.getContent());
                    }
                    if (!TextUtils.isEmpty(message.getNumber())) {
                        // The number must be a decimal integer string, or `Integer.valueOf`
                        // throws. The parsed value only decides visibility, and the original
                        // string is what gets displayed. For example, "5" shows the bubble with
                        // "5", while "0", "-2" or an empty string hide it and reset its text to
                        // "0".
                        int leaveMsgNum = Integer.valueOf(message.getNumber());
                        if (leaveMsgNum > 0) {
                            holderBubbleLeavedMsg.setVisibility(View.VISIBLE);
                            holderBubbleLeavedMsg.setText(message.getNumber());
                        } else {
                            holderBubbleLeavedMsg.setVisibility(View.GONE);
                            holderBubbleLeavedMsg.setText("0");
                        }
                    } else {
                        holderBubbleLeavedMsg.setVisibility(View.GONE);
                        holderBubbleLeavedMsg.setText("0");
                    }

                }
                // This check is separate from the one above, not an else branch, but a message has
                // only one type so at most one block runs. Type "2" drives the likes row. Its text
                // is always rewritten as the nickname followed by a fixed suffix, and its bubble
                // follows the same count rule as the left-message bubble.
                if ("2".equalsIgnoreCase(message.getType())) {
                    contentReceivedLikes.setText(message.getNickname() + "赞了您的宝贝");
                    if (!TextUtils.isEmpty(message.getNumber())) {
                        int likesNum = Integer.valueOf(message.getNumber());
                        if (likesNum > 0) {
                            holderBubbleReceivedLikes.setVisibility(View.VISIBLE);
                            holderBubbleReceivedLikes.setText(message.getNumber());
                        } else {
                            holderBubbleReceivedLikes.setVisibility(View.GONE);
                            holderBubbleReceivedLikes.setText("0");
                        }
                    } else {
                        holderBubbleReceivedLikes.setVisibility(View.GONE);
                        holderBubbleReceivedLikes.setText("0");
                    }
                }
            }
        }
    }
}
