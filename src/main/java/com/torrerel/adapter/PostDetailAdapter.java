/*
 * Builds the post detail screen as a RecyclerView list: a header row with the post, its likes and
 * a follow button, then the comment rows. The owner sets the post, likes and comments and then
 * refreshes. getItemCount and getItemViewType derive the row layout from which of these are set,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and wires its
 * clicks. Header taps either open other activities through the BaseActivity context or start a
 * FollowTask, which posts the follow change and, on success, updates the button and the post's
 * follow flag. Taps on a comment row or its delete control go to the single OnItemClickListener,
 * with positions counted as if the header were present.
 */
package com.torrerel.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.AttentionsActivity;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.BrandPostActivity;
import com.torrerel.activity.ImagePreviewActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.adapter.holder.BaseRecyclerHolder;
import com.torrerel.adapter.holder.HolderProductDetailEmpty;
import com.torrerel.adapter.holder.HolderProductDetailHeader;
import com.torrerel.adapter.holder.HolderProductDetailItem;
import com.torrerel.common.Constant;
import com.torrerel.core.PQApplication;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.entity.ECommentUser;
import com.torrerel.response.entity.ELikesUser;
import com.torrerel.response.entity.EPostDetail;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.view.TagGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * RecyclerView adapter for one post. Once the post is set, position 0 is the header, followed by one card per comment.
 * With no comments, a single empty placeholder row follows instead.
 */
public class PostDetailAdapter extends RecyclerView.Adapter<BaseRecyclerHolder>
{
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_COMMENTS_NONE = 1;
    private static final int VIEW_COMMENTS_CARD = 2;
    private static final String TAG = "** PostDetailAdapter";
    /**
     * Must be a BaseActivity, since the bindings cast it to Activity and the launch helpers cast
     * it to BaseActivity.
     */
    private Context context = null;
    private EPostDetail mPost = null;
    private List<ELikesUser> mLikes = null;
    private List<ECommentUser> mComments = null;
    /**
     * Image URLs for the preview; the list is rebuilt on each picture tap and passed on as the
     * ArrayList it was created as.
     */
    private List<String> mSelectedImgs = new ArrayList<String>();
    private OnItemClickListener itemClickListener = null;

