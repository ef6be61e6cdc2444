/*
 * Shows the signed-in user's profile as a collapsing header with a background image, a round
 * portrait and a list fed by ProfileRecyclerAdapter. Each time fragmentShow runs, it reinstalls
 * the toolbar and requests the user details and an exchange status from the server. The detail
 * response is merged into the shared login user, saved through UserUtil, then drawn by updateUI.
 * Tapping the background opens a bottom sheet to pick a new image; album and camera images end in
 * a file upload followed by a reload. Registered local broadcasts trigger a reload or update the
 * stored phone number or password.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.BaseActivity;
import com.torrerel.activity.ChoseBgActivity;
import com.torrerel.activity.CropMainActivity;
import com.torrerel.activity.EditProfileActivity;
import com.torrerel.adapter.ProfileRecyclerAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.UIBroadCastReceiver;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.IReceiverBroadCast;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.ProfileResponse;
import com.torrerel.response.PublishPostResponse;
import com.torrerel.utils.DeviceUtils;
import com.torrerel.utils.HttpListener2;
import com.torrerel.utils.HttpPlug;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.UserUtil;
import com.torrerel.view.BottomDialog;
import com.torrerel.view.Toolbar;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * mReceiver is built with this fragment as its IReceiverBroadCast, so matching local broadcasts
 * arrive at handlerReceiver.
 */
public class ProfileFragment extends BaseFragment implements IReceiverBroadCast {
	/**
	 * Request code for ChoseBgActivity; a RESULT_OK reply only reloads user info, without reading
	 * the returned intent.
	 */
	private static final int CHOSE_HEAD_IMG = 101;

