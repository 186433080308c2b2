package com.elnenor.album;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the test phone's WebView engine (a device): as a phone does, loadUrl of an http(s)
 * page (and reload) fetches it, an app host through the setting that points it at this machine
 * (local.backend.AppHosts), and tells the page's clients on the main looper: onPageStarted and
 * progress at once, then for an answer onPageFinished after progress 100; an HTTP error status
 * (>= 400) is told with onReceivedHttpError, as a phone does, and the server's page still loads;
 * a server that can't be reached is told with onReceivedError for the main frame. Nothing is
 * drawn. Register it in a test's @Config shadows.
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView
{
	@RealObject
	private WebView view;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The load going on: a later loadUrl replaces it, as on a phone. */
	private int load;

	@Implementation
	@Override
	protected void loadUrl(String url)
	{
		loadUrl(url, null);
	}

	@Implementation
	@Override
	protected void loadUrl(String url, Map<String, String> headers)
	{
		super.loadUrl(url, headers);
		fetch(url, headers);
	}

	@Implementation
	@Override
	protected void reload()
	{
		super.reload();
		fetch(getLastLoadedUrl(), getLastAdditionalHttpHeaders());
	}

	private void fetch(final String url, final Map<String, String> headers)
	{
		if(url == null || !url.matches("(?i)https?://.*"))
		{
			return;
		}
		final int id = ++load;
		main.post(() -> {
			if(id != load) return;
			if(getWebViewClient() != null) getWebViewClient().onPageStarted(view, url, null);
			progress(10);
		});
		new Thread(() -> {
			int status = 0;
			String type = "text/html";
			IOException failed = null;
			try
			{
				HttpURLConnection c = (HttpURLConnection)new URL(local.backend.AppHosts.url(url)).openConnection();
				c.setConnectTimeout(5000);
				c.setReadTimeout(10000);
				if(headers != null) headers.forEach(c::setRequestProperty);
				status = c.getResponseCode();
				if(c.getContentType() != null) type = c.getContentType();
				try(InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream())
				{
					if(in != null) in.readAllBytes();
				}
			}
			catch(IOException e)
			{
				failed = e;
			}
			final int answer = status;
			final String mime = type.split(";")[0].trim();
			final IOException error = failed;
			main.post(() -> finish(id, url, headers, answer, mime, error));
		}, "PhoneWebView").start();
	}

	private void finish(int id, String url, Map<String, String> headers, int status, String mime, IOException failed)
	{
		if(id != load) return;
		WebViewClient client = getWebViewClient();
		WebResourceRequest request = mainFrame(url, headers);
		if(client != null && failed != null)
		{
			int code = failed instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP
					: failed instanceof ConnectException ? WebViewClient.ERROR_CONNECT
					: failed instanceof SocketTimeoutException ? WebViewClient.ERROR_TIMEOUT : WebViewClient.ERROR_UNKNOWN;
			client.onReceivedError(view, request, new WebResourceError()
			{
				@Override
				public int getErrorCode()
				{
					return code;
				}

				@Override
				public CharSequence getDescription()
				{
					return code == WebViewClient.ERROR_HOST_LOOKUP ? "net::ERR_NAME_NOT_RESOLVED"
							: code == WebViewClient.ERROR_CONNECT ? "net::ERR_CONNECTION_REFUSED"
							: code == WebViewClient.ERROR_TIMEOUT ? "net::ERR_TIMED_OUT" : "net::ERR_FAILED";
				}
			});
		}
		else if(client != null && status >= 400)
		{
			client.onReceivedHttpError(view, request, new WebResourceResponse(mime, "UTF-8", status, "Error " + status,
					Collections.emptyMap(), new ByteArrayInputStream(new byte[0])));
		}
		progress(100);
		if(client != null) client.onPageFinished(view, url);
	}

	private void progress(int value)
	{
		WebChromeClient chrome = getWebChromeClient();
		if(chrome != null) chrome.onProgressChanged(view, value);
	}

	private static WebResourceRequest mainFrame(final String url, final Map<String, String> headers)
	{
		return new WebResourceRequest()
		{
			@Override
			public Uri getUrl()
			{
				return Uri.parse(url);
			}

			@Override
			public boolean isForMainFrame()
			{
				return true;
			}

			@Override
			public boolean isRedirect()
			{
				return false;
			}

			@Override
			public boolean hasGesture()
			{
				return false;
			}

			@Override
			public String getMethod()
			{
				return "GET";
			}

			@Override
			public Map<String, String> getRequestHeaders()
			{
				return headers == null ? new HashMap<>() : headers;
			}
		};
	}
}
