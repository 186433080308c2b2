/*
 * Hosts the feedback page, which collects text, submits it, and reports the outcome. Building the
 * page inflates the layout and opens the keyboard. It also starts page statistics, which onClose
 * ends. The commit button is enabled only while the input is non-empty. A commit checks the
 * network and blocks a second submit while the loading dialog shows. The result callback picks a
 * tip dialog or a toast from the return code and records that code. Dismissing the dialog after a
 * success code leaves the page. Leaving either calls the site's onBack or notifies the slider
 * listener, depending on fromSlider.
 */
package com.elnenor.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.update.ApiResult;
import app.update.UpdateRequest;

import cn.garmevio.cloudalbumlibs.utils.NetWorkUtils;
import cn.garmevio.tianutils.ShareData;

import com.elnenor.account.SlideClosePage;
import com.elnenor.account.util.ThirdPartyLoginManager;
import com.elnenor.album.ui.TipDialog;
import com.elnenor.setting.site.SettingSuggestPageSite;
import com.elnenor.strategy.ResultCallback;
import com.elnenor.utils.ResourceCompat;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtil;
import com.baidu.mobstat.StatService;

import java.util.HashMap;
import com.elnenor.mancamera2017.R;

/**
 * 设置-意见反馈页面
 */

public class SettingSuggestPage extends SlideClosePage implements View.OnClickListener
{

	/**
	 * Stored separately from the base class, because showDialog casts it to Activity.
	 */
	private Context context;
	private EditText inputEdit;
	private TextView commitButton;
	private FrameLayout backArea;
	private SettingSuggestPageSite suggestSite;
	/**
	 * True when the page is shown inside a slider. Exits then go to sliderBackListener instead of
	 * suggestSite.
	 */
	private boolean fromSlider;
	private SettingPage.PageDataListener sliderBackListener;
	/**
	 * Created on the constructing thread and passed to the feedback request along with
	 * commitCallback.
	 */
	private Handler handler = new Handler();
	/**
	 * Set in onClose so a late server reply opens no dialog on a closed page.
	 */
	private boolean closed;
	/**
	 * Return code of the last reply, kept until its dialog is dismissed. -1 means there is none
	 * pending.
	 */
	private int commitResult = -1;


	/**
	 * Leaves suggestSite null, so a page built this way must be put in slider mode before it can
	 * exit.
	 */
	public SettingSuggestPage(Context context)
	{
		super(context, null);
		this.context = context;
		initLayout();
	}

	public SettingSuggestPage(Context context, SettingSuggestPageSite site)
	{
		this(context);
		suggestSite = site;
	}

