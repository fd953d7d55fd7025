/*
 * Hosts one web page inside the app. onCreate reads the target URL, title and share flag from the
 * launching intent, getData normalizes the URL, and setData configures the WebView and loads it.
 * Each link the page follows passes through the WebViewClient, which either loads it again in this
 * view (keeping the url field current) or hands it to skipWebActivity, and records payment results
 * from callback URLs in PayDialog. Pages call back through the AndroidWebJs bridge, whose calls
 * are posted to handler so share data is parsed on the thread that created the activity. When the
 * starting URL is a payment page, every exit route asks whether the payment succeeded before
 * closing.
 */
package com.nordaza.code.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordaza.beijing.R;
import com.nordaza.code.activity.pay.PayDialog;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.WebH5Model;
import com.nordaza.code.net.Token;
import com.nordaza.code.service.SchemeDataMsg;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nordaza.code.util.StringUtil;
import com.nordaza.code.widget.UIDialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {

    /**
     * Intent extra keys read in getData; WEB_URL may arrive URL-encoded and is decoded once, and
     * WEB_SHARE defaults to true when the extra is absent.
     */
    public static final String TITLE = "title";
    public static final String WEB_URL = "web_url";// 获取的URL
    public static final String WEB_IMG = "web_img";
    public static final String WEB_SHARE = "web_share";// 是否显示分享按钮
    public static final String WEB_ENTRY = "web_entry";

    /**
     * Codes the bridge methods put in Message.what so handleMessage can tell which call arrived.
     */
    private final int WEBJS_TITLE = 1;
    private final int WEBJS_SHARE = 2;
    private final int WEBJS_SHARE_SHOW = 3;
    private final int WEBJS_SHARE_OBJ = 4;

    /**
     * Holds the page currently shown: set from the intent, then overwritten by each navigation
     * that shouldOverrideUrlLoading loads in place.
     */
    private String title = "";
    private String url = "";
    private String webImg = "";
    private boolean showShare = false;

    /**
     * Set once in getData from the starting URL; later navigation never clears it, so a page
     * opened for payment keeps the exit dialog for the activity's whole life.
     */
    private boolean isAliPay = false;

    private WebView wb_act_web;
    /**
     * Guards onPageFinished so the page's own title replaces the header at most once.
     */
    private boolean bTitleShow = false;

    // 处理网页通过 js 接口发来的消息
    private Handler handler = new Handler() {

        // The handler is built as a field on the thread that constructs the activity, so messages
        // sent from the bridge thread are handled there; each bridge method stores its argument in
        // a field before sending, and this reads that field back.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WEBJS_TITLE: {
                    break;
                }
                case WEBJS_SHARE: {
                    // The literal text "undefined" is treated like an empty string, so nothing is
                    // parsed and webH5Entity keeps its previous value.
                    if (!CheckUtil.isEmpty(shareTextJson) && shareTextJson.compareTo("undefined") != 0) {
                        webH5Entity = WebH5Model.getData(shareTextJson);
                    }
                    break;
                }
                case WEBJS_SHARE_SHOW: {
                    break;
                }
                case WEBJS_SHARE_OBJ: {
                    if (!CheckUtil.isEmpty(shareTextJsonObj)) {
                        // Parsed through its string form, so both share routes end up in
                        // webH5Entity by way of WebH5Model.getData.
                        webH5Entity = WebH5Model.getData(shareTextJsonObj.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private WebH5Model webH5Entity = null;
    private String handlerTitle = "";
    private String shareTextJson = "";
    private JSONObject shareTextJsonObj = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        wb_act_web = (WebView) findViewById(R.id.wb_act_web);
        getData();
    }

    /**
     * Only reached when isAliPay is true. The OK button closes the activity only if PayDialog
     * already holds a success status, which shouldOverrideUrlLoading sets from the callback URL's
     * result parameter; otherwise the activity stays open. Cancel always closes.
     */
    private void showPayStatusDialog () {
        UIDialogUtil.getInstance().startDefaultDialogPay(WebActivity.this, "支付状态", "是否支付成功", null, "支付成功", "放弃支付", new UIDialogUtil.DialogListener() {
            @Override
            public void clickOk(String idOrName) {
                //支付成功的确认
                if (PayDialog.getInstance().isPayALipayStatus ()) {
                    finish();
                }
            }

            @Override
            public void clickCancel() {
                finish();
            }
        });
    }

    /**
     * Single exit check shared by the header back button, onBackPressed and the back key: a
     * payment page asks first, any other page closes at once.
     */
    private void onFinishDialog () {
        if (isAliPay) {
            showPayStatusDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isAliPay) {
            onFinishDialog();
        }
        else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is acted on. For a payment page the event is
        // consumed, so the default back handling cannot close the activity behind the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isAliPay) {
                onFinishDialog();
                return true;
            }
            else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initHeader() {
        showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open soft keyboard before running the exit check.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                onFinishDialog();
            }
        });
    }

    private void getData () {
        String reqUrl = getIntent().getStringExtra(WEB_URL);
        if (!TextUtils.isEmpty(reqUrl)) {
            try {
                url = URLDecoder.decode(reqUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                url = reqUrl;
            }
        }
        Log.d("request_url", url);
        // Without a TITLE extra the app name is shown; onPageFinished later swaps it for the page
        // title because it compares against the app name.
        title = getIntent().getStringExtra(TITLE);
        showShare = getIntent().getBooleanExtra(WEB_SHARE, true);
        webImg = getIntent().getStringExtra(WEB_IMG);
        if (CheckUtil.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        showTitle(title);
        bTitleShow = false;

        if (CheckUtil.isEmpty(url)) {
            url = "http://www.listen-app.example/";
        }

        // Only URLs containing "/ktsweb/" are rewritten by Token.getWebPubInfo, and the payment
        // test below runs on the rewritten value.
        if (url.indexOf("/ktsweb/") >= 0) {
            url = Token.getInstance().getWebPubInfo(url);
        }

        if (url.indexOf("pay/alipay") >= 0) {
            isAliPay = true;
        }

        setData();
    }

    /**
     * Runs once from getData; the settings, client and bridge are all set before the first loadUrl
     * so they apply from the first page.
     */
    private void setData () {
        Log.d("setWidgetState", "获取的url是:" + url);
        if (!StringUtil.isEmpty(url)) {
            wb_act_web.setHorizontalScrollBarEnabled(false);//水平不显示
            wb_act_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在页面上

            WebSettings webSettings = wb_act_web.getSettings();
            // 启用支持javascript
            webSettings.setJavaScriptEnabled(true);
            //是否允许页面加载窗口
            webSettings.setSupportMultipleWindows(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//UI自适应
            webSettings.setDomStorageEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Prefixes the default user agent with "ktsCustomerApp" so pages can detect they run
            // inside this app.
            webSettings.setUserAgentString("ktsCustomerApp" + webSettings.getUserAgentString());
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true); //设置可以访问文件
            webSettings.setSupportZoom(true); //支持缩放页面
            webSettings.setBuiltInZoomControls(true); //显示webview放大缩小图示
            // Every load goes to the network instead of using cached copies.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setDatabaseEnabled(true);

            // 下载链接交给外部应用打开
            wb_act_web.setDownloadListener(new HWebViewDownLoadListener());
            wb_act_web.setWebChromeClient(new WebChromeClient());// 添加客户端支持

            // Exposes AndroidWebJs to page scripts as window.ktsApp; only its @JavascriptInterface
            // methods can be called.
            wb_act_web.addJavascriptInterface(new AndroidWebJs(), "ktsApp");

            Log.d("getUserAgentString ", " .getSettings().getUserAgentString():" + wb_act_web.getSettings().getUserAgentString());
            wb_act_web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebView.HitTestResult hit = view.getHitTestResult();
                    if (!CheckUtil.isEmpty(url)) {
                        if (url.indexOf("sharekutingshuo://") >= 0) {
                            skipWebActivity(0, true, getString(R.string.app_name), url, "");
                        }
                        else {
                            if (!CheckUtil.isEmpty(hit)) {
                                // This test must precede the broader host test below, since the
                                // first callback pattern also matches it and the result would then
                                // go unrecorded. Example: a callback ending
                                // "?result=success&trade_no=42" stores status true and trade code
                                // "42"; any other result stores false.
                                if (url.indexOf("listen-app.example/alipay/callback") >= 0
                                        || url.indexOf("edu-app.example/pay/callback") >= 0 ) {
                                    //支付成功的确认
                                    if (url.indexOf("result=success") >= 0) {
                                        PayDialog.getInstance().setPayALipayStatus(true);
                                    }
                                    else {
                                        PayDialog.getInstance().setPayALipayStatus(false);
                                    }

                                    SchemeDataMsg schemeDataMsg = new SchemeDataMsg();
                                    schemeDataMsg.getUrlMsg(url);
                                    PayDialog.getInstance().setPayTracode(schemeDataMsg.getMapKeyMsg("trade_no"));

                                    WebActivity.this.url = url;
                                    view.loadUrl(url);
                                    return true;
                                }
                                else if (url.indexOf("alipay.com") >= 0
                                        || url.indexOf("listen-app.example") >= 0
                                        || url.indexOf("edu-app.example/pay/") >= 0 //线上支付
                                        ) {
                                    WebActivity.this.url = url;
                                    view.loadUrl(url);
                                    return true;
                                }
                                else if (hit.getType() == WebView.HitTestResult.ANCHOR_TYPE
                                        || hit.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                                        || hit.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE
                                        || hit.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                                    skipWebActivity(0, true, getString(R.string.app_name), url, "");
                                    return true;
                                }
                                else if (url.indexOf("/nordaza/") >= 0
                                        && hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE
                                        && CheckUtil.isEmpty(hit.getExtra())) {
                                    skipWebActivity(0, true, getString(R.string.app_name), url, "");
                                    return true;
                                }
                                else if (hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE
                                        && CheckUtil.isEmpty(hit.getExtra())) {
                                    WebActivity.this.url = url;
                                    view.loadUrl(url);
                                    return true;
                                }
                            }
                            // Reached when the hit test is empty or no branch above returned. A
                            // hit with an extra gets the URL rewritten by Token.getWebPubInfo and
                            // loaded here; everything else goes to skipWebActivity. The scheme
                            // test always passes here because scheme URLs were handled first.
                            if (!CheckUtil.isEmpty(hit) && !CheckUtil.isEmpty(hit.getExtra())
                                    && url.indexOf("sharekutingshuo://") < 0) {
                                WebActivity.this.url = Token.getInstance().getWebPubInfo(url);
                                view.loadUrl(WebActivity.this.url);
                            } else {
                                skipWebActivity(0, true, getString(R.string.app_name), url, "");
                            }
                        }
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                // 加载完成时关闭进度条并按网页标题更新标题
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    closeProgressBar();
                    String strTitle = view.getTitle();
                    if (CheckUtil.isEmpty(strTitle)) {
                        strTitle = getString(R.string.app_name);
                    }
                    // Example: launched without TITLE, title is the app name; a finished page
                    // titled "News" sets the header to "News" and bTitleShow, so later pages keep
                    // "News". A title from the intent that differs from the app name is never
                    // replaced.
                    if (!bTitleShow) {
                        if (CheckUtil.isEmpty(title)) {
                            title = strTitle;
                            showTitle(title);
                            bTitleShow = true;
                        } else if (title.compareTo(getString(R.string.app_name)) == 0) {
                            title = strTitle;
                            showTitle(title);
                            bTitleShow = true;
                        }
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Load and SSL errors are only logged here; anything further is left to the
                    // base WebViewClient.
                    Log.d("error", "" + view + ":" + errorCode + ";:" + description + ":" + failingUrl);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    Log.d("error", "" + error);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }
            });
            wb_act_web.loadUrl(url);
        }
    }

    private class HWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not saved by the WebView: the URL goes to whatever app handles
            // ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    // html5与app交互
    public class AndroidWebJs {

        /**
         * The calling page receives null.
         */
        @JavascriptInterface
        public String webStringToHtml() {
            return null;
        }

        /**
         * Bridge calls arrive on a WebView thread, not the UI thread; each method stores its
         * argument in a field and posts a Message so the work continues in handler.
         */
        @JavascriptInterface
        public void setWebViewTitle(String title) {
            Message mes = new Message();
            mes.what = WEBJS_TITLE;
            handlerTitle = title;
            handler.sendMessage(mes);
        }

        @JavascriptInterface
        public void setAPPViewShareShow(boolean br) {
            Message mes = new Message();
            mes.what = WEBJS_SHARE_SHOW;
            // Stores the activity's current title rather than a page value; the visibility flag
            // travels in arg1 as 1 for true and 0 for false.
            handlerTitle = title;
            mes.arg1 = (br ? 1 : 0);
            handler.sendMessage(mes);
        }

        // Not offered to pages: the bridge passes no objects, so their one-argument call has to
        // reach the String overload below.
        public void setAppViewShare(JSONObject strJson) {
            Log.i("share obj " + strJson.toString());
            Message mes = new Message();
            mes.what = WEBJS_SHARE_OBJ;
            shareTextJsonObj = strJson;
            handler.sendMessage(mes);
        }

        @JavascriptInterface
        public void setAppViewShare(String strJson) {
            Log.i("share strJson " + strJson);
            Message mes = new Message();
            mes.what = WEBJS_SHARE;
            shareTextJson = strJson;
            handler.sendMessage(mes);
        }

        @JavascriptInterface
        public void setAppViewShare(String title, String url, String img) {
            Log.i("share url " + url);
        }
    }
}
