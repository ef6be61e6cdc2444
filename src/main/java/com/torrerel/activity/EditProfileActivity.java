/*
 * Shows the signed-in user's profile for editing and sends changes to the server. Hooks overridden
 * from BaseActivity load the user and inflate bottom-dialog popups for portrait source, gender,
 * city, birthday and signature. They then fill the rows from the cached login user. Each popup's
 * confirm button copies its wheel or text selection into shared fields (mSelGender, mSelProvince,
 * mSelCity, mCurrentYear/Month/Day, mSign) and into the visible row, and the toolbar's done action
 * turns those fields into an UpdateTask. Portrait changes take their own path: an album pick, a
 * crop, then an UploadTask that posts the image file.
 */
package com.torrerel.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.adapter.CityWheelAdapter;
import com.torrerel.adapter.DateWheelAdapter;
import com.torrerel.adapter.GenderWheelAdapter;
import com.torrerel.adapter.ProvinceWheelAdapter;
import com.torrerel.common.Constant;
import com.torrerel.core.PreferenceManager;
import com.torrerel.database.bean.UserBean;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.PublishPostResponse;
import com.torrerel.response.entity.EGender;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.DateUtils;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.InputUtils;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.utils.UserUtil;
import com.torrerel.view.BottomDialog;
import com.torrerel.view.Toolbar;
import com.torrerel.widget.wheel.OnWheelChangedListener;
import com.torrerel.widget.wheel.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class EditProfileActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	Toolbar toolbar;

	@Bind(R.id.portrait)
	ImageView portrait;

	@Bind(R.id.portrait_root)
	RelativeLayout portraitRoot;

	@Bind(R.id.nickname)
	EditText nickname;

	@Bind(R.id.nickname_root)
	RelativeLayout nicknameRoot;

	@Bind(R.id.gender)
	TextView gender;

	@Bind(R.id.gender_root)
	RelativeLayout genderRoot;

	@Bind(R.id.birthday)
	TextView birthday;

	@Bind(R.id.birthday_root)
	RelativeLayout birthdayRoot;

	@Bind(R.id.location)
	TextView location;

	@Bind(R.id.location_root)
	RelativeLayout locationRoot;

	@Bind(R.id.sign)
	TextView sign;

	@Bind(R.id.sign_root)
	RelativeLayout signRoot;

	@Bind(R.id.popup_mask)
	View popupMask;

	// popup choose portrait way, from album or from camera
	View mPortraitPopupView = null;

	// input user sign
	@Bind(R.id.sign_input_root)
	View mSignPopupView;

	// choose users' gender
	View mGenderPopupView = null;
	GenderWheelAdapter mGenderAdapter = null;
	/**
	 * Holds the three gender choices in id order, so ids 0, 1 and 2 are also their list indices;
	 * onLoad and the gender wheel index it directly on that basis.
	 */
	ArrayList<EGender> mGenderList;
	/**
	 * Current gender choice. It is set from the user in initGender and onLoad and from the wheel
	 * on confirm, and the done action reads its id.
	 */
	EGender mSelGender = null;
	WheelView genderWheel = null;

	// choose city popup
	View mCityPopupView = null;
	/**
	 * Province and city chosen in the location popup or resolved from the user's saved city id.
	 * mSelCity's id is what the done action sends as city.
	 */
	EProvinceCity mSelProvince = null;
	EProvinceCity mSelCity = null;
	ProvinceWheelAdapter mProvinceAdapter = null;
	CityWheelAdapter mCityAdapter = null;
	List<EProvinceCity> mProvinces = null;

	WheelView provinceWheel = null;
	WheelView cityWheel = null;

	// choose birthday popup
	View mBirthdayPopupView = null;

	/**
	 * Birthday wheel adapters. The month and day adapters are replaced each time their lists are
	 * rebuilt, and a null adapter marks a wheel that has not yet been given its change listener.
	 */
	DateWheelAdapter mYearAdapter = null;
	DateWheelAdapter mMonthAdapter = null;
	DateWheelAdapter mDayAdapter = null;

	WheelView mYearWheel;
	WheelView mMonthWheel;
	WheelView mDayWheel;
	private BottomDialog choseDialog;
	private BottomDialog genderDialog;
	private BottomDialog cityDialog;
	private BottomDialog birDialog;
	private BottomDialog signDialog;

	/**
	 * Backing string lists for the three birthday wheels. Months and days are cleared and refilled
	 * on each change; years are filled once.
	 */
	private ArrayList<String> mYears = new ArrayList<String>();
	private ArrayList<String> mMonths = new ArrayList<String>();
	private ArrayList<String> mDays = new ArrayList<String>();
	/**
	 * These hold the birthday wheel selection and start at today. Done sends them only after the
	 * birthday popup was confirmed.
	 */
	private int mCurrentYear = DateUtils.getYear();
	private int mCurrentMonth = DateUtils.getMonth();
	private int mCurrentDay = DateUtils.getDay();
	private boolean mBirthdayPicked = false;

	/**
	 * Signature text from the sign popup; it stays null until that popup's text changes or is
	 * confirmed.
	 */
	String mSign;
	int size;

	UserBean mUser;

	/**
	 * File name under Constant.FilePath.TMP_PATH that the crop intent writes to and
	 * onActivityResult reads back, so both places depend on this one field.
	 */
	String mCropName = "CropImage.png";

	LocalBroadcastManager mLocalBroadcastManager = null;

	/**
	 * Number of entries on the year wheel, counting back from the current year: for current year Y
	 * the wheel runs from Y down to Y-99.
	 */
	static final int MAX_YEAR_INTERVAL = 100;

	/**
	 * Shared by the five row containers. Each case hides the soft keyboard first, then toggles
	 * that row's bottom dialog. Any other id falls to default and does nothing.
	 */
	private View.OnClickListener mClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.portrait_root:
				InputUtils.hideInputMethod(context);
				changeStatus(choseDialog);
				break;
			case R.id.gender_root:
				InputUtils.hideInputMethod(context);
				changeStatus(genderDialog);
				break;
			case R.id.birthday_root:
				InputUtils.hideInputMethod(context);
				changeStatus(birDialog);
				break;
			case R.id.location_root:
				InputUtils.hideInputMethod(context);
				changeStatus(cityDialog);
				break;
			case R.id.sign_root:
				InputUtils.hideInputMethod(context);
				changeStatus(signDialog);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds the three gender entries with ids 0, 1 and 2 in that order and marks the one matching
	 * mUser's sex as selected. When mUser is null, nothing is selected here and mSelGender keeps
	 * its earlier value.
	 */
	private void initGender() {
		mGenderList = new ArrayList<EGender>();
		EGender gender = new EGender();
		gender.setId(0);
		gender.setGender(getString(R.string.profile_gender_female));
		if (mUser != null && mUser.getSex() == gender.getId()) {
			mSelGender = gender;
		}
		mGenderList.add(gender);
		gender = new EGender();
		gender.setId(1);
		gender.setGender(getString(R.string.profile_gender_male));
		if (mUser != null && mUser.getSex() == gender.getId()) {
			mSelGender = gender;
		}
		mGenderList.add(gender);
		gender = new EGender();
		gender.setId(2);
		gender.setGender(getString(R.string.profile_gender_secret));
		if (mUser != null && mUser.getSex() == gender.getId()) {
			mSelGender = gender;
		}
		mGenderList.add(gender);
	}

	/**
	 * Loads the login user and resolves the saved city id into mSelCity and its parent into
	 * mSelProvince. A city id that resolves to nothing leaves both null. The province list taken
	 * from the application later feeds the location wheel.
	 */
	@Override
	protected void init() {
		initGender();

		mUser = mApp.getLoginUser();
		if (mUser != null) {
			String city = mUser.getCity();
			mSelCity = mApp.getCityById(city);
			// getParent is concatenated onto an empty string because getProvinceById takes a
			// string id.
			if (mSelCity != null) {
				mSelProvince = mApp.getProvinceById(""
						+ mSelCity.getParent());
			}
		}
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		mProvinces = mApp.getProvinces();
	}

	@Override
	protected void setContent() {
		setContentView(R.layout.activity_profile_edit);
	}

	@Override
	protected void bindViews() {
		ButterKnife.bind(this);
	}

	/**
	 * Clears focus from the nickname and sign fields, then inflates and wires each popup. The city
	 * and birthday popups fill their wheels during this step.
	 */
	@Override
	protected void initViews() {
		nickname.clearFocus();
		sign.clearFocus();
		initPortraitPopup();
		initGenderWheelPopup();
		initCityWheelPopup();
		initBirthdayWheelPopup();
		initSignInput();
	}

	/**
	 * The back arrow closes the screen without sending anything; the right-hand done text starts
	 * the profile update request.
	 */
	@Override
	protected void setHeader() {
		// set header
		toolbar.setHeaderTitle(R.string.edit_profile_title);
		toolbar.setLeftImage(R.mipmap.icon_back);
		toolbar.setLeftClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolbar.setRightText(R.string.btn_done);
		toolbar.setRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startToUpdateMyInfo();
			}
		});
	}

	/**
	 * Tapping the sign popup view toggles its dialog, and the five row containers share mClicker.
	 */
	@Override
	protected void setListener() {
		mSignPopupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeStatus(signDialog);
			}
		});
		
		portraitRoot.setOnClickListener(mClicker);
		genderRoot.setOnClickListener(mClicker);
		birthdayRoot.setOnClickListener(mClicker);
		locationRoot.setOnClickListener(mClicker);
		signRoot.setOnClickListener(mClicker);
		// Shows the profile_name_conflict toast each time the nickname field loses focus, whatever
		// text it holds.
		nickname.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!nickname.hasFocus()) {
					Toast.makeText(mContext, getString(R.string.profile_name_conflict), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Fills the rows from the cached login user and sets the gender, province and city selections
	 * to match.
	 */
	@Override
	protected void onLoad() {
		UserBean user = mApp.getLoginUser();
		ImageUtil.loadCircleImage(user.getAvatar(), portrait);
		nickname.setText(user.getNickname());
		// A null sex counts as the secret choice at index 2, while 0 and 1 show the short female
		// and male labels. A sex outside 0..2 leaves both the gender row and mSelGender unchanged.
		if (user.getSex() != null) {
			if (user.getSex() == 0) {
				mSelGender = mGenderList.get(0);
				gender.setText(getString(R.string.profile_gender_female_short));
			} else if (1 == user.getSex()) {
				mSelGender = mGenderList.get(1);
				gender.setText(getString(R.string.profile_gender_male_short));
			} else if (2 == user.getSex()) {
				mSelGender = mGenderList.get(2);
				gender.setText(getString(R.string.profile_gender_secret));
			}
		} else {
			mSelGender = mGenderList.get(2);
			gender.setText(getString(R.string.profile_gender_secret));
		}
		if (!TextUtils.isEmpty(user.getBirthday())) {
			birthday.setText(DateUtils.formatDateFromString(user.getBirthday()));
		}
		if(!TextUtils.isEmpty(user.getCity())){
			mSelCity = mApp.getCityById(user.getCity());
			if(mSelCity != null){
				mSelProvince = mApp.getProvinceById("" + mSelCity.getParent());
			}
			location.setText(mSelCity == null ? "" : mSelCity.getName());
		}
		sign.setText(user.getSignature());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds the portrait-source dialog with the fromSys option hidden. The album and camera
	 * buttons close the dialog before starting their activity; cancel only closes it.
	 */
	private void initPortraitPopup() {
		// choose portrait from album or camera.
		mPortraitPopupView = LayoutInflater.from(mContext).inflate(
				R.layout.view_setting_portrait_popup, null);
		choseDialog = new BottomDialog(mPortraitPopupView, this);
		mPortraitPopupView.findViewById(R.id.fromSys).setVisibility(View.GONE);
		mPortraitPopupView.findViewById(R.id.menu_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						changeStatus(choseDialog);
					}
				});
		mPortraitPopupView.findViewById(R.id.album).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						changeStatus(choseDialog);
						showPhotoAlbumActivity();
					}
				});
		mPortraitPopupView.findViewById(R.id.camera).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						changeStatus(choseDialog);
						showCameraActivity();
					}
				});
	}

	/**
	 * Toggles a bottom dialog between shown and hidden, so the same call opens a popup from its
	 * row and closes it from its confirm or cancel button. A null dialog is logged and ignored.
	 */
	private void changeStatus(BottomDialog popup) {
		if (popup == null) {
			TraceLog.W(TAG, "share popup is null");
			return;
		}
		if (popup.isShowing()) {
			popup.hide();
		} else {
			popup.show();
		}
	}

	/**
	 * Builds the single-wheel gender dialog over mGenderList; the wheel's item index maps straight
	 * to a list entry.
	 */
	private void initGenderWheelPopup() {
		mGenderPopupView = LayoutInflater.from(context).inflate(
				R.layout.view_single_wheel_popup, null);
		mGenderPopupView.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Confirm takes the entry at the wheel's index and sets the row label from
						// its id, using the short labels for 0 and 1 and the full secret label for
						// 2.
						mSelGender = mGenderList.get(genderWheel
								.getCurrentItem());
						if (mSelGender.getId() == 0) {
							gender.setText(getString(R.string.profile_gender_female_short));
						} else if (1 == mSelGender.getId()) {
							gender.setText(getString(R.string.profile_gender_male_short));
						} else if (2 == mSelGender.getId()) {
							gender.setText(getString(R.string.profile_gender_secret));
						}
						changeStatus(genderDialog);
					}
				});
		genderDialog = new BottomDialog(mGenderPopupView, this);
		mGenderAdapter = new GenderWheelAdapter(context, mGenderList);
		genderWheel = (WheelView) mGenderPopupView
				.findViewById(R.id.single_wheel);
		genderWheel.setViewAdapter(mGenderAdapter);
		// While the wheel turns, the entry whose text equals the new item's label is drawn at 24sp
		// and the rest at 18sp, so the centred choice stands out.
		genderWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				EGender item = mGenderList.get(newValue);
				mGenderAdapter.setCurrent(newValue);
				for (int i = 0; i < mGenderAdapter.getTextViews().size(); i++) {
					TextView v = mGenderAdapter.getTextViews().get(i);
					if (v.getText().equals(item.getGender())) {
						v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else {
						v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}
				}
			}
		});
	}

	/**
	 * Inflates the signature popup and its dialog and wires a live length counter to the input
	 * field.
	 */
	private void initSignInput() {
		mSignPopupView = LayoutInflater.from(context).inflate(
				R.layout.view_setting_sign_popup, null);
		signDialog = new BottomDialog(mSignPopupView, this);
		final TextView countView = (TextView) mSignPopupView
				.findViewById(R.id.input_count);
		final EditText inputView = (EditText) mSignPopupView
				.findViewById(R.id.input_sign);
		inputView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The signature is capped at 30 characters. Pasting 35 characters keeps the first
				// 30, writes them back, moves the cursor to the end and shows the limit toast. The
				// setText call re-enters this watcher with 30 characters, which passes the check.
				mSign = s.toString();
				if (mSign.length() > 30) {
					mSign = mSign.subSequence(0, 30).toString();
					inputView.setText(mSign);
					inputView.setSelection(inputView.getText().length());
					Toast.makeText(context, getString(R.string.profile_sign_input_limit), Toast.LENGTH_SHORT).show();
				}

				// The counter shows the field's length after any truncation above.
				countView.setText(String.format(
						getString(R.string.profile_sign_input_count),
						inputView.getText().length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Sets the counter once before any typing, so it shows the initial length.
		int count = inputView.getEditableText().length();
		countView.setText(String.format(
				getString(R.string.profile_sign_input_count), count));
		mSignPopupView.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Hides the keyboard and then copies the field's text into both mSign and
						// the sign row.
						InputUtils.hideInputMethod(context);
						mSign = inputView.getText().toString();
						sign.setText(mSign);
						changeStatus(signDialog);
					}
				});
	}

	/**
	 * Lets the user pick an image from external media. The result arrives under ALBUM and is then
	 * sent on to the crop.
	 */
	private void showPhotoAlbumActivity() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, Constant.ViewDef.ALBUM);
	}

	/**
	 * Opens CropMainActivity. Its result comes back under CROP_MAIN with the image's file path in
	 * the CameraShot extra.
	 */
	private void showCameraActivity() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("CropFlag", true);

		Intent intent = new Intent(mContext, CropMainActivity.class);
		startActivityForResult(intent, Constant.ViewDef.CROP_MAIN);
	}

	/**
	 * Builds the two-wheel location dialog. The city wheel starts with the first province's
	 * cities, and only when the province list is non-empty.
	 */
	private void initCityWheelPopup() {
		mCityPopupView = LayoutInflater.from(context).inflate(
				R.layout.view_two_wheels_popup, null);
		mCityPopupView.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Takes the province at the left wheel's index and the city at the right
						// wheel's index within it. If the province has no city list, the previous
						// mSelCity is kept and still shown.
						mSelProvince = mProvinces.get(provinceWheel
								.getCurrentItem());
						if(mSelProvince != null && mSelProvince.getCities() != null){
							mSelCity = mSelProvince.getCities().get(
									cityWheel.getCurrentItem());
						}
						if(mSelCity != null)
							location.setText(mSelCity.getName());
						changeStatus(cityDialog);
					}
				});
		cityDialog = new BottomDialog(mCityPopupView, this);

		updateProvince();
		if(mProvinces != null && !mProvinces.isEmpty())
			updateCities(mProvinces.get(0));
	}

	/**
	 * Reuses the province adapter if one exists, then adds a change listener that resizes labels
	 * and reloads the city wheel for the newly centred province. Its only call comes from
	 * initCityWheelPopup, so that listener is added once.
	 */
	private void updateProvince() {
		if (mProvinceAdapter == null) {
			mProvinceAdapter = new ProvinceWheelAdapter(context, mProvinces);
		} else {
			mProvinceAdapter.setDataList(mProvinces);
		}

		provinceWheel = (WheelView) mCityPopupView
				.findViewById(R.id.left_wheel);
		provinceWheel.setViewAdapter(mProvinceAdapter);
		provinceWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				EProvinceCity item = mProvinces.get(newValue);
				mProvinceAdapter.setCurrent(newValue);

				for (int i = 0; i < mProvinceAdapter.getTextViews().size(); i++) {
					TextView v = mProvinceAdapter.getTextViews().get(i);
					if (v.getText().equals(item.getName())) {
						v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else {
						v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}
				}

				updateCities(item);
			}
		});
	}

	/**
	 * Builds a fresh city adapter for the province, passing null when there is no province, and
	 * resets the city wheel to its first entry.
	 */
	private void updateCities(EProvinceCity province) {
		mCityAdapter = new CityWheelAdapter(context,
				province == null ? null : province.getCities());

		// A null cityWheel marks the first call, so the change listener is attached only once. The
		// listener reads the mCityAdapter field, so it always acts on the newest adapter.
		boolean firstBind = cityWheel == null;
		cityWheel = (WheelView) mCityPopupView.findViewById(R.id.right_wheel);
		cityWheel.setViewAdapter(mCityAdapter);
		cityWheel.setCurrentItem(0);
		if (firstBind) {
			cityWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mCityAdapter.setCurrent(newValue);
					wheel.invalidateWheel(false);
				}
			});
		}
	}

	/**
	 * Appends MAX_YEAR_INTERVAL year strings counting down from mCurrentYear, so index 0 is the
	 * start year and index i is i years earlier. It appends without clearing, and its only caller
	 * is updateYears.
	 */
	public void initYears() {
		for (int i = 0; i < MAX_YEAR_INTERVAL; i++) {
			mYears.add(mCurrentYear - i + "");
		}
	}

	/**
	 * Rebuilds the month list as 1..12, or only up to DateUtils.getMonth() when the selected year
	 * is the current one; if getMonth() returns 5, the wheel shows 1 to 5.
	 */
	public void initMonths() {
		mMonths.clear();
		int monthSize = 12;
		if (mCurrentYear == DateUtils.getYear()) {
			monthSize = DateUtils.getMonth();
		}
		for (int i = 1; i <= monthSize; i++) {
			mMonths.add(i + "");
		}
	}

	/**
	 * Picks the day count for mCurrentMonth in mCurrentYear using the Gregorian leap rule.
	 * February gets 29 in 2000 (divisible by 400) and 28 in 1900 (divisible by 100 but not 400).
	 */
	public void initDays() {
		mDays.clear();
		int daySize = 0;
		boolean leayyear = false;
		if ((mCurrentYear % 4 == 0 && mCurrentYear % 100 != 0)
				|| mCurrentYear % 400 == 0) {
			leayyear = true;
		} else {
			leayyear = false;
		}
		for (int i = 1; i <= 12; i++) {
			switch (mCurrentMonth) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				daySize = 31;
				break;
			case 2:
				if (leayyear) {
					daySize = 29;
				} else {
					daySize = 28;
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				daySize = 30;
				break;
			}
		}
		// In the current month the list stops at today, so on day 12 the wheel offers 1 to 12.
		if (mCurrentYear == DateUtils.getYear()
				&& mCurrentMonth == DateUtils.getMonth()) {
			daySize = DateUtils.getDay();
		}

		for (int i = 1; i <= daySize; i++) {
			mDays.add(i + "");
		}
	}

	/**
	 * Years, months and days are filled in that order, because the month list depends on the year
	 * and the day list depends on both.
	 */
	private void initBirthdayWheelPopup() {
		mBirthdayPopupView = LayoutInflater.from(context).inflate(
				R.layout.view_three_wheels_popup, null);
		mBirthdayPopupView.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Writes year-month-day without zero padding, for example 1990-3-5, and
						// sets mBirthdayPicked so the done action sends a birthday.
						birthday.setText(mCurrentYear + "-" + mCurrentMonth
								+ "-" + mCurrentDay);
						mBirthdayPicked = true;
						changeStatus(birDialog);
					}
				});
		birDialog = new BottomDialog(mBirthdayPopupView, this);

		mYearWheel = (WheelView) mBirthdayPopupView
				.findViewById(R.id.left_wheel);
		mMonthWheel = (WheelView) mBirthdayPopupView
				.findViewById(R.id.middle_wheel);
		mDayWheel = (WheelView) mBirthdayPopupView.findViewById(R.id.right_wheel);

		updateYears();
		updateMonths();
		updateDays();
	}

	/**
	 * The wheel starts at index 0, the current year. Turning it reloads the month and day wheels,
	 * which clamp the kept month and day to what the new year allows.
	 */
	private void updateYears() {
		initYears();

		mYearAdapter = new DateWheelAdapter(mContext, mYears);
		mYearWheel.setViewAdapter(mYearAdapter);
		mYearWheel.setCurrentItem(0);
		mYearWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurrentYear = Integer.valueOf(mYears.get(newValue));
				mYearAdapter.setCurrent(newValue);

				for (int i = 0; i < mYearAdapter.getTextViews().size(); i++) {
					TextView v = mYearAdapter.getTextViews().get(i);
					if (v.getText().equals(mCurrentYear + "")) {
						v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					} else {
						v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					}
				}

				updateMonths();
				updateDays();
			}
		});
	}

	/**
	 * Adapter null marks the first call, so the month change listener is added once. That listener
	 * reads the fields, which always hold the latest list and adapter.
	 */
	private void updateMonths() {
		initMonths();
		// Clamps the kept month to the last month on offer, and the wheel then sits at month minus
		// one because the list starts at 1. With month 11 kept and the current year offering 1 to
		// 5, the month becomes 5 at index 4.
		mCurrentMonth = Math.min(mCurrentMonth,
				Integer.valueOf(mMonths.get(mMonths.size() - 1)));
		boolean firstBind = mMonthAdapter == null;
		mMonthAdapter = new DateWheelAdapter(mContext, mMonths);
		mMonthWheel.setViewAdapter(mMonthAdapter);
		mMonthWheel.setCurrentItem(mCurrentMonth - 1);
		if (firstBind) {
			mMonthWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mCurrentMonth = Integer.valueOf(mMonths.get(newValue));
					mMonthAdapter.setCurrent(newValue);

					for (int i = 0; i < mMonthAdapter.getTextViews().size(); i++) {
						TextView v = mMonthAdapter.getTextViews().get(i);
						if (v.getText().equals(mCurrentMonth + "")) {
							v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
						} else {
							v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						}
					}

					updateDays();
				}
			});
		}
	}

	/**
	 * Same pattern as updateMonths: the day list is rebuilt, the kept day is clamped, and the
	 * listener is added only on the first call.
	 */
	private void updateDays() {
		initDays();
		// Day 31 kept while switching to April, which has 30 days, becomes 30 and is shown at
		// index 29.
		mCurrentDay = Math.min(mCurrentDay,
				Integer.valueOf(mDays.get(mDays.size() - 1)));
		boolean firstBind = mDayAdapter == null;
		mDayAdapter = new DateWheelAdapter(mContext, mDays);
		mDayWheel.setViewAdapter(mDayAdapter);
		mDayWheel.setCurrentItem(mCurrentDay - 1);
		if (firstBind) {
			mDayWheel.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mCurrentDay = Integer.valueOf(mDays.get(newValue));
					mDayAdapter.setCurrent(newValue);

					for (int i = 0; i < mDayAdapter.getTextViews().size(); i++) {
						TextView v = mDayAdapter.getTextViews().get(i);
						if (v.getText().equals(mCurrentDay + "")) {
							v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
						} else {
							v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						}

					}
				}
			});
		}
	}

	/**
	 * Only RESULT_OK is handled. CROP_MAIN delivers a finished file path that is uploaded
	 * directly. ALBUM delivers an image Uri that still goes through the crop. IMAGE_CROP means the
	 * crop wrote TMP_PATH/mCropName, which is uploaded if the file exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == Constant.ViewDef.CROP_MAIN) {
				String path = data.getStringExtra("CameraShot");
				if (!TextUtils.isEmpty(path)) {
					File f = new File(path);
					startToUploadPortrait(f);
				} else {
					TraceLog.W(TAG, "empty image path");
				}
			} else if (requestCode == Constant.ViewDef.ALBUM) {
				if (data != null) {
					Uri uri = data.getData();
					showCropActivity(uri);
				}
			} else if (requestCode == Constant.ViewDef.IMAGE_CROP) {
				File f = new File(Constant.FilePath.TMP_PATH, mCropName);
				if (f.exists()) {
					startToUploadPortrait(f);
				} else {
					TraceLog.W(TAG, "no crop image file!");
					return;
				}
			}
		}
	}

	/**
	 * Runs only when the external storage state equals "mounted", since the crop output goes to a
	 * file in TMP_PATH. Asks for a 1:1 crop sized to the screen width, so a 1080-pixel-wide screen
	 * gives 1080x1080, and the result is reported back under IMAGE_CROP.
	 */
	private void showCropActivity(Uri uri) {
		if (Environment.getExternalStorageState().equals("mounted")) {
			int outputWidth = getResources().getDisplayMetrics().widthPixels;
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputWidth);// 输出图片大小
			intent.putExtra("outputY", outputWidth);
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("output", Uri.fromFile(new File(
					Constant.FilePath.TMP_PATH, mCropName)));
			startActivityForResult(intent, Constant.ViewDef.IMAGE_CROP);
		} else {
			TraceLog.W(TAG,
					"SD card is not avaiable/writeable right now.");
		}
	}

	/**
	 * Checks connectivity first and shows a toast instead of posting when offline.
	 */
	private void startToUploadPortrait(File f) {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,
					getString(R.string.network_invaild),
					Toast.LENGTH_LONG).show();
		} else {
			new UploadTask(f).doRequest(new RequestParams());
		}
	}

	/**
	 * Sends the nickname text, the gender id as a string, the birthday only if the birthday popup
	 * was confirmed, the city id only if a city is set, and mSign. The birthday is passed as year
	 * minus 1900 and a zero-based month, so 1990-3-15 becomes (90, 2, 15).
	 */
	private void startToUpdateMyInfo() {
		if (!NetUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,
					getString(R.string.network_invaild),
					Toast.LENGTH_LONG).show();
		} else {
			new UpdateTask(nickname.getText().toString(), mSelGender.getId()+"", 
					mBirthdayPicked ? DateUtils.formatDateFromCalendar(mCurrentYear
					- 1900, mCurrentMonth - 1, mCurrentDay) : null,
					mSelCity == null ? null : mSelCity.getId() + "", mSign).doRequest(new RequestParams());
		}
	}

	/**
	 * Posts the image file as a multipart upload and, on a zero err code, shows that same local
	 * file as the new portrait and broadcasts action_profile_update. Timeouts are 10 s to connect
	 * and 30 s to read.
	 */
	private class UploadTask implements HttpRequest.OnResponseReceived {

		private Gson mParser = new Gson();
		private HttpRequest mRequest = null;

		private File file;
		final String contentType = "application/octet-stream";

		public UploadTask(File f) {
			mRequest = new HttpRequest.Builder().with(mContext)
					.connectTimeout(10 * 1000).readTimeout(30 * 1000)
					.callback(this).build();
			this.file = f;
		}

		@Override
		public void prePost() {
			showLoading();
		}

		/**
		 * Marks the entity repeatable, turns off JSON streaming, and sends type 1 with the file as
		 * octet-stream. A missing file only prints the stack trace, and no request is sent.
		 */
		@Override
		public void doRequest(RequestParams params) {
			try {
				params.setHttpEntityIsRepeatable(true);
				params.setUseJsonStreamer(false);
				params.put("type", 1);
				params.put("imageFile", file, contentType);
				mRequest.doPostFile("http://api.example:9999/app/m/user/addUserImage.do", params);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		/**
		 * A non-200 status and an empty body each get a generic toast. Otherwise the body is
		 * parsed as PublishPostResponse, and a non-zero err shows the server's message.
		 */
		@Override
		public void handleResponse(int statusCode, String content) {
			hideLoading();
			if (200 != statusCode) {
				Toast.makeText(mContext,
						getString(R.string.internal_error),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext,
						getString(R.string.getdata_err),
						Toast.LENGTH_SHORT).show();
			} else {
				PublishPostResponse response = mParser.fromJson(content,
						PublishPostResponse.class);
				int code = response.getErr();
				String msg = response.getErrMsg();

				if (code != 0) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					ImageUtil.loadCircleImage(file, portrait);
					mLocalBroadcastManager
							.sendBroadcast(new Intent("action_profile_update"));
				}
			}
		}
	}

	/**
	 * Carries one profile update request, holding the values captured when the done action was
	 * pressed.
	 */
	private class UpdateTask implements HttpRequest.OnResponseReceived {

		private Gson mParser = new Gson();
		private HttpRequest mRequest = null;

		private String nickName;
		private String sex;
		private String birthday;
		private String location;
		private String signature;

		public UpdateTask(String nickName, String sex, String birthday,
				String location, String signature) {
			mRequest = new HttpRequest.Builder().with(mContext)
					.connectTimeout(10 * 1000).readTimeout(30 * 1000)
					.callback(this).build();
			this.nickName = nickName;
			this.sex = sex;
			this.birthday = birthday;
			this.location = location;
			this.signature = signature;
		}

		@Override
		public void prePost() {
			showLoading();
		}

		/**
		 * Nickname and signature are always put. Sex, birthday and city are put only when
		 * non-empty, so a null birthday or city is left out of the request.
		 */
		@Override
		public void doRequest(RequestParams params) {
			params.put("nickname", nickName);
			if (!TextUtils.isEmpty(sex)) {
				params.put("sex", sex);
			}
			if (!TextUtils.isEmpty(birthday)) {
				params.put("birthday", birthday);
			}
			if (!TextUtils.isEmpty(location)) {
				params.put("city", location);
			}
			params.put("signature", signature);
			mRequest.doPostFile("http://api.example:9999/app/m/user/updateUserInfo.do", params);
		}

		/**
		 * Same status and empty-body handling as UploadTask, but the body is parsed as
		 * BaseResponse.
		 */
		@Override
		public void handleResponse(int statusCode, String content) {
			hideLoading();
			if (200 != statusCode) {
				Toast.makeText(mContext,
						getString(R.string.internal_error),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(content)) {
				Toast.makeText(mContext,
						getString(R.string.getdata_err),
						Toast.LENGTH_SHORT).show();
			} else {
				BaseResponse response = mParser.fromJson(content,
						BaseResponse.class);
				int code = response.getErr();
				String msg = response.getErrMsg();

				if (code != 0) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
							.show();
				} else {
					// On success the cached login user is updated from the activity's current
					// fields, not from the values captured for the request. An empty nickname or
					// signature, or a null gender or city, leaves the old value in place; the user
					// is then saved through UserUtil.
					UserBean user = mApp.getLoginUser();
					if (!TextUtils.isEmpty(nickname.getText().toString())) {
						user.setNickname(nickname.getText().toString());
					}
					if (mSelGender != null) {
						user.setSex(mSelGender.getId());
					}
					// The birthday is written back only when one was picked, using the same
					// minus-1900 year and zero-based month conversion as the request.
					if (mBirthdayPicked && mCurrentYear > 0 && mCurrentMonth > 0
							&& mCurrentDay > 0) {
						user.setBirthday(DateUtils.formatDateFromCalendar(
								mCurrentYear - 1900, mCurrentMonth - 1, mCurrentDay));
					}
					if (mSelCity != null) {
						user.setCity(mSelCity.getId()+"");
					}
					if (!TextUtils.isEmpty(mSign)) {
						user.setSignature(mSign);
					}
					UserUtil.setUser(user, context);
					// City and province are also stored in preferences keyed by the user id. The
					// broadcast then lets other screens refresh before this screen closes.
					PreferenceManager preferenceManager = PreferenceManager
							.getInstance(mContext, mApp.getLoginUser()
									.getUserid()
									+ "");
					preferenceManager.put("CurrentCity", mSelCity);
					preferenceManager.put("CurrentProvince", mSelProvince);
					mLocalBroadcastManager
							.sendBroadcast(new Intent("action_profile_update"));
					finish();
				}
			}
		}
	}
}
