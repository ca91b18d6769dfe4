package com.privovo.cqsdk.ui.activity;

import app.framework.core.js.JsBridge;
import app.framework.core.js.JsListener;
import app.framework.core.manager.pay.PayManager;
import app.framework.core.ui.listener.SystemUiListener;
import app.framework.core.util.IdGenerator;
import app.framework.core.web.WebCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privovo.cqsdk.view.SdkWebView;

public class CqMasWebActivity extends Activity implements WebCallback {

	public SdkWebView   webView;

	public String  url;
	public float   money;
	public String  orderId;
	public String  action;
	
	public boolean needsResultCheck = false;
	public boolean isWechatPay = false;
	public boolean isOrderFlow = false;
	
	public boolean isPortrait = false;
	public boolean backEnabled = true;


	// 隐藏状态栏和导航栏
	public static void hideSystemUi(CqMasWebActivity activity) {
		activity.getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp =getWindow().getAttributes();
		// In landscape the window is full height and half the screen wide, e.g. 1920x1080 becomes
		// 960x1080. Otherwise it is a square of the screen width, e.g. 1080x1920 becomes
		// 1080x1080.
		if(display.getHeight() < display.getWidth()){
			lp.height = display.getHeight();
			lp.width  = display.getWidth() / 2;

		}else{
			lp.height = display.getWidth();
			lp.width  = display.getWidth();
		}
		// No dimming is applied, so the app behind stays fully visible beside the panel.
		lp.alpha      = 0.98f;
		lp.dimAmount  = 0f;
		this.getWindow().setAttributes(lp);
		
		this.getWindow().setGravity(Gravity.LEFT);


		//通过监听器保持状态栏和导航栏不显示
		this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
		RelativeLayout layout = new RelativeLayout(this);
		// The pre-increment of the shared counter gives each created view a fresh id.
		layout.setId(++IdGenerator.counter);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);

		layout.setLayoutParams(rp);


		Intent intent  = getIntent();
		// Orientation is read once here and not updated later. dispatchTouchEvent relies on it to
		// choose its vertical bounds.
		int orientation = getApplication().getResources().getConfiguration().orientation;
		if (orientation== Configuration.ORIENTATION_PORTRAIT) {//Configuration.ORIENTATION_PORTRAIT竖屏，Configuration.ORIENTATION_LANDSCAPE横屏
			isPortrait = true;
		}else{
			isPortrait = false;
		}

		webView = new SdkWebView(this);
		webView.setId(++IdGenerator.counter);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams (
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// action is assigned inside the condition. On a match, the web view gets zero size with a
		// 50dp top margin (150 px at density 3), so the page loads unseen and the activity runs in
		// its weixin pay mode.
		if(intent!=null&&"".equals(action=intent.getAction())){
			webViewParams = new RelativeLayout.LayoutParams (0, 0);
			webViewParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), 0, 0);
			isWechatPay = true;
		}
		webView.setLayoutParams(webViewParams);
		webView.setBackgroundColor(Color.RED);
		layout.addView(webView);
		
		webView.setBackgroundColor(0);
		
		JsBridge jsBridge = new JsBridge(this, webView);
		jsBridge.listener = new JsListener(this);
		jsBridge.host = this;
		webView.addJavascriptInterface(jsBridge, "");
		url = this.getIntent().getStringExtra("url");
		webView.loadUrl(url);
		this.setContentView(layout);

		// money defaults to 0 when the extra is missing. orderId may be null, and that value later
		// reaches checkOrder.
		if (isWechatPay || isOrderFlow) {

			money = this.getIntent().getFloatExtra("money", 0);
			orderId = this.getIntent().getStringExtra("orderId");
		}
		
		if (isWechatPay) {

			Uri uri = Uri.parse("weixin://");
			Intent wechatIntent = new Intent(Intent.ACTION_VIEW, uri);
			PackageManager pm = getApplicationContext().getPackageManager();
			
			boolean wechatInstalled = false;
			ComponentName wechatActivity = wechatIntent.resolveActivity(pm);
			if (wechatActivity != null) {
				wechatInstalled = true;
			}
			
			if (!wechatInstalled) {
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
				this.finish();
			}
		}
	}

	public void onBackPressed() {
		if(!backEnabled)
			return;
		closeWeb();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		// Only ACTION_DOWN is tested, and the event still goes on to super after closeWeb. In
		// portrait the vertical range is 0 to the web view height, while landscape starts at the
		// on-screen top oy.
		if(ev.getAction()==MotionEvent.ACTION_DOWN) {

			int[] location = new int[2];
			webView.getLocationOnScreen(location);

			int ox = location[0];
			int oy = location[1];
			// 点击位置在网页区域之外时关闭页面
			boolean outside = isPortrait
					?(ev.getX()<ox||ev.getX()>ox+webView.getWidth()||ev.getY()<0||ev.getY()>webView.getHeight())
					:(ev.getX()<ox||ev.getX()>ox+ webView.getWidth()||ev.getY()<oy||ev.getY()>oy+webView.getHeight());
			if (outside) {
				closeWeb();
			}
		}


		return super.dispatchTouchEvent(ev);
	}
	
	
	
	@Override
	public void onDestroy() {
		// The web view is hidden and removed from its parent before destroy, and the field is
		// nulled so the instance can be released.
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			ViewParent p = webView.getParent();
			if (p instanceof ViewGroup) {
				((ViewGroup)p).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		
		isWechatPay = false;
		isOrderFlow = false;
		
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page history. With no history left the default handling runs, which
		// leads to onBackPressed, and then to closeWeb when backEnabled is true.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onPause() {
		super.onPause();
		if (isWechatPay || isOrderFlow) {
			needsResultCheck = true;
		}
	}
	
	/**
	 * WebCallback events are ignored by this activity.
	 */
	@Override
	public void onEvent(String event, String param1, String param2, String param3) {
	}
	
	@Override
	public void onEvent(String event) {
	}
	
	@Override
	public void onOpen(String uid) {
	}
	
	public void onResume() {
		// Disables the transition animation on return.
		overridePendingTransition(0, 0);
		super.onResume();
		webView.onResume();
		// needsResultCheck is never cleared, so in a pay flow every later resume checks the order
		// again.
		if ((isWechatPay || isOrderFlow) && this.needsResultCheck) {
			PayManager.instance.checkOrder(this, orderId);
		}
	}
	
	@Override
	public void onClose(String response) {	
	}
	
	@Override
	public void onError(String error) {
		
	}

	
	public void onStop() {
		super.onStop();
		webView.onPause();
		if (isWechatPay || isOrderFlow) {
			needsResultCheck = true;
		}

	}

	public void closeWeb() {
		// CookieSyncManager.createInstance must run before getInstance, which throws otherwise.
		// Session cookies, the cache including disk files, and the history are all cleared before
		// finish.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		webView.clearCache(true);
		webView.clearHistory();
		finish();
	}


}