	private void initLayout()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.ui_setting_suggest_page, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// On notched screens the content is pushed down by the status bar height plus an adapted
		// 32.
		if(ShareData.m_HasNotch) params.topMargin = ShareData.m_realStatusBarHeight + ScreenAdapter.adaptWidth1920(32);
		addView(view, params);
		bindViews(view);
		StatService.onPageStart(context, getResources().getResourceEntryName(R.integer.setting_suggest_page));
	}

	private void bindViews(View view)
	{
		backArea = (FrameLayout)view.findViewById(R.id.suggest_back_area);
		backArea.setOnTouchListener(touchListener);
		commitButton = (TextView)view.findViewById(R.id.suggest_commit_button);
		commitButton.setOnTouchListener(touchListener);
		inputEdit = view.findViewById(R.id.suggest_input_edit);
		// The button starts disabled because the input starts empty.
		setCommitStatus(false);
		inputEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{

			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				if(editable.length() > 0)
				{
					setCommitStatus(true);
				}
				else
				{
					setCommitStatus(false);
				}
			}
		});
		// The keyboard opens as soon as the views are bound.
		showKeyboard();
	}

	private void exitPage()
	{
		// The keyboard is hidden before leaving, so it does not stay open over the previous page.
		hideKeyboard();
		StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.ui20_setting_suggest_back_click)), getResources().getResourceEntryName(R.integer.ui20_setting_suggest_back_click));
		if(!fromSlider)
		{
			suggestSite.onBack(null);
		}
		else
		{
			if(sliderBackListener != null)
			{
				sliderBackListener.onDataLoaded(null);
			}
		}
	}

	private void commitSuggestion()
	{
		if(!NetWorkUtils.isNetworkConnected(context))
		{
			ToastUtil.showToast(context, context.getString(R.string.no_internet));
			return;
		}

		// A loading dialog that is already showing means a request is in flight, so repeated taps
		// send nothing.
		if(ThirdPartyLoginManager.isLoadingShowing())
			return;

		ThirdPartyLoginManager.showLoading(context, context.getString(R.string.have_requested_recommendations_please_wait), null);

		String desp = inputEdit.getText().toString();
		// The commit button is disabled while the input is empty, so this is normally true.
		if(!TextUtils.isEmpty(desp))
		{
			StatService.onEvent(context, String.valueOf(getResources().getInteger(R.integer.ui20_setting_suggest_commit_click)), getResources().getResourceEntryName(R.integer.ui20_setting_suggest_commit_click));
			UpdateRequest.submitFeedbackAsync(context, null, desp, handler, commitCallback);
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	private void setCommitStatus(boolean enable)
	{
		if(enable)
		{
			// Enabled state uses a fixed blue; the disabled state below takes the grey from
			// resources.
			commitButton.setTextColor(Color.parseColor("#196EFF"));
			commitButton.setEnabled(true);
			commitButton.setClickable(true);
		}
		else
		{
			commitButton.setTextColor(ResourceCompat.getColor(context, R.color.setting_grey_color));
			commitButton.setEnabled(false);
			commitButton.setEnabled(false);
		}
	}

	@Override
	public void SetData(HashMap<String, Object> params)
	{

	}

	@Override
	protected void onSlideClose()
	{
		exitPage();
	}

	public void hideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Checks whether the input method is active before hiding the soft keyboard.
		if(imm.isActive())
		{
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
	}

	public void showKeyboard()
	{
		inputEdit.requestFocus();
		//显示软键盘窗口
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard rather than forcing it open, so the outcome depends on its
		// current state.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onBack()
	{
		exitPage();
	}

	@Override
	public void onClose()
	{
		super.onClose();
		StatService.onPageEnd(context, getResources().getResourceEntryName(R.integer.setting_suggest_page));
		// Marks the page as closed for showDialog after the stats call.
		closed = true;
	}

	/**
	 * Acts only on release, choosing the action by the id of the touched view.
	 */
	private ScaleTouchListener touchListener = new ScaleTouchListener()
	{
		@Override
		public void onRelease(View view, MotionEvent event)
		{
			int id = view.getId();
			if(id == R.id.suggest_back_area)
			{
				exitPage();
			}
			else if(id == R.id.suggest_commit_button)
			{
				commitSuggestion();
			}
		}

		@Override
		public void onMove(View view, MotionEvent event)
		{

		}

		@Override
		public void onCancel(View view, MotionEvent event)
		{

		}

		@Override
		public void onPress(View view, MotionEvent event)
		{

		}
	};

	private ResultCallback<ApiResult> commitCallback = new ResultCallback<ApiResult>()
	{
		@Override
		public void onResult(ApiResult apiResult)
		{
			// The loading dialog is dismissed before the reply is examined, so a null reply just
			// ends the wait silently.
			if(ThirdPartyLoginManager.isLoadingShowing())
				ThirdPartyLoginManager.dismissLoading();
			if(apiResult != null)
			{
				commitResult = apiResult.retCode;
				// 0 shows tip type 5. 10001 and 10002 both show tip type 6. Any other code shows
				// the server's message as a toast.
				switch(apiResult.retCode)
				{
					case 0:
					{
						//提交成功
						showDialog(5);
						break;
					}
					case 10001:
					{
						showDialog(6);
						break;
					}
					case 10002:
					{
						showDialog(6);
						break;
					}
					default:
					{
						ToastUtil.showToast(context, apiResult.retMsg);
						break;
					}
				}

			}
		}
	};


	/**
	 * Skipped after onClose. The stored context must be an Activity, or the cast fails.
	 */
	private void showDialog(int type)
	{
		if(closed)
			return;

		TipDialog dialog = TipDialog.createTip((Activity)context, type);
		dialog.setDlgListener(dialogListener);
		dialog.show();
	}

	private TipDialog.TipDialogListener dialogListener = new TipDialog.TipDialogListener()
	{
		@Override
		public void onShow()
		{

		}

		@Override
		public void onDismiss()
		{
			// Only a dismissed dialog for code 0 leaves the page. Other codes keep it open for
			// editing, and the code is then cleared.
			if(commitResult == 0)
			{
				exitPage();
			}
			commitResult = -1;
		}

		@Override
		public void onResult(boolean isRevert)
		{

		}
	};

	/**
	 * Must be called before the page can exit, because it decides whether exits go to the site or
	 * to the slider listener.
	 */
	public void setIsFromSlider(boolean isFromSlider)
	{
		this.fromSlider = isFromSlider;
	}

	public void setSliderBackListener(SettingPage.PageDataListener listener)
	{
		sliderBackListener = listener;
	}
}
