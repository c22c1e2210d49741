/*
 * Shows a web page in an embedded WebView, taking its title from the "name" extra and its address
 * from the "path" extra. The framework hooks are used in order: getExras reads both extras,
 * findView binds the views, and setListener fills the title, wires the back button and installs
 * the WebViewClient. The network callbacks are empty because the page makes no requests of its
 * own. The back key walks the page history before it leaves the screen.
 */
package com.welvatro.hsz.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hsz.BaseActivity;
import com.welvatro.hsz.R;

/**
 * 网页界面（协议等）：标题为extra "name"，地址为extra "path"
 */
public class ShowInternetPageActivity extends BaseActivity {
	private ImageButton left;
	private Button right;
	private TextView title;
	private WebView webView;
	private ProgressBar progressBar;

	private String name;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because webView and path are only assigned
		// in findView and getExras. loadUrl therefore has to come after super.onCreate.
		setContentView(R.layout.activity_showinternetpage);
		super.onCreate(savedInstanceState);
		webView.loadUrl(path);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	@Override
	protected void getExras() {
		name = mIntent.getStringExtra("name");
		path = mIntent.getStringExtra("path");
	}

	@Override
	protected void setListener() {
		title.setText(name);
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 页面在本界面内打开，加载完隐藏进度条
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps followed links inside this
				// WebView instead of handing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar is hidden after the first page finishes and is never shown again for
				// later pages.
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected boolean onKeyBack() {
		// 网页能后退时先后退
		if (webView.canGoBack()) {
			// Returning true consumes the key, so the screen only closes once the history is
			// empty.
			webView.goBack();
			return true;
		}
		return super.onKeyBack();
	}
}
