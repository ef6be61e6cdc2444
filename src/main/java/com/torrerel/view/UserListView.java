/*
 * Shows a horizontal, scrollable strip of users built from the list given to the constructor.
 * initView inflates the layout into this view, sets a horizontal LinearLayoutManager and a white
 * divider, and attaches a UserListAdapter over the list with this view as its click listener. A
 * click looks up the user at that position in the same list and opens OthersProfileActivity with
 * the user's id as a string under the "UserId" key.
 */
package com.torrerel.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.OthersProfileActivity;
import com.torrerel.adapter.UserListAdapter;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnItemClickListener;
import com.torrerel.utils.RecyclerDivider;
import com.torrerel.utils.Util;

import java.util.ArrayList;

public class UserListView extends LinearLayout implements OnItemClickListener{

    private UserListAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<UserBean> list;


    /**
     * The list must be stored before initView runs, because the adapter is built from this field.
     */
    public UserListView(Context context, ArrayList<UserBean> list) {
        super(context);
        this.list=list;
        initView(context);
    }
    public void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_horizonta_list, this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);


        // The white divider's width comes from Util.dip2px applied to 4 and the context, and it is
        // oriented horizontally to match the layout manager.
        RecyclerDivider recyclerDivider=new RecyclerDivider(Color.WHITE, Util.dip2px(context,(float)4));
        recyclerDivider.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(recyclerDivider);

        adapter = new UserListAdapter(context,list);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }



    @Override
    public void onItemClicked(View v, int position) {
        // getContext must be a BaseActivity, or the cast below throws ClassCastException. The
        // position is used as an index into the constructor's list, so it must match the adapter's
        // order.
        Bundle bundle = new Bundle();
        // Appending to "" turns userid into a String whatever its type.
        bundle.putString("UserId", list.get(position).userid+"");
        ((BaseActivity) getContext()).launchActivity(OthersProfileActivity.class, bundle);
    }
}
