/*
 * Stand-in for RongCloud IMKit's io.rong.imkit.fragment.ConversationFragment, the conversation
 * screen the SDK shows inside ConversationActivity's layout (a <fragment> with this class name).
 * The plainest form, built in code: the list of messages with the other user (tag "rong_messages"),
 * an input (tag "rong_input") and a send button (tag "rong_send") that sends a TextMessage through
 * com.torrerel.stub.im.ChatHub. The other user is the targetId query parameter of the activity's
 * data Uri (as RongIM.startPrivateChat builds it). Messages shown are read.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.torrerel.stub.im.ChatHub;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Rebuilds its whole message list from ChatHub on resume and whenever ChatHub notifies its
 * observers, marking the conversation read each time; while paused it neither observes nor counts
 * as the open conversation, so messages arriving then raise the unread count.
 */
public class ConversationFragment extends Fragment implements Runnable {

    private ArrayAdapter<String> mAdapter;
    private ListView mList;
    private EditText mInput;
    private String mTargetId;
    private boolean mShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        mList = new ListView(getActivity());
        mList.setTag("rong_messages");
        mList.setAdapter(mAdapter);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getActivity());
        mInput = new EditText(getActivity());
        mInput.setTag("rong_input");
        bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setTag("rong_send");
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Uri data = getActivity().getIntent().getData();
        mTargetId = data == null ? null : data.getQueryParameter("targetId");
        mShown = true;
        ChatHub.addObserver(this);
        String owner = ChatHub.ownerUserId();
        if (owner != null && mTargetId != null) {
            ChatHub.openConversation(owner, mTargetId);
        }
        run();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShown = false;
        ChatHub.removeObserver(this);
        ChatHub.closeConversation();
    }

    private void send() {
        String text = mInput.getText().toString();
        String me = ChatHub.currentUserId();
        if (TextUtils.isEmpty(text.trim()) || TextUtils.isEmpty(mTargetId)) {
            return;
        }
        if (me == null) {
            Toast.makeText(getActivity(), "未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        ChatHub.send(me, mTargetId, TextMessage.obtain(text));
        mInput.setText("");
    }

    /** Shows the conversation's messages again (ChatHub calls this after changes). */
    @Override
    public void run() {
        // Observer runs are posted to the main looper, so one can still arrive after onPause; this
        // check drops it.
        if (!mShown) {
            return;
        }
        String owner = ChatHub.ownerUserId();
        mAdapter.clear();
        if (owner != null && mTargetId != null) {
            for (Message m : ChatHub.getMessages(owner, mTargetId)) {
                mAdapter.add(nameOf(owner, m.getSenderUserId()) + ": " + m.getContent());
            }
            ChatHub.markRead(owner, mTargetId);
        }
        if (mAdapter.getCount() > 0) {
            mList.setSelection(mAdapter.getCount() - 1);
        }
    }

    private String nameOf(String owner, String userId) {
        if (userId.equals(owner)) {
            return "我";
        }
        UserInfo info = ChatHub.getUserInfo(userId);
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : userId;
    }
}
