/*
 * Lets the user type a search key in the toolbar and keeps up to ten past keys, newest first, in
 * the "UserConfig" preferences under "history". The keys appear in a list where a key can be
 * tapped or the whole history cleared. A keyboard search or a tap on a past key records the key
 * and opens SearchResultActivity with it. setHeader assigns mInput, which setListener uses, so
 * setHeader must run first; onLoad fills mHistories, which the list and the listeners read.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.adapter.SearchAdapter;
import com.torrerel.core.PreferenceManager;
import com.torrerel.utils.InputUtils;
import com.torrerel.view.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.list_view)
    ListView listView;

    EditText mInput = null;

    private int mSource;
    /**
     * Passed on to SearchResultActivity, where it decides whether the post search is limited to
     * the current city.
     */
    private boolean inCity;
    /**
     * Past keys, newest first. Each loadHistory replaces this list, and the adapter built next
     * receives it.
     */
    private List<String> mHistories;
    private SearchAdapter adapter;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mSource = bundle.getInt("ViewSource");
            inCity = bundle.getBoolean("inCity");
        }
    }

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the row just after the last key clears the history in storage and in
                // memory, and then the list is refreshed.
                if (position == mHistories.size()) {
                    clearHistory();
                    showHistoryList();
                } else {
                    String key = mHistories.get(position);
                    // The tapped key fills the input with the cursor at its end before the result
                    // screen opens.
                    mInput.setText(key);
                    mInput.setSelection(mInput.getText().length());
                    showSearchResultActivity(key);
                }
            }
        });

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the input, by hand or with the clear button, hides the clear button and
                // reloads the stored history into a fresh list.
                if (TextUtils.isEmpty(s)) {
                    toolbar.findViewById(R.id.clear).setVisibility(View.GONE);
                    loadHistory();
                    showHistoryList();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false leaves the event
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputUtils.hideInputMethod(mContext);

                    String key = ((EditText)toolbar.findViewById(R.id.input)).getText().toString();
                    // An empty key only shows a toast and records nothing.
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(mContext, getString(R.string.search_empty_key), Toast.LENGTH_SHORT).show();
                    } else {
                        // saveHistory does nothing for a key already present. So this move to the
                        // front is stored here.
                        if (mHistories.contains(key)) {
                            mHistories.remove(key);
                            mHistories.add(0, key);
                            PreferenceManager<String> pm = PreferenceManager.getInstance(mContext, "UserConfig");
                            pm.put("history", mHistories);
                        }
                        saveHistory(key);
                        showHistoryList();
                        showSearchResultActivity(key);
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected void setHeader() {
        // The header layout supplies the input and clear views that the rest of this class looks
        // up by id.
        toolbar.setHeaderView(R.layout.toolbar_activity_search);
        toolbar.setLeftImage(R.mipmap.icon_back);
        toolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.setRightText(R.string.btn_cancel);
        toolbar.getRightTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Emptying the input fires onTextChanged with empty text, which brings the history list
        // back.
        toolbar.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText)toolbar.findViewById(R.id.input)).getText().clear();
            }
        });

        mInput = (EditText) toolbar.findViewById(R.id.input);
        mInput.setHint("输入宝贝关键字或用户昵称");
    }

    @Override
    protected void onLoad() {
        loadHistory();
        showHistoryList();
    }

    /**
     * 保存搜索记录
     */
    private void saveHistory(String value) {
        // With ten keys stored, a new key goes in at index 0, the list grows to eleven, and index
        // 10, the oldest key, is dropped before the list is saved.
        if(!mHistories.contains(value)){
            mHistories.add(0, value);
            if (mHistories.size() > 10) {
                mHistories.remove(10);
            }

            PreferenceManager<String> pm = PreferenceManager.getInstance(mContext, "UserConfig");
            pm.put("history", mHistories);
        }
    }

    /**
     * 显示搜索记录列表
     */
    private void showHistoryList(){
        // The adapter is created after each load of the history. Later calls only refresh it.
        if(null == adapter){
            adapter = new SearchAdapter(mHistories, this);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载搜索历史记录
     */
    private void loadHistory() {
        PreferenceManager<String> pm = PreferenceManager.getInstance(mContext, "UserConfig");
        // An empty list is the default when nothing is stored yet.
        mHistories = pm.get("history", new ArrayList<String>());
        adapter = null;  // it holds the list just replaced
    }

    /**
     * 清空搜索历史记录
     */
    private void clearHistory() {
        // Removes the stored key and empties the in-memory list in place, so the next save starts
        // from nothing.
        PreferenceManager pm = PreferenceManager.getInstance(mContext, "UserConfig");
        pm.remove("history");
        mHistories.clear();
    }

    /**
     * 进入搜索结果列表页
     * @param key 搜索的Key值
     */
    private void showSearchResultActivity(String key) {
        // "inCity" and "keyWord" are the extra names that SearchResultActivity reads in onCreate.
        Intent intent = new Intent(this, com.torrerel.activity.SearchResultActivity.class);
        intent.putExtra("inCity", inCity);
        intent.putExtra("keyWord", key);
        launchActivity(intent);
    }
}
