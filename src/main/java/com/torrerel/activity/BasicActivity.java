/*
 * Base activity that registers itself with the application object while it is alive, keeps a
 * loading dialog, and offers helpers that start other activities with a fade transition.
 * Subclasses get the current user as it was when they were created.
 */
package com.torrerel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torrerel.R;
import com.torrerel.core.PQApplication;
import com.torrerel.database.bean.UserBean;
import com.torrerel.utils.HttpTask;
import com.torrerel.utils.UserUtil;
import com.torrerel.widget.dialog.LoadingDialog;

public class BasicActivity extends Activity {
    public PQApplication mApp;
    public HttpTask httpTask;
    public UserBean user;
    public LoadingDialog mLoading;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the user held in UserUtil at creation time; this field does not see later changes
        // there.
        user = UserUtil.user;

        mApp = (PQApplication) getApplication();
        mLoading = new LoadingDialog(this);
        // Paired with popActivity in onDestroy, so the application tracks each activity from
        // creation to destruction.
        mApp.pushActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //将结束的的页面移出
        mApp.popActivity(this);

    }

    /**
     * 显示加载框
     */
    protected void showLoading(){
        // Checks the dialog's state first, so repeated calls never show it twice; hideLoading
        // mirrors this and skips a dialog that is already hidden.
        if (null != mLoading && !mLoading.isShowing()){
            mLoading.show();
        }
    }

    /**
     * 隐藏加载框
     */
    protected void hideLoading(){
        if (null != mLoading && mLoading.isShowing()){
            mLoading.dismiss();
        }
    }

    /**
     * 页面跳转
     *
     * @param clazz
     */
    public void launchActivity(Class<? extends Activity> clazz) {
        launchActivity(clazz, null);
    }

    /**
     * 页面跳转(携带数据)
     *
     * @param clazz
     * @param bundle
     */
    public void launchActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent i = new Intent(this, clazz);
        if (bundle != null)
            i.putExtras(bundle);
        this.startActivity(i);
        // Applied right after the start call, so the fade replaces the default animation for this
        // launch.
        BasicActivity.this.overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
    }

    /**
     * 页面有返回数据跳转
     *
     * @param clazz
     */
    public void launchActivityForResult(Class<? extends Activity> clazz, int requestCode) {
        launchActivityForResult(clazz, null, requestCode);
    }


    /**
     * 页面有返回数据跳转
     *
     * @param clazz
     */
    public void launchActivityForResult(Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
        Intent i = new Intent(this, clazz);
        if (bundle != null)
            i.putExtras(bundle);
        this.startActivityForResult(i, requestCode);
        BasicActivity.this.overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
    }


    /**
     * 返回首页，清栈
     */
    public void toMainActivity(Activity activity) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK combined with NEW_TASK removes every activity in the task, so MainActivity is
        // left as the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        BasicActivity.this.overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
        // Finishes the activity passed in, which need not be this one.
        activity.finish();
    }


    /**
     * 默认提示
     *
     * @param msg
     */
    public void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
