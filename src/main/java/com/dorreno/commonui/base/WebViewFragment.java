/*
 * Hosts one WebView, taken from the layout that getLayoutId names, and configures it for
 * JavaScript, zoom, DOM storage, database and cache. It then loads a URL, trying the host
 * activity's intent first and the fragment arguments second. Optional settings and the WebView's
 * own onResume/onPause go through reflection helpers that quietly skip anything the running
 * platform lacks. Link clicks can be taken over by a host activity implementing
 * UrlOverrideListener, and page titles are copied to the activity when the intent asks for it.
 */
package com.dorreno.commonui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorreno.commontools.utils.FileUtils;
import com.dorreno.commonui.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 加载web页面的基础Fragment，页面需要实现具体内容
 * 
 * Fragment loading web page, and page realize specific content.
 * 
 */
public class WebViewFragment extends BaseFragment {

	private WebView webView;

	/** 视图是否已创建 / whether the view has been created */
	private boolean pageLoaded;

	private boolean showTitle = false;

	/**
	 * Looks up a public setter with one primitive long parameter on the runtime class of the
	 * settings object and calls it; a missing method, an access failure or an exception thrown by
	 * the setter is swallowed, so the setting is simply not applied.
	 */
	private void applyLongSetting(WebSettings settings, String methodName, long value) {
		try {
			Method m = settings.getClass().getMethod(methodName, long.class);
			m.invoke(settings, value);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	private void applyStringSetting(WebSettings settings, String methodName, String value) {
		try {
			Method m = settings.getClass().getMethod(methodName, String.class);
			m.invoke(settings, value);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * getMethod needs boolean.class rather than Boolean.class to match a primitive parameter;
	 * failures are ignored as in the other two helpers.
	 */
	private void applyBooleanSetting(WebSettings settings, String methodName, boolean value) {
		try {
			Method m = settings.getClass().getMethod(methodName, boolean.class);
			m.invoke(settings, value);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * Must run after onCreateView assigns webView, because it reads that view's settings; the
	 * Context supplies the package name for the database path and the named cache directory.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(Context context) {

		WebSettings webSettings = webView.getSettings();

		// 设置支持JavaScript / Set support JavaScript
		webSettings.setJavaScriptEnabled(true);

		// 设置支持缩放页面 / Set support zoom page
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		applyBooleanSetting(webSettings, "setDisplayZoomControls", false);

		// 是否允许使用SessionStorage or localStorage / Whether use SessionStorage or localStorage storage.
		applyBooleanSetting(webSettings,"setDomStorageEnabled", true);

		// 是否允许使用database / Whether can read database info in webview or not.
		applyBooleanSetting(webSettings,"setDatabaseEnabled", true);
		applyStringSetting(webSettings,"setDatabasePath","/data/data/"+context.getPackageName()+"/databases/");

		// 缓存最大容量（8MB） / Max cache size (8 MB).
		applyLongSetting(webSettings,"setAppCacheMaxSize", 8388608L);

		// 缓存文件目录 / Set cache folder.
		applyStringSetting(webSettings,"setAppCachePath",
				FileUtils.getNamedCacheDir(context, "webview").getAbsolutePath());

		// 允许使用AppCache缓存 / support app cache.
		applyBooleanSetting(webSettings,"setAppCacheEnabled", true);

		// 设置WebViewClient和WebChromeClient触发回调 / Set WebViewClient and WebChromeClient triggered callback
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new TitleChromeClient());
	}

	/** 利用反射，尝试调用WebView某个生命周期阶段的方法 / use reflect to invoke webview lifecycle method. */
	private void invokeWebViewMethod(String methodName) {
		// The null check covers calls after onDestroy has released the WebView; the lookup expects
		// a public no-argument method on WebView.
		if (webView != null) {
			try {
				Method m = WebView.class.getMethod(methodName);
				m.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * 获取Fragment布局的资源Id，子类可重写.
	 * <p/>
	 * Layout resource id of the fragment, subtypes may override it.
	 *
	 * @return the layout file id.
	 */
	protected int getLayoutId() {
		return R.layout.frag_webview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onDestroyView does not destroy the WebView, so a view created again for the same
		// fragment first destroys the old one here.
		if (webView != null) {
			webView.destroy();
		}
		View v = inflater.inflate(getLayoutId(), null);
		webView = (WebView) v.findViewById(R.id.webview);
		pageLoaded = true;
		setupWebView(getActivity());
		return v;
	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		// Intent extras win: with no "extra.url" in the intent the arguments are tried, and with
		// neither nothing is loaded; showTitle is read only from the intent.
		Intent i = getActivity().getIntent();
		showTitle = i.getBooleanExtra("extra.webtitle", false);
		String url = i.getStringExtra("extra.url");

		if (url == null) {
			Bundle b = getArguments();
			if (b != null) {
				url = b.getString("extra.url");
			}
		}
		if (url != null)
			webView.loadUrl(url);
	}

	@Override
	public void onResume() {
		// The WebView is resumed before the fragment's own resume work, and in onPause it is
		// paused after it.
		invokeWebViewMethod("onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
	}

	@Override
	public void onDestroyView() {
		pageLoaded = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Nulling the field makes later invokeWebViewMethod calls do nothing.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();

	}

	private final class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the URL itself.
			return (getActivity() instanceof UrlOverrideListener) ? ((UrlOverrideListener) getActivity()).shouldOverrideUrl(view, url) : false;
		}

	}

	private final class TitleChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// showTitle comes from the "extra.webtitle" intent extra, which defaults to false.
			if (showTitle) {
				getActivity().setTitle(title);
			}
		}
	}
}
