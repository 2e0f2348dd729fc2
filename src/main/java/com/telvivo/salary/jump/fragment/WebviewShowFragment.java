/*
 * Hosts a WebView that shows either a remote page or an HTML fragment taken from the fragment
 * arguments. The two factories fill different argument keys, and onCreate reads all of them back.
 * initView configures the WebView, exposes JSHook to page scripts and loads the URL if one was
 * given. loadData renders the HTML fragment if one is present. respBannerInfo uses webView, so it
 * works only after initView has assigned it.
 */
package com.telvivo.salary.jump.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.salary.jump.R;

public class WebviewShowFragment extends BaseFragment{

    private WebView webView;

    private String info;

    private String url;

    private String bannerID;

    /**
     * Page scripts reach these methods through the object registered as "hello".
     * JavascriptInterface methods run off the main thread, so each one posts its UI work to the UI
     * thread.
     */
    public class JSHook {
        @JavascriptInterface
        public void completeFn() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Lets the page close the hosting activity.
                    getActivity().finish();
                }
            });
        }

        @JavascriptInterface
        public void showAndroid(){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("showAndroid");
                    // Shows a toast and replaces the activity's toolbar title.
                    getBaseActivity().setToolBarTitle("改变标题showAndroid");
                }
            });
        }

    }

    /**
     * Stores the HTML body under "info" and the id under "bannerID"; no URL is set, so initView
     * loads nothing and loadData renders the HTML.
     */
    public static WebviewShowFragment newInstance(String id, String info){
        WebviewShowFragment fragment = new WebviewShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("info",info);
        bundle.putString("bannerID",id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the URL; with "info" absent, loadData renders nothing.
     */
    public static WebviewShowFragment newInstanceForUrl(String url){
        WebviewShowFragment fragment = new WebviewShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, all three fields stay null and the view stays empty.
        if(arguments != null){
            info = arguments.getString("info");
            url = arguments.getString("url");
            bannerID = arguments.getString("bannerID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview_common,container,false);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView(View view) {
        webView  = view.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // The page is laid out in a single column to fit the screen width, and JavaScript must be
        // on for JSHook and the page scripts to work.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);

        //支持放大缩小
        settings.setSupportZoom(true);
        //不显示放大缩小图标
        settings.setBuiltInZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        settings.setDefaultTextEncodingName("utf-8");
          /*设置缓存的使用*/
        settings.setAppCacheEnabled(true);/*启动app的缓存*/
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);/*根据cache-control来对缓存进行设置*/
        settings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.addJavascriptInterface(new JSHook(),"hello");

        webView.setWebViewClient(new WebViewClient() {
            // Both overloads return false, so any link the page follows loads inside this WebView
            // instead of an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        // An empty or null URL is skipped; TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
    }



    @Override
    public void loadData() {
        // HTML passed through newInstance is rendered only when non-empty.
        if (!TextUtils.isEmpty(info)){
            respBannerInfo(info);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
    }

    public void respBannerInfo(String info){
        // The wrapper hides horizontal overflow and limits every image to the page width, centred
        // on its own line.
        String header = "<div style='overflow-x: hidden;width: 100%'><style>img{max-width:100%;display:block;margin:0 auto;}</style>";
        String bottom = "</div>";
        info = header + info + bottom;
        // With a null base URL the HTML is loaded as UTF-8 text/html, and no history URL is
        // recorded.
        webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
    }

}