    public PostDetailAdapter(Context context)
    {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    /**
     * The setters only store references; the caller must refresh the adapter for the rows to
     * change.
     */
    public void setPostDetail(EPostDetail post)
    {
        mPost = post;
    }

    public void setPostLikes(List<ELikesUser> likes)
    {
        mLikes = likes;
    }

    public void setPostComments(List<ECommentUser> mItems)
    {
        this.mComments = mItems;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null for a view type outside the three constants, but getItemViewType only returns
        // those three.
        BaseRecyclerHolder holder = null;

        switch (viewType)
        {
            case VIEW_HEADER:
                holder = new HolderProductDetailHeader((Activity) context,
                        LayoutInflater.from(context).inflate(R.layout.holder_post_detail_header, parent, false));
                break;
            case VIEW_COMMENTS_NONE:
                holder = new HolderProductDetailEmpty(
                        LayoutInflater.from(context).inflate(R.layout.holder_post_detail_empty, parent, false));
                break;
            case VIEW_COMMENTS_CARD:
                holder = new HolderProductDetailItem(
                        LayoutInflater.from(context).inflate(R.layout.holder_post_detail_item, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position)
    {
        int type = this.getItemViewType(position);
        switch (type)
        {
            case VIEW_HEADER:
                final HolderProductDetailHeader h = (HolderProductDetailHeader) holder;
                // The header content comes from mPost and mLikes as last set. The listeners below
                // read mPost when tapped, so a later setPostDetail changes what they act on.
                h.fillHolder(mPost, mLikes);
                
                // picture
                h.picRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Cleared first so repeated taps don't pile up URLs. picArray is split on
                        // ';', so "a.jpg;b.jpg" gives two entries, and StringTokenizer skips empty
                        // pieces between two semicolons.
                        mSelectedImgs.clear();
                        String imageurl = mPost.getPicArray();
                        StringTokenizer st = new StringTokenizer(imageurl, ";");
                        while (st.hasMoreTokens())
                        {
                            mSelectedImgs.add(st.nextToken());
                        }

                        showImagePreviewActivity();
                    }
                });
                
                // brand
                h.tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
                    @Override
                    public void onTagClick(View v, String tag)
                    {
                        // Any tag opens the post's brand; the text of the tapped tag is not used.
                        showBrandPostActivity();
                    }
                });
                
                // likes
                h.likesRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        showLikesActivity();
                    }
                });
                
                // follow
                h.attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The flag decides the request: "1" calls updateFollowStatus with true,
                        // which sends status 0; any other non-empty value sends status 1; an empty
                        // or null flag only logs a warning.
                        if (TextUtils.isEmpty(mPost.getIsFollow()))
                        {
                            TraceLog.W(TAG, "empty follow flag");
                        }
                        else if (mPost.getIsFollow().equalsIgnoreCase("1"))
                        {
                            updateFollowStatus(h.attention, true);
                        }
                        else
                        {
                            updateFollowStatus(h.attention, false);
                        }
                    }
                });

                // portrait
                h.portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        showOtherPersonProfile();
                    }
                });
                
                break;
            case VIEW_COMMENTS_CARD:
                // Once the post is set, the header occupies position 0, so comment i is shown at position i + 1.
                ECommentUser comment = mComments.get(mPost == null ? position : position - 1);
                HolderProductDetailItem h2 = (HolderProductDetailItem) holder;
                h2.fillHolder(comment);
                // 删除 shows on the user's own comments and goes to the listener like a tap on the row
                UserBean me = ((PQApplication) ((Activity) context).getApplication()).getLoginUser();
                // The user id is turned into a string before comparing, so user id 42 matches a
                // push_user of "42"; with no logged-in user the control is hidden.
                h2.delComment.setVisibility(null != me && ("" + me.getUserid()).equals(comment.getPush_user())
                        ? View.VISIBLE : View.GONE);
                // The listener counts comment i as row i + 1, as with the header.
                final int row = mPost == null ? position + 1 : position;
                // The click reports row as captured at bind time, and a rebind refreshes it when
                // positions shift.
                h2.delComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        if (itemClickListener != null)
                        {
                            itemClickListener.onItemClicked(v, row);
                        }
                    }
                });
                h2.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClicked(View v, int position)
                    {
                        if (itemClickListener != null)
                        {
                            // The holder's own position is shifted by one when there is no header,
                            // giving the listener the same numbering used for the delete tap.
                            itemClickListener.onItemClicked(v, mPost == null ? position + 1 : position);
                        }
                    }
                });
                
                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // add the header
        int headIndex = mPost == null ? 0 : 1;
        // add empty view
        int commentSize = (mComments == null || mComments.isEmpty()) ? 1 : mComments.size();
        
        // For example, a post with three comments gives 1 + 3 = 4 rows, a post with none gives 2
        // (header plus the empty row), and with neither set there is the single empty row.
        return headIndex + commentSize;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position after the header is a comment card when comments exist, and the single empty row
        // otherwise.
        return (position == 0 && mPost != null) ? VIEW_HEADER : ((mComments != null && !mComments.isEmpty()) ? VIEW_COMMENTS_CARD : VIEW_COMMENTS_NONE);
    }
    
    private void showBrandPostActivity()
    {
        Bundle b = new Bundle();
        // Reads mPost at tap time; it is reachable only from the header, which exists only when
        // mPost is set.
        b.putString("BrandId", mPost.getBrand_id());
        ((BaseActivity) context).launchActivity(BrandPostActivity.class, b);
    }
    
    private void showOtherPersonProfile()
    {
        Bundle b = new Bundle();
        b.putString("UserId", mPost.getUser_id());
        ((BaseActivity) context).launchActivity(OthersProfileActivity.class, b);
    }
    
    private void showLikesActivity()
    {
        Bundle b = new Bundle();
        // ViewSource and OptionsType are the extras AttentionsActivity receives along with the
        // post id.
        b.putInt("ViewSource", Constant.ViewDef.POST_DETAIL);
        b.putInt("OptionsType", 2);
        b.putString("PostId", mPost.getId());
        ((BaseActivity) context).launchActivity(AttentionsActivity.class, b);
    }
    
    private void updateFollowStatus(TextView v, boolean flag)
    {
        // Without a network only a long toast is shown and no request is built, so the button and
        // flag stay unchanged.
        if (!NetUtil.isNetworkAvailable(context))
        {
            Toast.makeText(context, context.getString(R.string.network_invaild), Toast.LENGTH_LONG).show();
        }
        else
        {
            // Each tap creates a new FollowTask with its own HttpRequest; passing null makes
            // doRequest create the parameters.
            new FollowTask(v, flag).doRequest(null);
        }
    }
    
    private class FollowTask implements HttpRequest.OnResponseReceived
    {
        /**
         * Each task owns its parser and an HttpRequest built with this task as the response
         * callback.
         */
        private Gson mParser = new Gson();
        private HttpRequest mRequest = new HttpRequest.Builder().with(context).callback(this).build();
        private TextView mAttention;
        private boolean mFollow;
        
        public FollowTask(TextView v, boolean follow)
        {
            mFollow = follow;
            mAttention = v;
        }
        
        @Override
        public void prePost()
        {
        }

        @Override
        public void doRequest(RequestParams params)
        {
            if (null == params)
            {
                params = new RequestParams();
            }
            
            // mFollow true sends status 0 and false sends status 1; followId is the post author's
            // id, and strtype is always sent as 3.
            params.put("followId", mPost.getUser_id());
            params.put("status", mFollow ? 0 : 1);
            params.put("strtype", 3);
            
            mRequest.doPost("http://service.example:9999/mobile/updateFollowInfo.do", params);
        }

        @Override
        public void handleResponse(int statusCode, String content)
        {
            // Failures come in three kinds: a non-200 status, an empty body, or a parsed
            // BaseResponse with a non-zero err, whose errMsg is shown as is. None of these change
            // the button or the flag.
            if (200 != statusCode)
            {
                Toast.makeText(context, context.getString(R.string.internal_error), Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(content))
            {
                Toast.makeText(context, context.getString(R.string.getdata_err), Toast.LENGTH_SHORT).show();
            }
            else
            {
                BaseResponse response = mParser.fromJson(content, BaseResponse.class);
                int code = response.getErr();
                String msg = response.getErrMsg();
                
                if (0 != code)
                {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // On success the button and the post's flag flip together, so the next tap
                    // sends the opposite status: a request sent with flag "1" leaves it "0", and
                    // the reverse.
                    if (mFollow)
                    {
                        mAttention.setText(context.getResources().getString(R.string.received_likes_attention));
                        mAttention.setTextColor(context.getResources().getColor(R.color.holder_item_dark));
                        mAttention.setSelected(true);
                        mPost.setIsFollow("0");
                    }
                    else
                    {
                        mAttention.setText(context.getResources().getString(R.string.received_likes_pay_attention));
                        mAttention.setTextColor(context.getResources().getColor(R.color.holder_item_grey));
                        mAttention.setSelected(false);
                        mPost.setIsFollow("1");
                    }
                }
            }
        }
    }
    
    /**
     * Begin to image preview activity
     */
    private void showImagePreviewActivity()
    {
        Bundle b = new Bundle();
        // The cast holds because mSelectedImgs is created as an ArrayList. PreviewType 1 and the
        // request code go with it to ImagePreviewActivity.
        b.putStringArrayList("PreviewImages", (ArrayList<String>) mSelectedImgs);
        b.putInt("PreviewType", 1);
        ((BaseActivity) context).launchActivityForResult(ImagePreviewActivity.class, b, Constant.ViewDef.PUBLISH_PHOTO_PREVIEW);
    }
}
