/*
 * Shows a full-screen support web page inside an Activity. The static start methods store the
 * caller context and the log path in static fields and pass the page address in the Intent.
 * onCreate wires four navigation buttons and a waiting dialog, then initView configures the
 * WebView, adds account and role parameters from returnStringRoleMessage to the address, and loads
 * it. A WebViewClient records each page's URL in pageUrl and shows or hides the dialog, while a
 * WebChromeClient sends file-input requests to a system chooser whose answer comes back through
 * onActivityResult. Page scripts reach the JSLinker bridge, which only runs the toast, dialog or
 * log-upload commands when isSupportPage matches the current page against URL's scheme and host.
 */
package cn.obvifen.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class USWebView extends Activity implements OnClickListener {

	private static String URL = "https://sdk.support.example/api/index.php";
	private static String TITLE = "客服页";
	private static String TAG = USWebView.class.getSimpleName();

	private WebView webView;

	private Button closebtn;
	private Button backbtn;
	private Button forwardbtn;
	private Button reloadbtn;

	private Dialog dialog;
	/**
	 * Set by start and read in onCreate for the animation ids, so onCreate relies on start having
	 * run earlier in the same process.
	 */
	private static Context mContext;
	/**
	 * True from a successful start until onStop; getActiveState returns the same flag boxed.
	 */
	public static boolean isActive = false;
	public static Boolean getActiveState() {
		return isActive;
	}

	/**
	 * Holds the callback of the file input that is waiting for an answer; it is reset to null once
	 * onActivityResult has answered it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1;

	// 单参数启动方式。URL、TITLE写死在内部，外部只负责调用。
	public static void start(Context context) {
		start(context, "");
	}
	
	/**
	 * An empty uid refuses with a toast and opens nothing. Otherwise logPath is kept in the static
	 * filePath that getLogFiles later compresses and uploads.
	 */
	public static void start(Context context, String logPath){
		mContext = context;
		if ( USUserInfo.m_params.get("uid").toString().equals("") ){
			Toast.makeText(mContext, "用户名为空，功能当前不可用", Toast.LENGTH_SHORT).show();
		}
		else{
			USMakeLog.d(TAG, "start");
			isActive = true;
			filePath = logPath;
			Intent intent = new Intent();
			intent.putExtra("url", URL);
			intent.putExtra("title", TITLE);
			// NEW_TASK is required when context is not an Activity, such as an application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, USWebView.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(USResUtil.getLayoutId(this, "webus_webview"));

		overridePendingTransition(USResUtil.getAnimId(mContext, "webus_in_from_right"), USResUtil.getAnimId(mContext, "webus_out_to_right"));

		// Cancelling the waiting dialog finishes the Activity, so backing out while a page loads
		// closes the whole screen.
		dialog = USLoding.showWaitingDialog(USWebView.this, new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		closebtn = (Button) findViewById(USResUtil.getId(this, "webus_btn_close"));
		closebtn.setOnClickListener(this);

		backbtn = (Button) findViewById(USResUtil.getId(this, "webus_btn_back"));
		backbtn.setOnClickListener(this);

		forwardbtn = (Button) findViewById(USResUtil.getId(this, "webus_btn_forward"));
		forwardbtn.setOnClickListener(this);

		reloadbtn = (Button) findViewById(USResUtil.getId(this, "webus_btn_reload"));
		reloadbtn.setOnClickListener(this);

		webView = (WebView) findViewById(USResUtil.getId(this, "webus_webview_main"));

		// start always puts URL under "url", so the page loaded is URL plus the query built in
		// initView.
		homepage = this.getIntent().getStringExtra("url");

		initView();
	}

	/**
	 * pageUrl below is volatile because JavascriptInterface methods run on a WebView background
	 * thread, while onPageStarted writes it on the UI thread.
	 */
	private String homepage;
	/** 当前页面的URL；本地接口只对客服页开放 */
	private volatile String pageUrl;

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDatabaseEnabled(false);//不允许数据库
		webView.getSettings().setJavaScriptEnabled(true);//允许js代码
		webView.getSettings().setAppCacheEnabled(false);//不允许缓存
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 应用可以有缓存，但是不使用。
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Every page loaded in this WebView can call the bridge, which is why each JSLinker entry
		// checks isSupportPage first.
		webView.addJavascriptInterface(new JSLinker(), "ObvifenClientService");

		// 构造URL参数
		String EndUrl = new StringBuilder().append(homepage).append("?").append(returnStringRoleMessage()).toString();

		// The query part is whatever USHttpReq.genUrlString makes of the map from
		// returnStringRoleMessage, joined to homepage with a "?".
		webView.loadUrl(EndUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Updated on every navigation, so the bridge judges the page that is currently
				// loading rather than the first one.
				pageUrl = url;
				dialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// hide rather than dismiss keeps the dialog for the next onPageStarted; it is only
				// dismissed in onBackPressed.
				dialog.hide();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			// The three openFileChooser overloads are not overrides but callbacks that older
			// WebView versions look up by signature. Each one first answers any earlier pending
			// callback with null so that page is not left waiting.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				USMakeLog.i(TAG, "openFile Uri Callback");
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				USWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			@SuppressWarnings("rawtypes")
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				USMakeLog.i(TAG, "openFile Uri Callback has accept Type" + acceptType);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				USWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				USMakeLog.i(TAG, "openFile Uri Callback has accept Type " + acceptType + " has capture" + capture);
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
				USWebView.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}
		});
	}

	/**
	 * Both the back key and the close button end here, so USMessage.updateStatus runs on either
	 * way out.
	 */
	@Override
	public void onBackPressed() {
		finish();
		if (dialog != null) {
			dialog.dismiss();
		}
		USMessage.updateStatus();
	}

	@Override
	public void onStop(){
		super.onStop();
		isActive = false;
	}

	// 生成角色与账号信息，作为URL的参数传入
	private String returnStringRoleMessage() {
		String gameid = USUserInfo.m_params.get("gameid").toString();
		String pid = USUserInfo.m_params.get("pid").toString();
		String ditchid = USUserInfo.m_params.get("ditchid").toString();
		String serverid = USUserInfo.m_params.get("serverid").toString();
		String roleid = USUserInfo.m_params.get("roleid").toString();
		String uid = USUserInfo.m_params.get("uid").toString();
		String username = USUserInfo.m_params.get("username").toString();
		String level = USUserInfo.m_params.get("level").toString();
		String charge = USUserInfo.m_params.get("charge").toString();
		String vip = USUserInfo.m_params.get("vip").toString();
		String sdkver = USUserInfo.m_params.get("sdkver").toString();
		String cp = USUserInfo.m_params.get("cp").toString();
		String device = USUserInfo.m_params.get("device").toString();
		String systemver = USUserInfo.m_params.get("systemver").toString();
		String imei = USUserInfo.m_params.get("imei").toString();
		String mac = USUserInfo.m_params.get("mac").toString();
		String key = USUserInfo.m_params.get("key").toString();
		// Sign is the md5 of the six values joined with no separators. For example, gameid "1",
		// pid "2", ditchid "3", roleid "4", uid "5" and key "k" give md5("12345k"); key itself is
		// never sent, and serverid takes no part in the hash.
		String sign = USHttpReq.md5(gameid+pid+ditchid+roleid+uid+key);

		// A HashMap, so the order of parameters in the query follows hashing, not the order of the
		// puts.
		Map<String, String> Info = new HashMap<String, String>();

		Info.put("GameId", gameid);
		Info.put("Platform", pid);
		Info.put("DitchId", ditchid);
		Info.put("RoleId", roleid);
		Info.put("UserId", uid);
		Info.put("Sign", sign);
		if ( !(serverid.equals("")) ){
			Info.put("Area", serverid);
		}
		if ( !(username.equals("")) ){
			Info.put("UserName", username);
		}
		if ( !(level.equals("")) ){
			Info.put("UserLevel", level);
		}
		if ( !(charge.equals("")) ){
			Info.put("RechargeMoney", charge);
		}
		if ( !(vip.equals("")) ){
			Info.put("VipLevel", vip);
		}
		if ( !(sdkver.equals("")) ){
			Info.put("SdkVersion", sdkver);
		}
		if ( !(cp.equals("")) ){
			Info.put("CpId", cp);
		}
		if ( !(device.equals("")) ){
			Info.put("MobileModel", device);
		}
		if ( !(systemver.equals("")) ){
			Info.put("SystemVersion", systemver);
		}
		if ( !(imei.equals("")) ){
			Info.put("Imei", imei);
		}
		if ( !(mac.equals("")) ){
			Info.put("Mac", mac);
		}

		return USHttpReq.genUrlString(Info);
	}

	// 根据File Input调用结果取得File Uri
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes, or arriving when no file input is waiting, are ignored.
		if ((requestCode == FILECHOOSER_RESULTCODE) && (mUploadMessage != null)) {
			Uri result = null;
			if ((data != null) && (resultCode == RESULT_OK)) {
				result = data.getData();
			}
			// A cancelled chooser or one with no data still answers null, so the page can open the
			// chooser again.
			if (result == null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			} else {
				USMakeLog.i(TAG, "openFile onActivityResult" + result.toString());
				// The chosen content Uri is turned into a file path; if that fails the page gets
				// null, and otherwise a file Uri for that path. The callback is cleared in every
				// branch.
				String path = USFileUtil.getPath(this, result);
				if (TextUtils.isEmpty(path)) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				} else {
					result = Uri.fromFile(new File(path));
					USMakeLog.i(TAG, "openFile onActivityResult after parser uri:" + result.toString());
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}
		}
	}

	// button 事件处理
	@Override
	public void onClick(View v) {
		// Ids are looked up by name on each click, matching how onCreate found the buttons.
		if (v.getId() == USResUtil.getId(this, "webus_btn_close")) {
			webView.clearHistory();
			onBackPressed();
		} else if (v.getId() == USResUtil.getId(this, "webus_btn_back")) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		} else if (v.getId() == USResUtil.getId(this, "webus_btn_forward")) {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		} else if (v.getId() == USResUtil.getId(this, "webus_btn_reload")) {
			webView.reload();
		}
	}
	
	private void toastMessage(String message) {
		USMakeLog.d(TAG, "H5 will toast a message");
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * qnumber is appended to the chat URI as given. The method returns "FAIL" when no installed
	 * app handles the view intent, and "SUCCESS" otherwise.
	 */
	private String startDialog(String qnumber) {
		USMakeLog.d(TAG, "H5 will startDialog");
		String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qnumber;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			USMakeLog.e(TAG, "error: no app opens " + qqurl);
			return "FAIL";
		}
		return "SUCCESS";
	}

	// 客服页：与URL同协议（https）、同主机
	private boolean isSupportPage() {
		// Only scheme and host are compared, so any path on the support host passes. A null
		// pageUrl is parsed as "", which has no scheme, so the check returns false.
		Uri home = Uri.parse(URL);
		Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
		return home.getScheme().equals(page.getScheme()) && home.getHost().equals(page.getHost());
	}

	private static String filePath = null;
	/**
	 * Compresses filePath, then expects the result at filePath + ".gzip". A compression exception
	 * or a missing result file returns "FAIL", and a missing file also shows a toast. Otherwise
	 * the file is posted as multipart field "uploadfile", and the method returns "SUCCESS" when
	 * doRequest returns non-null.
	 */
	private String getLogFiles() {
		USMakeLog.d(TAG, "H5 will get gameLog");
		
		try {
			USGZipUtil.compress(filePath);
			USMakeLog.d(TAG, "GZip logFile done");
		} catch (Exception e) {
			e.printStackTrace();
			USMakeLog.e(TAG, "error: Log file may not exist");
			return "FAIL";
		}

		File file = new File( filePath + ".gzip" );
		if (!file.exists()) {
			Toast.makeText(USWebView.this.getApplicationContext(), "游戏日志不存在", Toast.LENGTH_SHORT).show();
			USMakeLog.e(TAG, "error: Log File Not Found");
			return "FAIL";
		} else {
			FileBody fileBody = new FileBody(file);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("uploadfile", fileBody);

			// The upload address carries its own fixed query values, not those from USUserInfo.
			String urlString = "https://sdk.support.example/api/post.php?ac=file&GameId=7890&DitchId=110110&Platform=1203";

			return USHttpReq.doRequest(urlString, multipartEntity) == null ? "FAIL" : "SUCCESS";
		}
	}
	
	public class JSLinker {
		/**
		 * Maps command names to the case numbers used by the switch statements below; any name not
		 * listed gives -1.
		 */
		private HashMap<String, Integer> instructCodes = new HashMap<String, Integer>();

		private JSLinker() {
			instructCodes.put("toastMessage", 0);
			instructCodes.put("startDialog",	1);
			instructCodes.put("getLogFiles",	2);
		}

		@JavascriptInterface
		public String ObvifenJSLinker() {
			return "Funtion Not Available";
		}

		@JavascriptInterface
		public String ObvifenJSLinker(String instruct) {
			Integer code = isSupportPage() ? instructCodes.get(instruct) : null;
			int instructCode = code == null ? -1 : code;
			String result;
			switch (instructCode) {
			case 2:
				result = getLogFiles();
				break;
			default:
				result = "Funtion Not Available";
				break;
			}
			return result;
		}

		@JavascriptInterface
		public String ObvifenJSLinker(String instruct, String msg) {
			Integer code = isSupportPage() ? instructCodes.get(instruct) : null;
			int instructCode = code == null ? -1 : code;
			String result = "Funtion Not Available";
			switch (instructCode) {
			case 0:
				toastMessage(msg);
				result = "SUCCESS";
				break;
			case 1:
				result = startDialog(msg);
				break;
			case 2:
				result = getLogFiles();
				break;
			default:
				result = "Funtion Not Available";
				break;
			}
			return result;
		}
	}
}
