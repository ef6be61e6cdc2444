/*
 * Shows a screen of on/off switches for notification preferences and keeps them in step with flags
 * on the inherited user object. Most switches send one key with "1" or "0" to a server through
 * HttpPlug, tagged with a request id. The flag, its stored copy and the switch change only when
 * onSuccess receives that id. The private-message switch skips the server and updates at once.
 * After each single change, checkAll recomputes the master switch from all six flags.
 */
package com.torrerel.activity;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.UserUtil;
import com.torrerel.view.SwitchView;

import org.json.JSONObject;

public class NotifySetActivity extends BasicActivity implements
		SwitchView.OnStateChangedListener, HttpListener2 {
	private SwitchView all;
	private SwitchView zan;
	private SwitchView discuss;
	private SwitchView care;
	private SwitchView siXin;
	private SwitchView vibrate;
	private SwitchView sound;

	/**
	 * Request ids travel through HttpPlug and come back in onSuccess, which uses them to pick the
	 * flag and switch to update; each OPEN and CLOSE pair differs only in the value sent.
	 */
	private final static int CLOSE_ALL = 0x01;
	private final static int UPDATE_ONE = 0x02;
	private final static int OPEN_DISCUSS = 0x03;
	private final static int CLOSE_DISCUSS = 0x04;
	private final static int OPEN_CARE = 0x05;
	private final static int CLOSE_CARE = 0x06;
	private final static int OPEN_ZAN = 0x09;
	private final static int CLOSE_ZAN = 0x0A;
	private final static int OPEN_SOUND = 0x0b;
	private final static int CLOSE_SOUND = 0x0c;
	private final static int OPEN_SHOCK = 0X0d;
	private final static int CLOSE_SHOCK = 0X0e;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_set);
		initView();
	}

	public void initView() {
		all = (SwitchView) findViewById(R.id.all);
		zan = (SwitchView) findViewById(R.id.zan);
		siXin = (SwitchView) findViewById(R.id.siXin);
		discuss = (SwitchView) findViewById(R.id.discuss);
		care = (SwitchView) findViewById(R.id.care);
		vibrate = (SwitchView) findViewById(R.id.vibrate);
		sound = (SwitchView) findViewById(R.id.sound);

		// Initial states come from the stored flags and are applied before the listeners are
		// attached; upDateUI only turns switches on, so the others keep the layout's default.
		upDateUI();

		all.setOnStateChangedListener(this);
		zan.setOnStateChangedListener(this);
		siXin.setOnStateChangedListener(this);
		discuss.setOnStateChangedListener(this);
		care.setOnStateChangedListener(this);
		vibrate.setOnStateChangedListener(this);
		sound.setOnStateChangedListener(this);
	}

	@Override
	public void toggleToOn(View v) {
		switch (v.getId()) {
		case R.id.all:
			// Turning the master switch on sends nothing and changes no flag; only the master
			// switch itself moves.
			all.switchOn();
			break;
		case R.id.zan:
			// The switch is not moved here; the code moves it only in onSuccess, so a failed
			// request changes neither the flag nor the switch.
			request("push_like", "1", OPEN_ZAN);
			break;
		case R.id.siXin:
			// private messages are only stored locally, no server request
			user.push_siXin = 1;
			UserUtil.updateUser(this, "push_siXin", "1");
			siXin.switchOn();
			checkAll();
			break;
		case R.id.discuss:
			request("push_comment", "1", OPEN_DISCUSS);
			break;
		case R.id.care:
			request("push_post", "1", OPEN_CARE);
			break;
		case R.id.vibrate:
			request("push_shock", "1", OPEN_SHOCK);
			break;
		case R.id.sound:
			request("push_sound", "1", OPEN_SOUND);
			break;
		}
	}

	@Override
	public void toggleToOff(View v) {
		switch (v.getId()) {
		case R.id.all:
			// Turning the master switch off clears every category through one combined request,
			// and the CLOSE_ALL reply then resets all switches.
			changeAllState();
			break;
		case R.id.zan:
			request("push_like", "0", CLOSE_ZAN);
			break;
		case R.id.siXin:
			user.push_siXin = 0;
			UserUtil.updateUser(this, "push_siXin", "0");
			siXin.switchOff();
			checkAll();
			break;
		case R.id.discuss:
			request("push_comment", "0", CLOSE_DISCUSS);
			break;
		case R.id.care:
			request("push_post", "0", CLOSE_CARE);
			break;
		case R.id.vibrate:
			request("push_shock", "0", CLOSE_SHOCK);
			break;
		case R.id.sound:
			request("push_sound", "0", CLOSE_SOUND);
			break;
		}
	}

	/**
	 * Sends a single preference key with its new value; reqId is passed back to onSuccess or
	 * onFailed to say which switch the reply belongs to.
	 */
	public void request(String key, String value, int reqId) {

		RequestParams params = new RequestParams();
		params.put(key, value);

		HttpPlug.getInstance().init(this).setParam(params).setJsonListener(this)
				.setRequestId(reqId).setUrl("http://push-service.example:9999/pmartapp/m/paqu/updatePushSeting.do")
				.request();
	}

	/**
	 * Keeps the master switch as the OR of the six flags: any flag at 1 turns it on, all at 0 turn
	 * it off. If no flag is 1 but one holds some other value, neither branch runs and the master
	 * keeps its state.
	 */
	public void checkAll() {
		if (user.push_like == 1 || user.push_post == 1 || user.push_siXin == 1
				|| user.push_comment == 1 || user.push_sound == 1
				|| user.push_shock == 1) {
			all.switchOn();

		} else if (user.push_like == 0 && user.push_post == 0
				&& user.push_siXin == 0 && user.push_comment == 0
				&& user.push_sound == 0 && user.push_shock == 0) {
			all.switchOff();

		}
	}

	/**
	 * Sends five flags as "0" in one request; the private-message flag is not sent and is cleared
	 * locally when CLOSE_ALL succeeds.
	 */
	public void changeAllState() {
		RequestParams params = new RequestParams();
		params.put("push_like", "0");
		params.put("push_comment", "0");
		params.put("push_post", "0");
		params.put("push_sound", "0");
		params.put("push_shock", "0");
		HttpPlug.getInstance().init(this).setParam(params).setJsonListener(this)
				.setRequestId(CLOSE_ALL).setUrl("http://push-service.example:9999/pmartapp/m/paqu/updatePushSeting.do")
				.request();
	}

	@Override
	public void onFailed(int requestId, String msg) {
		// Nothing is changed on failure, so the user only sees the message.
		showToast(msg);

	}

	@Override
	public void onSuccess(int requestId, JSONObject json) {
		switch (requestId) {
		case CLOSE_ALL:

			// Clears all six flags, including the local-only private-message one, saves the whole
			// user, then also stores push_siXin by key.
			user.push_like = 0;
			user.push_comment = 0;
			user.push_post = 0;
			user.push_siXin = 0;
			user.push_sound = 0;
			user.push_shock = 0;
			UserUtil.updateUser(this, user);
			UserUtil.updateUser(this, "push_siXin", "0");
			zan.switchOff();
			discuss.switchOff();
			care.switchOff();
			all.switchOff();
			sound.switchOff();
			vibrate.switchOff();
			siXin.switchOff();
			break;
		// Each single-key reply follows one order: set the flag, store it by key, move its switch,
		// then run checkAll so the master switch reflects the new set.
		case OPEN_DISCUSS:
			user.push_comment = 1;
			UserUtil.updateUser(this, "push_comment", "1");
			discuss.switchOn();
			checkAll();
			break;
		case CLOSE_DISCUSS:
			user.push_comment = 0;
			UserUtil.updateUser(this, "push_comment", "0");
			discuss.switchOff();
			checkAll();
			break;
		case OPEN_CARE:
			user.push_post = 1;
			UserUtil.updateUser(this, "push_post", "1");
			care.switchOn();
			checkAll();
			break;
		case CLOSE_CARE:
			user.push_post = 0;
			UserUtil.updateUser(this, "push_post", "0");
			care.switchOff();
			checkAll();
			break;
		case OPEN_ZAN:
			user.push_like = 1;
			UserUtil.updateUser(this, "push_like", "1");
			zan.switchOn();
			checkAll();
			break;
		case CLOSE_ZAN:
			user.push_like = 0;
			UserUtil.updateUser(this, "push_like", "0");
			zan.switchOff();
			checkAll();
			break;
		case OPEN_SOUND:
			user.push_sound = 1;
			UserUtil.updateUser(this, "push_sound", "1");
			sound.switchOn();
			checkAll();
			break;
		case CLOSE_SOUND:
			user.push_sound = 0;
			UserUtil.updateUser(this, "push_sound", "0");
			sound.switchOff();
			checkAll();
			break;
		case OPEN_SHOCK:
			user.push_shock = 1;
			UserUtil.updateUser(this, "push_shock", "1");
			vibrate.switchOn();
			checkAll();
			break;
		case CLOSE_SHOCK:
			user.push_shock = 0;
			UserUtil.updateUser(this, "push_shock", "0");
			vibrate.switchOff();
			checkAll();
			break;
		}
	}

	public void upDateUI() {
		if (user.push_like == 1 || user.push_post == 1 || user.push_siXin == 1
				|| user.push_comment == 1 || user.push_sound == 1
				|| user.push_shock == 1) {
			all.setState(true);
		}
		if (user.push_like == 1) {
			zan.setState(true);
		}
		if (user.push_comment == 1) {
			discuss.setState(true);
		}
		if (user.push_siXin == 1) {
			siXin.setState(true);
		}
		if (user.push_post == 1) {
			care.setState(true);
		}
		if (user.push_sound == 1) {
			sound.setState(true);
		}
		if (user.push_shock == 1) {
			vibrate.setState(true);
		}
	}
}
