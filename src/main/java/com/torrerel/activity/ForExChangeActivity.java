/*
 * Exchange form: on creation it loads shop addresses grouped by city. Only after that load
 * succeeds does it build the city and shop picker and the tip dialog, and enable taps on the
 * address and submit views. Submitting runs checkInput, which copies the trimmed inputs into
 * fields that request then sends. The request ids ADDRESS and COMMIT route the shared onSuccess
 * and onFailed callbacks. A successful commit shows a non-cancelable tip for three seconds, and
 * dismissing that tip finishes the activity.
 */
package com.torrerel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.utils.HttpListener;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.L;
import com.torrerel.utils.ParseJson;
import com.torrerel.utils.Util;
import com.torrerel.view.BottomDialog;
import com.torrerel.view.WheelView;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;

public class ForExChangeActivity extends BasicActivity implements View.OnClickListener, HttpListener, DialogInterface.OnDismissListener {

    /**
     * Request ids passed to HttpPlug and switched on in onSuccess and onFailed to tell the address
     * load apart from the submission.
     */
    private final static int ADDRESS = 1;
    private final static int COMMIT = 2;
    private EditText etName;
    private EditText etPhone;
    private EditText etVip;
    private EditText etCardNum;
    private EditText etNumber;
    private TextView tvAddress;
    private View submit;
    private BottomDialog bottomDialog;
    private WheelView wlShop;
    private ArrayList<String> city;
    /**
     * City name mapped to its shop list, parsed from the address reply; as a TreeMap its keys
     * iterate in sorted order, which sets the order of the city wheel.
     */
    private TreeMap<String, ArrayList<String>> shopData;
    /**
     * Tip dialog shown after a successful commit; it stays null until the address load succeeds.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_exchange);
        initView();
        getData();
    }

    public void initView() {
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etVip = (EditText) findViewById(R.id.etVip);
        etCardNum = (EditText) findViewById(R.id.etCardNum);
        etNumber = (EditText) findViewById(R.id.etNumber);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        submit = findViewById(R.id.btSub);
    }

    /**
     * Filled by checkInput and read by request, so request sends current values only when
     * checkInput has just passed. address is instead set from the shop wheel in onClick and stays
     * null until a shop is confirmed.
     */
    private String name;
    private String phone;
    private String vip;
    private String idCard;
    private String number;
    private String address;

