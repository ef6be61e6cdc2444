/*
 * Shows a user's favourite products grouped into expandable series, and lets the matching user
 * change a product's count. With no brand id in the arguments the fragment runs in own-favourites
 * mode. In that mode it posts to the user-brand list endpoint, walks the JSON by hand and listens
 * for a local refresh broadcast. Otherwise it posts to the brand list endpoint and groups the Gson
 * result by xlid. ProductTask fills mSeries, and updateUI hands mSeries to the adapter. A product
 * click opens AddSubPopupDialog, whose confirm updates the cell and header at once, and SaveTask
 * then posts the change, rolling it back if the server reports an error.
 */
package com.torrerel.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torrerel.R;
import com.torrerel.activity.FavProductActivity;
import com.torrerel.database.bean.UserBean;
import com.torrerel.listener.OnProductClickListener;
import com.torrerel.net.HttpRequest;
import com.torrerel.response.BaseResponse;
import com.torrerel.response.BrandResponse;
import com.torrerel.response.entity.EBrand;
import com.torrerel.utils.L;
import com.torrerel.utils.NetUtil;
import com.torrerel.utils.TraceLog;
import com.torrerel.widget.dialog.AddSubPopupDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavDetailFragment extends BaseFragment {

	private static final String TAG = "** FavDetailFragment";
	@Bind(R.id.expandable_list)
	ExpandableListView expandableList;
	/**
	 * Becomes true only when a network was available as the first load started; fragmentShow reads
	 * it to choose between fetching and rebinding.
	 */
	boolean bInit = false;
	com.torrerel.adapter.FavExpandableAdapter mAdapter;

	String mBrandId;
	String mUserId;
	/**
	 * True when the arguments carry a null or empty brand id; it selects the endpoint, the reply
	 * parser and the refresh receiver, and turns product clicks into no-ops.
	 */
	private boolean isMy;

	/**
	 * Each entry is a series header whose getItems holds its products; every successful load
	 * replaces the whole list.
	 */
	List<EBrand> mSeries;

	AddSubPopupDialog mDialog;
	/**
	 * The product cell last clicked; its tag carries the EBrand that the dialog callback edits.
	 */
	View mSelectedView = null;
	View mPopupView = null;

	LocalBroadcastManager mLocalBroadcastManager = null;
	private RefreshReceive receiver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered only in own-favourites mode, so only there does a refresh
		// broadcast reload the list.
		if(isMy){
			LocalBroadcastManager broadcastManager = LocalBroadcastManager
					.getInstance(getActivity());
			receiver = new RefreshReceive();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("paqu.refresh.fragment");
			broadcastManager.registerReceiver(receiver, intentFilter);
		}

	}

	@Override
	public void onDestroyView() {
		// Null in brand mode, where nothing was registered; clearing it stops a second unregister
		// on a repeated destroy.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getActivity())
					.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	public class RefreshReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isMy){
				L.e( "guangbo") ;
				loadDataFromServer();
			}
		}
	}

	private void showAddSubView(int number) {

		// A new callback is installed on every show, so confirm always acts on the current
		// mSelectedView.
		mDialog.setNumber(number);
		mDialog.setCallback(new AddSubPopupDialog.OnClickListener() {
			@Override
			public void doConfirm(int number, int old) {

				mDialog.cancel();

				// The new count is applied before the server answers, e.g. old 2 and new 5 adds 3
				// to the header at once, and SaveTask undoes it if the server reports an error.
				EBrand product = ((EBrand) mSelectedView.getTag());
				product.setScbs("X");
				product.setNumber("" + number);
				updateHeaderTitle(number - old);
				// A positive count hides the mask and shows the number; zero shows the mask and
				// hides the count.
				if (number > 0) {
					mSelectedView.findViewById(R.id.mask).setVisibility(
							View.GONE);
					((TextView) mSelectedView.findViewById(R.id.count))
							.setVisibility(View.VISIBLE);
					((TextView) mSelectedView.findViewById(R.id.count))
							.setText(number + "");
				} else {
					mSelectedView.findViewById(R.id.mask).setVisibility(
							View.VISIBLE);
					((TextView) mSelectedView.findViewById(R.id.count))
							.setVisibility(View.GONE);
				}

				// No request when the count is unchanged; the header was moved by zero.
				if (number != old) {
					SaveTask task = new SaveTask(product.getSpid(),
							product.getNumber());
					task.mProduct = product;
					task.mOld = old;
					task.doRequest(null);
				}

			}
		});
		mDialog.setCancelable(true);
		mDialog.show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle b = getArguments();
		// UserId is sent as targetUserid and compared with the login user's id when a product is
		// clicked.
		mUserId = b.getString("UserId");
		mBrandId = b.getString("BrandId");
        if (mBrandId != null && !"".equals(mBrandId)) {
            isMy = false;
        } else {
            isMy = true;
        }
		TraceLog.D(TAG, "fav brand id: " + mBrandId);
	}

	@Override
	protected View init(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fav_detail, container,
				false);

		ButterKnife.bind(this, v);

		// mItemClicker is a field initialiser, so it already exists when init runs.
		mAdapter = new com.torrerel.adapter.FavExpandableAdapter(mContext);
		mAdapter.setOnProductClickListener(mItemClicker);

		mPopupView = LayoutInflater.from(mContext).inflate(
				R.layout.view_fav_product_popup, null);
		mDialog = new AddSubPopupDialog(mContext);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		return v;
	}

	@Override
	protected void initViews(View v) {
		expandableList.setAdapter(mAdapter);
	}

	@Override
	protected void setListener(View v) {
		// Collapses the group the adapter last recorded and records the new one, e.g. group 0 open
		// and group 2 expanded collapses 0 and stores 2.
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int i) {
				int preIndex = mAdapter.getCurrentExpandIndex();
				if (preIndex != i) {
					expandableList.collapseGroup(preIndex);
					mAdapter.setCurrentExpandIndex(i);
				}
			}
		});
	}

	@Override
	public void fragmentShow() {
		TraceLog.D(TAG, "HomeFragment is visible");
		// Only the first show with a network fetches from the server. Later shows rebind the
		// cached mSeries without a request.
		if (!bInit) {
			loadDataFromServer();
			// Read after the request starts, so a show without network leaves bInit false and the
			// next show tries again.
			bInit = NetUtil.isNetworkAvailable(mContext);
		} else {
			updateUI();
		}

	}

	@Override
	protected void fragmentHide() {
		super.fragmentHide();
		TraceLog.D(TAG, "Fragment is invisible");
	}

	@Override
	protected void onLoad() {

	}

	private void loadDataFromServer() {
		// Offline, it shows a toast and sends nothing; the reply of a sent request arrives in
		// ProductTask.handleResponse.
		if (NetUtil.isNetworkAvailable(mContext)) {
			new ProductTask().doRequest(null);
		} else {
			Toast.makeText(mContext, getString(R.string.network_invaild),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The host activity must be a FavProductActivity; count is a signed change, not a total.
	 */
	private void updateHeaderTitle(int count) {
		((FavProductActivity) getActivity()).updateHeader(count);
	}

	private void updateUI() {
		// Also called after server errors, so the list redraws with the current or rolled-back
		// data.
		mAdapter.setData(mSeries);
		mAdapter.notifyDataSetChanged();
		expandableList.expandGroup(0);
	}

	// 系列相同的
	private int getSeriesPosition(List<EBrand> series, EBrand product) {
		// Returns the first series whose xlid equals the product's ignoring case, or -1 when none
		// does; series with an empty xlid never match.
		int ret = -1;
		for (int i = 0; i < series.size(); i++) {
			if (!TextUtils.isEmpty(series.get(i).getXlid())
					&& series.get(i).getXlid()
							.equalsIgnoreCase(product.getXlid())) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	/**
	 * 按对象的xlid分组
	 */
	private List<EBrand> rebuildResult(List<EBrand> brands) {

		// Groups in first-seen order: e.g. xlids A, B, A give two series, with A holding two
		// items. A new header copies ppid, ppmc, xlid and xlmc from its first product. A product
		// with an empty xlid always starts its own series, and a null number becomes "0" so the
		// click handler can parse it.
		List<EBrand> series = new ArrayList<EBrand>();
		for (int i = 0; i < brands.size(); i++) {
			EBrand b = brands.get(i);
			if (b.getNumber() == null) {
				b.setNumber("0");
			}
			int index = getSeriesPosition(series, b);
			if (-1 == index) {
				EBrand info = new EBrand();
				info.setPpid(brands.get(i).getPpid());
				info.setPpmc(brands.get(i).getPpmc());
				info.setXlid(brands.get(i).getXlid());
				info.setXlmc(brands.get(i).getXlmc());
				List<EBrand> products = new ArrayList<EBrand>();
				products.add(brands.get(i));
				info.setItems(products);
				series.add(info);

			} else {
				series.get(index).getItems().add(b);
			}

		}

		return series;

	}

	/**
	 * Each instance builds its own HttpRequest with a 10 s connect and 30 s read timeout, and the
	 * reply arrives in handleResponse.
	 */
	private class ProductTask implements HttpRequest.OnResponseReceived {

		private Gson mParser = new Gson();
		private HttpRequest mRequest = new HttpRequest.Builder().with(mContext)
				.connectTimeout(10 * 1000).readTimeout(30 * 1000)
				.callback(ProductTask.this).build();

		@Override
		public void prePost() {
		}

		@Override
		public void doRequest(RequestParams params) {
			UserBean user = mApp.getLoginUser();
			// With no login user nothing is posted and handleResponse never runs, so the list
			// keeps its old data.
			if (user == null) {
				TraceLog.D(TAG, "SelTask did not login");
			} else {
				if (null == params) {
					params = new RequestParams();
				}
				// Both ids are sent in either mode; in own-favourites mode mBrandId is null or
				// empty.
				params.put("targetUserid", mUserId);
				params.put("brandId", mBrandId);
				String url;
				if (isMy) {
					url = "http://service.example:9999/mart/m/shop/getUserBrandList.do";
					mRequest.doPost(url, params);
				} else {
					url = "http://service.example:9999/mart/m/shop/getBrandList.do";
					mRequest.doPost(url, params);
				}

			}
		}

		@Override
		public void handleResponse(int failCode, String respContent) {

			hideLoading();
			// A non-200 status or an empty body each end in a toast and leave mSeries untouched.
			if (HttpURLConnection.HTTP_OK != failCode) {
				Toast.makeText(mContext, getString(R.string.internal_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(respContent)) {
					Toast.makeText(mContext, getString(R.string.getdata_err),
							Toast.LENGTH_SHORT).show();
				} else {
					// In own-favourites mode the result array holds objects, and only the first
					// key the iterator returns is read as the series name, mapped to its product
					// array. Only large_logo, scbs, number and spmc are copied, and each product
					// is flagged.
					if (isMy) {
						try {
							JSONObject jsonObject = new JSONObject(respContent);
							JSONArray jsonArray = jsonObject
									.optJSONArray("result");
							if (jsonArray == null) {
								Toast.makeText(mContext, getString(R.string.getdata_err),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// If a JSONException occurs it is printed, and updateUI still shows
							// whatever series were built before it.
							mSeries = new ArrayList<>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.optJSONObject(i);
								Iterator iterator = object.keys();
								if (iterator.hasNext()) {
									String key = iterator.next().toString();
									EBrand brand = new EBrand();
									brand.setXlmc(key);
									JSONArray array = object.optJSONArray(key);
									List<EBrand> list = new ArrayList<>();
									for (int j = 0; j < array.length(); j++) {
										JSONObject mode = array.optJSONObject(j);
										EBrand eBrand = new EBrand();
										eBrand.setLarge_logo(mode
												.optString("large_logo"));
										eBrand.setScbs(mode.optString("scbs"));
										eBrand.setNumber(mode
												.optString("number"));
										eBrand.setSpmc(mode.optString("spmc"));
										eBrand.setFlag(true);
										list.add(eBrand);
									}
									brand.setItems(list);
									mSeries.add(brand);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// err 0 means success and the result is regrouped by xlid; any other code
						// shows errMsg and redraws the current data.
						BrandResponse response = mParser.fromJson(respContent,
								BrandResponse.class);
						int code = response.getErr();
						String msg = response.getErrMsg();
						if (0 == code) {
							List<EBrand> brands = response.getResult();
							mSeries = rebuildResult(brands);
						} else {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
									.show();
							updateUI();
							return;
						}
					}

					updateUI();
				}

			}
		}

	}

	/**
	 * Posts one product's new count with type 1. The caller sets mProduct and mOld after
	 * construction, so an error reply can restore the earlier count.
	 */
	private class SaveTask implements HttpRequest.OnResponseReceived {

		private Gson mParser = new Gson();
		private HttpRequest mRequest = new HttpRequest.Builder().with(mContext)
				.connectTimeout(10 * 1000).readTimeout(30 * 1000)
				.callback(SaveTask.this).build();
		private String mProductId;
		private String mNumber;
		private EBrand mProduct;
		private int mOld;

		public SaveTask(String product_id, String number) {
			mProductId = product_id;
			mNumber = number;
		}

		@Override
		public void prePost() {
			// 网络请求之前 显示加载状态提示
			showLoading();
		}

		@Override
		public void doRequest(RequestParams params) {
			UserBean user = mApp.getLoginUser();
			if (user == null) {
				TraceLog.D(TAG, "SelTask did not login");
			} else {

				String url = "http://service.example:9999/mart/m/shop/changeCollect.do";
				if (null == params) {
					params = new RequestParams();
				}
				params.put("collectedId", mProductId);
				params.put("number", mNumber);
				params.put("type", 1);
				mRequest.doPost(url, params);
			}
		}

		@Override
		public void handleResponse(int failCode, String respContent) {
			hideLoading();
			if (HttpURLConnection.HTTP_OK != failCode) {
				Toast.makeText(mContext, getString(R.string.internal_error),
						Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(respContent)) {
					Toast.makeText(mContext, getString(R.string.getdata_err),
							Toast.LENGTH_SHORT).show();
				} else {
					BaseResponse response = mParser.fromJson(respContent,
							BaseResponse.class);
					int code = response.getErr();
					String msg = response.getErrMsg();
					// On success it sends a profile-update broadcast and the refresh action that
					// RefreshReceive listens for.
					if (0 == code) {
						mLocalBroadcastManager.sendBroadcast(new Intent(
								"action_profile_update"));
						// 更新FavDetailFragment品牌页面展示内容
						Intent i = new Intent("paqu.refresh.fragment");
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(i);
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
						// Reverses the early header change: with old 2 and a sent 5, 2 - 5 gives
						// -3; mNumber must parse as an int here.
						if (mProduct != null) {
							mProduct.setNumber("" + mOld);
							updateHeaderTitle(mOld - Integer.valueOf(mNumber));
						}
						updateUI();
					}
				}

			}
		}

	}

	private OnProductClickListener mItemClicker = new OnProductClickListener() {

		@Override
		public void onClick(View v, int seriesIndex, int productIndex) {
            // Editing only happens in brand mode, and only when the login user's id equals mUserId
            // ignoring case.
            if (!isMy) {
                String userId = "";
                if (mApp.getLoginUser() == null) {
                    userId = "";
                } else {
                    userId = "" + (mApp.getLoginUser().getUserid());
                }

                if (!TextUtils.isEmpty(userId)
                        && userId.equalsIgnoreCase(mUserId)) {
                    EBrand product = ((EBrand) mAdapter.getData()
                            .get(seriesIndex)).getItems().get(productIndex);
                    mSelectedView = v;
                    mSelectedView.setTag(product);
                    // The tapped view is tagged with its product, and the dialog opens at the
                    // count parsed from that product's number string.
                    showAddSubView(Integer.valueOf(product.getNumber()));
                }
            }
		}
	};

}