	/**
	 * Both sheets are created in initViews and toggled by the change*PopupStatus methods, which do
	 * nothing while they are still null.
	 */
	private BottomDialog choseDialog;
	private BottomDialog shareDialog;

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.collapsing_toolbar)
	CollapsingToolbarLayout collapsingToolbar;
	@Bind(R.id.appbar)
	AppBarLayout appbar;
	@Bind(R.id.recycler_view)
	RecyclerView recyclerView;
	/**
	 * Created in init, so initViews, updateUI and the network callbacks can all use it.
	 */
	ProfileRecyclerAdapter mAdapter;
	@Bind(R.id.profile_bg)
	ImageView profileBg;
	@Bind(R.id.portrait)
	FloatingActionButton portrait;
	@Bind(R.id.popup_mask)
	View popupMask;
	View mPortraitPopupView = null;
	View mShareView = null;
	int size;
	/**
	 * Registered in setListener and unregistered in doRecycle; the two calls must stay paired.
	 */
	UIBroadCastReceiver mReceiver = new UIBroadCastReceiver(this);
	LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * The system cropper is told to write to this name under TMP_PATH, and the IMAGE_CROP result
	 * is read back from the same path.
	 */
	String mCropName = "CropImage.png";
	String mCameraName = "CaptureImage.png";
	/**
	 * Kept so setHeader can remove the previous listener before adding a new one, since setHeader
	 * runs on every fragmentShow.
	 */
	private AppBarLayout.OnOffsetChangedListener mOffsetListener;

	@Override
	public void handlerReceiver(Intent intent) {
		// Actions are matched case-insensitively; any other action is ignored.
		String action = intent.getAction();
		if ("action_profile_update"
				.equalsIgnoreCase(action)) {
			startToLoadUserInfo();
		} else if ("action_mobile_changed"
				.equalsIgnoreCase(action)) {
			String mobile = intent.getStringExtra("UserMobile");
			// A missing or empty extra leaves both the in-memory user and the stored record
			// unchanged.
			if (!TextUtils.isEmpty(mobile)) {
				UserUtil.user.mobile_phone = mobile;
				UserUtil.updateUser(mContext, "mobile_phone", mobile);
			}
		} else if ("action_password_changed"
				.equalsIgnoreCase(action)) {
			String pwd = intent.getStringExtra("UserPassword");
			if (!TextUtils.isEmpty(pwd)) {
				UserUtil.user.password = pwd;
				UserUtil.updateUser(mContext, "password", pwd);
			}
		}
	}

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The @Bind fields are bound to this layout before it is returned, and the adapter and
		// broadcast manager are created here for the later setup steps.
		View v = inflater.inflate(R.layout.fragment_profile, container, false);
		ButterKnife.bind(this, v);
		mAdapter = new ProfileRecyclerAdapter(mContext);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		return v;
	}

	@Override
	protected void initViews(View v) {
		// The background spans the screen width at a fixed ratio; a 1080-pixel-wide screen gives h
		// = (int)(1080 * 0.572) = 617.
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = (int) (w * 0.572);
		ViewGroup.LayoutParams params = profileBg.getLayoutParams();
		if (null != params) {
			params.width = w;
			params.height = h;
		}
		profileBg.setLayoutParams(params);
		recyclerView.setAdapter(mAdapter);

		// Each sheet is inflated once per created view.
		initBackgroundPopup();
		initSharePopup();
	}

	@Override
	protected void fragmentShow() {
		super.fragmentShow();
		// Header, user details and exchange status are refreshed on every call, not only the
		// first.
		setHeader();
		startToLoadUserInfo();
        requestSwitch();

	}

    /**
     * On success, result.status from the JSON is handed to the adapter and the list is redrawn; on
     * failure, the failure text itself is toasted.
     */
    public void requestSwitch(){
        HttpPlug.getInstance().init(getContext())
                .setJsonListener(new HttpListener2() {
                    @Override
                    public void onFailed(int requestId, String response) {
                        Toast.makeText(mContext,response, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(int requestId, JSONObject response) {
                        mAdapter.setExchangeStatus(response.optJSONObject("result").optString("status"));
                        mAdapter.notifyDataSetChanged();

                    }

                }).setUrl("http://service.example:9999/app/m/getExchangeStatus.do").request();
    }

	@Override
	protected void setListener(View v) {
		// Portrait taps open the profile editor; background taps toggle the image-source sheet.
		portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditProfileActivity();
			}
		});
		profileBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePortraitPopupStatus();
			}
		});

		// Only these three actions reach handlerReceiver; an action handled there must also be
		// added to this filter.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_profile_update");
		intentFilter.addAction("action_mobile_changed");
		intentFilter.addAction("action_password_changed");
		mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	protected void doRecycle() {
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	/**
	 * The sheet shows its report mask, and the cancel row closes the sheet through the toggle.
	 */
	private void initSharePopup() {
		mShareView = LayoutInflater.from(mContext).inflate(
				R.layout.view_share_popup, null);
		shareDialog = new BottomDialog(mShareView, getActivity());
		mShareView.findViewById(R.id.report_mask)
				.setVisibility(View.VISIBLE);
		mShareView.findViewById(R.id.report_root).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		mShareView.findViewById(R.id.share_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeSharePopupStatus();
					}
				});
	}

	/**
	 * Each option first toggles the sheet, which closes it because it is showing when tapped, then
	 * starts the matching picker.
	 */
	private void initBackgroundPopup() {
		mPortraitPopupView = LayoutInflater.from(mContext).inflate(
				R.layout.view_setting_portrait_popup, null);
		choseDialog = new BottomDialog(mPortraitPopupView, getActivity());
		mPortraitPopupView.findViewById(R.id.menu_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changePortraitPopupStatus();
					}
				});
		mPortraitPopupView.findViewById(R.id.album)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changePortraitPopupStatus();
						showPhotoAlbumActivity();
					}
				});
		mPortraitPopupView.findViewById(R.id.camera)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changePortraitPopupStatus();
						showCameraActivity();
					}
				});
		mPortraitPopupView.findViewById(R.id.fromSys)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changePortraitPopupStatus();
						((BaseActivity) mContext).launchActivityForResult(
								ChoseBgActivity.class, CHOSE_HEAD_IMG);
					}
				});
	}

	/**
	 * Toggles rather than sets, so callers that mean to close the sheet depend on it being open.
	 */
	private void changePortraitPopupStatus() {
		if (null != choseDialog) {
			if (choseDialog.isShowing()) {
				choseDialog.hide();
			} else {
				choseDialog.show();
			}
		}
	}

	/**
	 * The picked image's Uri comes back under ALBUM and is passed to showCropActivity.
	 */
	private void showPhotoAlbumActivity() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, Constant.ViewDef.ALBUM);
	}

	/**
	 * CropMainActivity runs with CropFlag true; its CROP_MAIN result carries a file path in the
	 * CameraShot extra, which is uploaded without a further crop.
	 */
	private void showCameraActivity() {
		Bundle extras = new Bundle();
		extras.putBoolean("CropFlag", true);
		Intent intent = new Intent(mContext, CropMainActivity.class);
		intent.putExtras(extras);
		startActivityForResult(intent, Constant.ViewDef.CROP_MAIN);
	}

	private void showCropActivity(Uri uri) {
		// Runs only when external storage is mounted; otherwise nothing is started and no upload
		// follows.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			// Both outputX and outputY are this width, e.g. 1080 by 1080 on a 1080-pixel-wide
			// screen.
			int size = getResources().getDisplayMetrics().widthPixels;
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");

			// Device models whose Build.MODEL contains this text get a different aspectX/aspectY
			// pair; all others get 1:1.
			if (Build.MODEL.contains("HUAWEI")) {
				intent.putExtra("aspectX", 9998);
				intent.putExtra("aspectY", 9999);
			} else {
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
			}

			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
			intent.putExtra("noFaceDetection", true);
			// onActivityResult reads the crop from this same TMP_PATH file, so both places must
			// keep using mCropName.
			intent.putExtra(
					"output",
					Uri.fromFile(new File(Constant.FilePath.TMP_PATH, mCropName)));
			startActivityForResult(intent, Constant.ViewDef.IMAGE_CROP);
		}
	}

	private void showEditProfileActivity() {
		((BaseActivity) mContext).launchActivity(EditProfileActivity.class);
	}

	private void setHeader() {
		// The activity's own toolbar is hidden and this fragment's toolbar becomes the action bar,
		// with the title starting as fully transparent white.
		Toolbar t = ((BaseActivity) getActivity()).getToolbar();
		if (null != t) {
			t.setVisibility(View.GONE);
		}
		if (null != toolbar) {
			((BaseActivity) getActivity()).setSupportActionBar(toolbar);
			toolbar.title.setTextColor(Color.argb(0, 255, 255, 255));
			toolbar.setHeaderTitle(R.string.tab_profile);
			toolbar.setRightImage1(R.mipmap.icon_header_right_menu);
			toolbar.setRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeSharePopupStatus();
				}
			});

			toolbar.setPadding(0, DeviceUtils.getStatusHeight(mContext), 0, 0);

			// Fades the title in over the second half of the collapse
			appbar.removeOnOffsetChangedListener(mOffsetListener);
			mOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout,
						int verticalOffset) {
					// verticalOffset is 0 when fully expanded and turns negative while collapsing.
					// With max = 200: any offset from -1 to -100 keeps alpha 0; -150 gives
					// |-150+100|/100 = 0.5, alpha 127; -199 gives 0.99, alpha 252; at -200 no
					// branch runs, so the last colour stays.
					int max = appBarLayout.getTotalScrollRange();

					if (verticalOffset == 0) {
						toolbar.title.setTextColor(Color.argb(0, 255, 255,
								255));
					} else if (Math.abs(verticalOffset) < max) {
						if (Math.abs(verticalOffset) > max / 2) {
							float percentage = Math.abs(verticalOffset
									+ max / 2)
									/ (float) (max / 2);
							if (percentage > 0) {
								toolbar.title
										.setTextColor(Color.argb(
												(int) (percentage * 255.0), 255, 255,
												255));
							} else {
								toolbar.title
										.setTextColor(Color.argb(
												(int) (percentage * 255.0), 255,
												255, 255));
							}
						} else {
							toolbar.title.setTextColor(Color.argb(0, 255, 255,
									255));
						}
					}
				}
			};
			appbar.addOnOffsetChangedListener(mOffsetListener);
		}
	}

	/**
	 * Opened by the toolbar's right button and closed by the sheet's cancel row, both through this
	 * toggle.
	 */
	private void changeSharePopupStatus() {
		if (null != shareDialog) {
			if (shareDialog.isShowing()) {
				shareDialog.hide();
			} else {
				shareDialog.show();
			}
		}
	}

	private void startToLoadUserInfo() {
		// Without a network only a toast is shown; otherwise DataTask posts, and its response
		// drives updateUI.
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_invaild),
					Toast.LENGTH_SHORT).show();
		} else {
			new DataTask().doRequest(null);
		}
	}

	private enum State {
		EXPANDED, COLLAPSED, IDLE
	}

	/**
	 * Without a login user, bundled placeholder images are shown; the adapter gets the login user
	 * either way, and a new LinearLayoutManager is set on every call.
	 */
	private void updateUI() {
		int statusTransColor = mContext.getResources().getColor(R.color.white);
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		if(null!=mApp.getLoginUser()){
			ImageUtil.loadCircleImage(mApp.getLoginUser().getAvatar(), portrait);
			ImageUtil.load(mApp.getLoginUser().getBackgroundImage(), profileBg);
		}else{
			portrait.setBackgroundResource(R.mipmap.icon_default_empty_circle);
			profileBg.setImageResource(R.mipmap.profile_bg);
		}
		mAdapter.setData(mApp.getLoginUser());
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields so the fragment keeps no views once its view is destroyed.
		ButterKnife.unbind(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Results other than RESULT_OK are ignored. ALBUM leads to cropping, IMAGE_CROP uploads
        // the crop file, and CROP_MAIN uploads the path it returns.
        if (resultCode == Activity.RESULT_OK) {
			Uri uri;
			File f;
			String path;
			switch (requestCode) {
			case CHOSE_HEAD_IMG:
				startToLoadUserInfo();
				break;
			case Constant.ViewDef.ALBUM:
				if (imageReturnedIntent != null) {
					uri = imageReturnedIntent.getData();
					showCropActivity(uri);
				}
				break;
			case Constant.ViewDef.IMAGE_CROP:
				f = new File(Constant.FilePath.TMP_PATH, mCropName);
				// If the crop file does not exist, nothing is uploaded.
				if (f.exists()) {
					startToUploadBackground(f);
				}
				break;
			case Constant.ViewDef.CROP_MAIN:
				path = imageReturnedIntent.getStringExtra("CameraShot");
				if (!TextUtils.isEmpty(path)) {
					f = new File(path);
					startToUploadBackground(f);
				}
				break;
			}
		}
	}

	private void startToUploadBackground(File f) {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_invaild),
					Toast.LENGTH_LONG).show();
		} else {
			// A fresh RequestParams is passed because UploadTask writes its fields into it.
			new UploadTask(f).doRequest(new RequestParams());
		}
	}

	/**
	 * Posts one image file with type 2, and on a zero err code reloads user info so the new
	 * background is fetched and shown.
	 */
	private class UploadTask implements HttpRequest.OnResponseReceived {
		private HttpRequest mRequest;
		private Gson mParser = new Gson();
		private File file = null;
		final String contentType = "application/octet-stream";

		@Override
		public void prePost() {
		}

		public UploadTask(File f) {
			// Uses a 10000 ms connect timeout and a 30000 ms read timeout; DataTask keeps the
			// builder's defaults.
			mRequest = new HttpRequest.Builder().with(mContext)
					.connectTimeout(10000).readTimeout(30000).callback(this)
					.build();
			file = f;
		}

		@Override
		public void doRequest(RequestParams values) {
			try {
				// The entity is marked repeatable and JSON streaming is turned off; the file goes
				// under imageFile with a generic binary content type.
				values.setHttpEntityIsRepeatable(true);
				values.setUseJsonStreamer(false);
				values.put("type", 2);
				values.put("imageFile", file, contentType);
				mRequest.doPostFile("http://service.example:9999/app/m/addUserImage.do", values);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void handleResponse(int httpStatusCode, String responseString) {
			hideLoading();
			// A non-200 status, an empty body or a non-zero err code each end in a toast instead
			// of a reload.
			if (200 != httpStatusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(responseString)) {
				Toast.makeText(mContext, getString(R.string.getdata_err),
						Toast.LENGTH_SHORT).show();
			} else {
				PublishPostResponse response = mParser.fromJson(responseString,
						PublishPostResponse.class);
				int errCode = response.getErr();
				String errMsg = response.getErrMsg();

				if (errCode != 0) {
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				} else {
					startToLoadUserInfo();
				}
			}
		}
	}

	/**
	 * Requests the user's details with type 0 and merges the first result into the shared login
	 * user.
	 */
	private class DataTask implements HttpRequest.OnResponseReceived {
		private HttpRequest mRequest;
		private Gson mParser = new Gson();

		@Override
		public void prePost() {
		}

		public DataTask() {
			mRequest = new HttpRequest.Builder().with(mContext)
					.callback(this).build();
		}

		@Override
		public void doRequest(RequestParams values) {
			// startToLoadUserInfo passes null, so a new parameter set is created here.
			if (null == values) {
				values = new RequestParams();
			}
			values.put("type", 0);
			mRequest.doPost("http://service.example:9999/app/m/getUserInfoDetail.do", values);
		}

		@Override
		public void handleResponse(int httpStatusCode, String responseString) {
			hideLoading();
			if (200 != httpStatusCode) {
				Toast.makeText(mContext, getString(R.string.internal_error),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(responseString)) {
				Toast.makeText(mContext, getString(R.string.getdata_err),
						Toast.LENGTH_SHORT).show();
			} else {
				ProfileResponse response = mParser.fromJson(responseString,
						ProfileResponse.class);
				int errCode = response.getErr();
				String errMsg = response.getErrMsg();

				if (errCode != 0) {
					Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
				} else {
					if (null != response.getResult()
							&& !response.getResult().isEmpty()) {
						UserBean bean = response.getResult().get(0);
						// The id comes from id when positive, else from userid; both setters get
						// the same value. If neither is positive, the stored ids are kept.
						if (bean.getId() > 0) {
							mApp.getLoginUser().setId(bean.getId());
							mApp.getLoginUser().setUserid(bean.getId());
						} else if (bean.getUserid() > 0) {
							mApp.getLoginUser().setId(bean.getUserid());
							mApp.getLoginUser().setUserid(bean.getUserid());
						}
						// The remaining fields are copied as received, without checks for null or
						// zero.
						mApp.getLoginUser().setUser_name(
								bean.getUser_name());
						mApp.getLoginUser().setNickname(bean.getNickname());
						mApp.getLoginUser().setName(bean.getName());
						mApp.getLoginUser().setAvatar(bean.getAvatar());
						mApp.getLoginUser().setBackgroundImage(
								bean.getBackgroundImage());
						mApp.getLoginUser().setEmail(bean.getEmail());
						mApp.getLoginUser().setSex(bean.getSex());
						mApp.getLoginUser().setBirthday(bean.getBirthday());
						mApp.getLoginUser().setCity(bean.getCity());
						mApp.getLoginUser().setAddress(bean.getAddress());
						mApp.getLoginUser().setCollect_count(
								bean.getCollect_count());
						mApp.getLoginUser().setFollow_count(
								bean.getFollow_count());
						mApp.getLoginUser().setFans_count(bean.getFans_count());
						mApp.getLoginUser().setSignature(
								bean.getSignature());
						// The merged user is persisted before updateUI redraws from it.
						UserUtil.setUser(mApp.getLoginUser(), mContext);
						updateUI();
					} else {
						// A successful response with no result entries is reported as not logged
						// in.
						Toast.makeText(mContext,
								getString(R.string.did_not_login),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
