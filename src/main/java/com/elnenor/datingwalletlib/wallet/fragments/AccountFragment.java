/*
 * Shows the user's withdraw account, or an add-account entry when none exists, and routes taps to
 * phone-binding, account creation or account management screens. onCreateView reads the user id.
 * onActivityCreated shows a loading view with both panels hidden, and loadData then fetches the
 * account after a short delay, or shows a retry view when offline. The signed GET reply reveals
 * either the account panel through showAccount or the add panel. On the add-account path, onClick
 * checks phone binding before choosing ConfirmationFragmentV2, AccountEditCreateFragment or the
 * login screen.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.util.log.Logger;
import com.elnenor.datingwalletlib.frame.net.HttpManager;
import com.elnenor.datingwalletlib.frame.net.JsonCallback;
import com.elnenor.datingwalletlib.frame.net.NetworkUtil;
import com.elnenor.datingwalletlib.frame.net.UrlSigner;
import com.elnenor.datingwalletlib.frame.toast.ToastHelper;
import com.elnenor.datingwalletlib.frame.statistics.EventReporter;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.ApiUrls;
import com.elnenor.datingwalletlib.wallet.config.TrackingEvents;
import com.elnenor.datingwalletlib.wallet.config.WalletSession;
import com.elnenor.datingwalletlib.wallet.common.account.LoginLauncher;
import com.elnenor.datingwalletlib.wallet.common.home.PhoneRequest;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class AccountFragment extends HallBaseFragment implements View.OnClickListener {
	public static final String TAG = AccountFragment.class.getSimpleName();

	private WalletToolbar toolbar;
	private LinearLayout addAccountLayout;
	private FrameLayout rootLayout;
	private LinearLayout alipayAccountLayout;
	private TextView alipayText;

	private String userId;
	private String withdrawType = "ALIPAY";

	private AccountManagerFragment accountManagerFragment;
	/**
	 * Stays null until showAccount succeeds. It is handed to AccountManagerFragment when the
	 * account row is tapped.
	 */
	WalletAccountResultBean.DataBean accountData;


	protected void loadData() {
		if (NetworkUtil.isNetworkConnected(getContext())) {
			// With a network, the request starts 400 ms later on a Handler bound to the current
			// thread's Looper. Without one, the retry view re-runs initViews to restore the
			// loading state, then calls loadData again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadAccount();
				}
			}, 400);
		} else {
			showNetOffView(rootLayout);
			// 无网重新加载
			setOnNetOffClickListener(new NetOffClickListener() {
				@Override
				public void onNetOffClick() {
					initViews();
					loadData();
				}
			});
		}
	}

	//显示添加账户
	private void showAddAccount() {
		removeLoadingView(rootLayout);
		alipayAccountLayout.setVisibility(View.GONE);
		addAccountLayout.setVisibility(View.VISIBLE);
	}

	//加载账户信息
	private void loadAccount() {
		String timeStamp = String.valueOf(System.currentTimeMillis());

		// userId is included only when non-empty. The signature is computed over the map and then
		// added to it, so sign travels with the other params.
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		params.put("withdrawType", withdrawType);
		params.put("timestamp", timeStamp);
		String sign = UrlSigner.sign(params);
		params.put("sign", sign);

		try {
			HttpManager.getInstance().get(ApiUrls.findWithdrawAccountUrl, params, new JsonCallback<WalletAccountResultBean>() {

				@Override
				public void onSuccess(WalletAccountResultBean walletAccountResultBean) {
					if (walletAccountResultBean == null) return;

					int code = walletAccountResultBean.getCode();
					// Only 200 and 30003 change the view; any other code leaves the loading view
					// from initViews in place with both panels hidden.
					switch (code) {
						case 200: //成功，显示账户
							showAccount(walletAccountResultBean);
							break;
						case 30003: //显示添加账户
							showAddAccount();
							break;
					}
				}

				@Override
				public void onError(Call call, IOException e) {
					showNetOffView(rootLayout);
					alipayAccountLayout.setVisibility(View.GONE);
					addAccountLayout.setVisibility(View.GONE);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();

		loadData();

		bindListeners();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_add_count) {

			if (NetworkUtil.isNetworkConnected(getContext())) {
				EventReporter.reportClick(TrackingEvents.TRACK_L12_F01);
				// Uses the session-wide WalletSession.userId, not the userId field read in
				// onCreateView.
				checkBindPhone(WalletSession.userId);
			} else {
				ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
			}
		} else if (id == R.id.hall_toolbar_back) {
			switchFragment(new WalletSettingFragment());
			EventReporter.reportClick(TrackingEvents.TRACK_L12_F00);
		} else if (id == R.id.ll_alipay_account_wallet) {
			if (NetworkUtil.isNetworkConnected(getContext())) {
				// The manager fragment is created once and reused on later taps. Each tap
				// refreshes its blurred background and, once loaded, its account data.
				if (accountManagerFragment == null) {
					accountManagerFragment = new AccountManagerFragment();
				}
				Bitmap bitmap = captureBlurredScreen();
				accountManagerFragment.setBackgroundBitmap(bitmap);
				if (accountData != null) {
					accountManagerFragment.setAccountData(accountData);
				}
				// Replaced into the activity container with the same 6661 value as the other
				// navigations, tagged with this class name.
				replaceFragment(R.id.fl_fragment_container, accountManagerFragment, 6661, AccountFragment.class.getSimpleName());
			} else {
				ToastHelper.showToast(getContext(), "当前网络不可用，请稍后再试");
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		userId = ((WalletActivity) getActivity()).getWalletUserId();
		rootView = inflater.inflate(R.layout.fragment_account, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		EventReporter.reportExpose(TrackingEvents.TRACK_L12);
	}

	protected void bindListeners() {
		addAccountLayout.setOnClickListener(this);
		toolbar.setBackImageClick(this);
		alipayAccountLayout.setOnClickListener(this);
	}

	/**
	 * Called on creation and again from the retry handler. Each call re-shows the loading view and
	 * hides both panels until a reply arrives.
	 */
	protected void initViews() {
		toolbar = (WalletToolbar) rootView.findViewById(R.id.wallet_tool_bar);
		toolbar.setTitle("提现账号");

		addAccountLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_count);
		alipayAccountLayout = (LinearLayout) rootView.findViewById(R.id.ll_alipay_account_wallet);
		alipayText = (TextView) rootView.findViewById(R.id.tv_alipay);
		rootLayout = (FrameLayout) rootView.findViewById(R.id.fl_root_account_wallet);
		showLoadingView(rootLayout);
		addAccountLayout.setVisibility(View.GONE);
		alipayAccountLayout.setVisibility(View.GONE);
	}

	//检查是否绑定电话
	private void checkBindPhone(String userId) {
		// An empty id does nothing. With a bound phone and WalletSession.hasBoundPhone set,
		// AccountEditCreateFragment opens directly with ConfirmationFragmentV2 as its source, so
		// its back button pops. With a bound phone but the flag unset, ConfirmationFragmentV2
		// opens first with this class as source. An unbound phone starts the login screen for a
		// result with request value 1.
		if (!TextUtils.isEmpty(userId)) {
			PhoneRequest.fetchPhone(userId, new PhoneRequest.PhoneCallback() {
				@Override
				public void onPhone(boolean isBindPhone, String phone) {
					Logger.info(TAG, "isBindPhone: " + isBindPhone + " 电话号码  :" + phone);
					if (isBindPhone) {
						if (WalletSession.hasBoundPhone) {
							HallBaseFragment fragment = new AccountEditCreateFragment();
							fragment.setPreviousFragmentName(ConfirmationFragmentV2.class.getSimpleName());
							replaceFragment(R.id.fl_fragment_container, fragment, 6661, "accountEditCreateFragment");
						} else {
							HallBaseFragment fragment = new ConfirmationFragmentV2();
							fragment.setPreviousFragmentName(AccountFragment.class.getSimpleName());
							replaceFragment(R.id.fl_fragment_container, fragment, 6661, "ConfirmationFragmentV2");
						}
					} else {
						new LoginLauncher().launchLoginForResult(getActivity(), 1, WalletSession.userId);
					}
				}
			});
		}
	}

	//显示账户信息
	private void showAccount(WalletAccountResultBean walletAccountResultBean) {
		// Missing data or a non-success flag leaves the view unchanged.
		if (walletAccountResultBean == null
				|| walletAccountResultBean.getData() == null
				|| !walletAccountResultBean.isSuccess()) return;

		accountData = walletAccountResultBean.getData();

		// An empty withdraw account is treated like code 30003 and shows the add panel.
		String alipay = walletAccountResultBean.getData().getWithdrawAccount();
		//加载支付宝账户信息
		if (!TextUtils.isEmpty(alipay)) {
			alipayText.setText(alipay);

			removeLoadingView(rootLayout);
			addAccountLayout.setVisibility(View.GONE);
			alipayAccountLayout.setVisibility(View.VISIBLE);
		} else {
			//加载账户添加模块
			showAddAccount();
		}
	}
}