    /**
     * Checks the fields in order and stops at the first failure, showing one toast for it and
     * returning false. Fields after the failing one are not read, so their cached values can be
     * left over from an earlier call.
     */
    public boolean checkInput() {
        boolean result = false;
        name = etName.getText().toString().trim();
        if (Util.isEmpty(name)) {
            showToast("亲~请填写姓名");
        } else {
            phone = etPhone.getText().toString().trim();
            // The phone must be exactly 11 characters after trimming; no digit check is made here.
            if (Util.isEmpty(phone) || phone.length() != 11) {
                showToast("亲~请填写手机号");
            } else {
                vip = etVip.getText().toString().trim();
                if (Util.isEmpty(vip)) {
                    showToast("亲~请填写会员号");
                } else {
                    idCard = etCardNum.getText().toString().trim();
                    // Exactly 4 characters are accepted for the ID-card field.
                    if (Util.isEmpty(idCard) || idCard.length() != 4) {
                        showToast("亲~请填写身份证后四位");
                    } else {
                        number = etNumber.getText().toString().trim();
                        if (Util.isEmpty(number)) {
                            showToast("亲~请填写兑换数量");
                        } else {
                            int exchangeCount;
                            try {
                                // Text that is not an integer becomes 0, so "abc" fails the range
                                // check just like "0"; "7" fails for being above 5, and "3"
                                // passes.
                                exchangeCount = Integer.parseInt(number);
                            } catch (NumberFormatException e) {
                                exchangeCount = 0;
                            }
                            if (exchangeCount < 1 || exchangeCount > 5) {
                                showToast(" 亲~最多兑换1-5个");
                            } else {
                                // address is set only by confirming a shop in the picker, so a
                                // user who never confirmed one is stopped here.
                                if (Util.isEmpty(address)) {
                                    showToast("亲~请选择门店地址");
                                } else {
                                    result = true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sends the values cached by checkInput, so it must follow a passing checkInput. number goes
     * as the trimmed text, not the parsed count, and city comes from the inherited user.
     */
    public void request() {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("mobilePhone", phone);
        params.put("userNumber", vip);
        params.put("code", idCard);
        params.put("number", number);
        params.put("address", address);
        params.put("city", user.city);
        HttpPlug.getInstance().init(this)
                .setRequestId(COMMIT)
                .setArrayListener(this)
                .setUrl("http://api.shop.example:9999/mallapp/m/shop/exchangeProduct.do")
                .setParam(params)
                .request();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The picker exists only after initDialog, which is why the listener on tvAddress is
            // attached only in the ADDRESS success branch.
            case R.id.tvAddress:
                bottomDialog.show();
                break;
            case R.id.btSub:
                if (checkInput()) {
                    request();
                }
                break;
            case R.id.tvCancel:
                bottomDialog.hide();
                break;
            // Confirming reads the shop wheel's current item, which becomes the address that
            // checkInput requires and tvAddress displays.
            case R.id.tvSub:
                bottomDialog.hide();
                address = wlShop.getSeletedItem();
                tvAddress.setText(address);
                break;
        }
    }

    /**
     * Requires shopData to hold at least one city, since the shop wheel starts with the list for
     * city.get(0).
     */
    public void initDialog() {
        city = new ArrayList<>();
        city.addAll(shopData.keySet());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_chose_adr, null);
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(this);
        dialogView.findViewById(R.id.tvSub).setOnClickListener(this);
        WheelView wvCity = (WheelView) dialogView.findViewById(R.id.wvCity);
        wlShop = (WheelView) dialogView.findViewById(R.id.wvShop);
        wvCity.setItems(city);
        wlShop.setItems(shopData.get(city.get(0)));
        wvCity.setThemeColor(getResources().getColor(R.color.yellow));
        wlShop.setThemeColor(getResources().getColor(R.color.yellow));

        // Selecting a city replaces the shop wheel's items with that city's shops, keeping the two
        // wheels in step.
        wvCity.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                wlShop.setItems(shopData.get(item));
            }
        });
        wlShop.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

            }
        });

        bottomDialog = new BottomDialog(dialogView, this);
        bottomDialog.setBgAlpha(1.0f);

        View tipView = getLayoutInflater().inflate(R.layout.dialog_exchange_tip, null);
        // The tip dialog ignores back presses and outside touches. It closes only through the
        // timed dismiss after a commit, and this activity, as its dismiss listener, then finishes.
        dialog = new Dialog(this, R.style.Dialog_tou_ming);
        dialog.setContentView(tipView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(this);

    }

    public void getData() {
        HttpPlug.getInstance().init(this)
                .setRequestId(ADDRESS)
                .setUrl("http://api.shop.example:9999/mallapp/m/shop/getAddress.do")
                .setArrayListener(this)
                .request();
    }

    @Override
    public void onSuccess(int requestId, JSONArray data) {
        switch (requestId) {
            case ADDRESS:
                // Parsed before initDialog runs, because initDialog reads shopData.
                shopData = ParseJson.shopAddress(data);
                L.e(shopData.size());
                initDialog();
                // Taps are enabled only here, so after a failed load the address and submit views
                // do nothing and the toast asks the user to leave and retry.
                tvAddress.setOnClickListener(this);
                submit.setOnClickListener(this);
                break;
            case COMMIT:
                dialog.show();
                // After 3000 ms the dismiss triggers onDismiss, which finishes the activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 3000);
                break;
        }
    }

    @Override
    public void onFailed(int requestId, String msg) {
        switch (requestId) {
            case ADDRESS:
                showToast("获取门店地址失败~请退出重试");
                break;
            case COMMIT:
                showToast(msg);
                break;
            default: break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // dialog is only created once the address list has loaded
            if(keyCode == KeyEvent.KEYCODE_BACK && dialog != null && dialog.isShowing()) {
                // Back presses while the tip is showing are not passed on to super.onKeyDown, so
                // the default back handling does not run while the tip is up.
                return false;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal of the tip dialog closes the screen.
        finish();
    }
}
