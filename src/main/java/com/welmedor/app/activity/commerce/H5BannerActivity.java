/*
 * Hosts a web page given by the "params_str" URL extra, loading it through a Sonic session when
 * one can be created and directly otherwise. onCreate sets a header from the "params_title" code,
 * wires the bottom button to a share dialog and calls initWebView. initWebView checks the extras,
 * prepares the engine and session, installs the WebView clients and bridge, and starts the load.
 * The header is replaced by the page title whenever the WebView reports one or history goes back.
 * The WebViewClient callbacks and onDestroy share sonicSession, and onDestroy clears it.
 */
package com.welmedor.app.activity.commerce;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.welmedor.app.R;
import com.welmedor.app.base.BaseActivity;
import com.welmedor.app.sonic.HostSonicRuntime;
import com.welmedor.app.sonic.SonicJavaScriptInterface;
import com.welmedor.app.sonic.SonicSessionClientImpl;
import com.welmedor.app.widget.dialog.ShareInfoDialogFragment;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

public class H5BannerActivity extends BaseActivity {
    private WebView textInfo;
    private RelativeLayout btnJoinUs;
    private SonicSession sonicSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_intro);
        // Codes 1 to 7 choose a fixed header; for example, 3 gives "品牌详情". A missing extra reads
        // as -1 and, like any other unknown code, leaves the header unset until the page title
        // arrives.
        switch (getIntent().getIntExtra("params_title",-1)) {
            case 1:
                initHeadView("美妆圈详情");
                break;
            case 2:
                initHeadView("商会服务详情");
                break;
            case 3:
                initHeadView("品牌详情");
                break;
            case 4:
                initHeadView("红人详情");
                break;
            case 5:
                initHeadView("工厂详情");
                break;
            case 6:
                initHeadView("零售详情");
                break;
            case 7:
                initHeadView("研发详情");
                break;
            default:
                break;
        }
        btnJoinUs = findViewById(R.id.rl_brand_intro_bottom);
        btnJoinUs.setOnClickListener(view -> {
            ShareInfoDialogFragment shareInfo = ShareInfoDialogFragment.getInstance();
            shareInfo.show(getSupportFragmentManager(),"");
            shareInfo.setOnShareInfoClick(new ShareInfoDialogFragment.OnShareInfoCLick() {
                @Override
                public void OnAppClick() {

                }

                @Override
                public void OnWxClick() {

                }
            });
        });
        textInfo = findViewById(R.id.webview_brand_intro_info);
        initWebView();
    }

    private void initWebView(){

        // init sonic engine if necessary, or maybe u can do this when application created
        Intent intent=getIntent();
        String url=intent.getStringExtra("params_str");
        int id=intent.getIntExtra("params_id",-1);

        // Both extras are required: an empty URL or an id of -1 closes the activity before any
        // WebView setup.
        if (TextUtils.isEmpty(url)||-1==id){
            finish();
            return;
        }

        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The engine is process-wide; it is created, with a default config, only if no instance
        // exists yet.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new HostSonicRuntime(getApplication()),
                    new SonicConfig.Builder().build());
        }

        SonicSessionClientImpl sonicSessionClient=null;
        // if it's sonic mode , startup sonic session at first time
        SonicSessionConfig.Builder sessionConfigBuilder
                =new SonicSessionConfig.Builder();
        // createSession may return null, in which case sonicSessionClient stays null and the page
        // is later loaded with plain loadUrl.
        sonicSession=SonicEngine.getInstance().createSession(url,
                sessionConfigBuilder.build());
        if (null!=sonicSession){
            sonicSessionClient=new SonicSessionClientImpl();
            sonicSession.bindClient(sonicSessionClient);
        }

        textInfo.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                if (sonicSession!=null){
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(
                    WebView view,WebResourceRequest request){
                // On API 21 and above this overload is called; it forwards the URL string, so both
                // paths share one interception rule.
                return shouldInterceptRequest(view,request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(
                    WebView view,String url){
                // With a session, Sonic may serve the resource; returning null lets the WebView
                // fetch the URL itself.
                if (sonicSession!=null){
                    return (WebResourceResponse)sonicSession.getSessionClient()
                            .requestResource(url);
                }
                return null;
            }
        });
        textInfo.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                getWebTitle();
            }
        });
        WebSettings webSettings = textInfo.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // add java script interface
        textInfo.removeJavascriptInterface("searchBoxJavaBridge_");
        // The load start time is stored on the intent before that same intent is handed to the
        // JavaScript bridge.
        intent.putExtra("loadUrlTime",
                System.currentTimeMillis());
        textInfo.addJavascriptInterface(
                new SonicJavaScriptInterface(sonicSessionClient,intent),
                "sonic");

        // init webview settings
        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // webview is ready now, just tell session client to bind
        if (sonicSessionClient!=null){
            sonicSessionClient.bindWebView(textInfo);
            sonicSessionClient.clientReady();
        } else { // default mode
            // load url directly while session client is null
            textInfo.loadUrl(url);
        }
    }

    /** 获取网页标题 */
    private void getWebTitle() {
        // Reads the title from the current history entry; if there is no current item, the header
        // stays as it is.
        WebBackForwardList backForwardList = textInfo.copyBackForwardList();
        WebHistoryItem currentItem = backForwardList.getCurrentItem();
        if (currentItem != null) {
            initHeadView(currentItem.getTitle());
        }
    }

    private void onWebViewGoBack() {
        textInfo.goBack();
        getWebTitle();
    }

    /** 监听网页返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the page has history, Back walks it and refreshes the header, and super is skipped
        // so the key does not reach the activity's default back handling. Only at the first page
        // does Back fall through to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && textInfo.canGoBack()) {
            onWebViewGoBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The session is destroyed and nulled before the WebView, so the interception and
        // page-finished callbacks then see null and stop forwarding to it.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (textInfo != null) {
            textInfo.destroy();
        }
        super.onDestroy();
    }
}
