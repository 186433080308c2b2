package cn.garmevio.tianutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

/**
 * A page that shows a WebView (m_webView, made by the subclass): the usual settings, links of other
 * schemes handed to the system, a full-screen video view for the page's video, and the WebView
 * destroyed when the page closes.
 */
public abstract class MyWebView extends IPage
{
	protected WebView m_webView;
	protected MyWebChromeClient m_webChromeClient;

	/** Keeps http(s) pages in the WebView; links of other schemes open in their apps. */
	public static class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if(url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))
			{
				return false;
			}
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return true;
		}
	}

	/** Shows the page's full-screen view (a video) over the WebView, which is hidden meanwhile. */
	public class MyWebChromeClient extends WebChromeClient
	{
		protected View m_customView;
		protected CustomViewCallback m_customCb;

		public MyWebChromeClient()
		{
			m_webChromeClient = this;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			if(m_customView != null)
			{
				callback.onCustomViewHidden();
				return;
			}
			m_customView = view;
			m_customCb = callback;
			addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if(m_webView != null) m_webView.setVisibility(View.GONE);
		}

		@Override
		public void onHideCustomView()
		{
			if(m_customView == null) return;
			removeView(m_customView);
			m_customView = null;
			if(m_webView != null) m_webView.setVisibility(View.VISIBLE);
			if(m_customCb != null) m_customCb.onCustomViewHidden();
			m_customCb = null;
		}

		/** A page's file input on old systems; the subclass picks the file. */
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture)
		{
			uploadFile.onReceiveValue(null);
		}
	}

	public MyWebView(Context context, BaseSite site)
	{
		super(context, site);
	}

	@SuppressWarnings("SetJavaScriptEnabled")
	protected void InitWebViewSetting(WebSettings settings)
	{
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	public void loadUrl(String url)
	{
		if(m_webView != null && url != null) m_webView.loadUrl(url);
	}

	@Override
	public void onClose()
	{
		if(m_webChromeClient != null) m_webChromeClient.onHideCustomView();
		if(m_webView != null)
		{
			m_webView.stopLoading();
			if(m_webView.getParent() instanceof ViewGroup) ((ViewGroup)m_webView.getParent()).removeView(m_webView);
			m_webView.destroy();
			m_webView = null;
		}
		super.onClose();
	}
}
