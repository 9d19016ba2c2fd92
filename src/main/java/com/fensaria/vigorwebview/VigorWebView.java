/*
 * Hosts a web page in a title-less Dialog sized as a fraction of the screen, with a close button
 * and a loading view stacked over a WebViewElement. The constructor reads the screen size, creates
 * the WebViewElement and its two overlay views, and calls seDialogViewSize, which builds the
 * dialog through addView() and sizes this layout. Only then is m_bInitialized set, and each public
 * method except onActivityResult checks it first. Failed checks are reported to
 * General.checkLogger and General.ErrorCallback, with code "15" for an uninitialized view and "10"
 * for other problems. A static VigorTimer is shared by all instances and shows a timeout alert
 * when it fires.
 */
package com.fensaria.vigorwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.VigorTimer;

import java.io.UnsupportedEncodingException;

public class VigorWebView extends RelativeLayout {
    /**
     * Tag for both General.log and Log.i output from this class.
     */
    private static String TAG = "VigorWebActivity";
    /**
     * Created in addView(), so it stays null until seDialogViewSize has run; hideView and
     * removeView report code "10" while it is null.
     */
    protected Dialog VigorWebViewDialog;
    /**
     * Main activity from General, used to read display metrics and to ask csWeb whether the
     * navigation bar is hidden.
     */
    private Activity csActivity = null;
    private Context csContext = null;
    public WebViewElement csWeb;
    private RelativeLayout csCloseButtonLayout;
    /**
     * Static, so every instance shares one timer; each new view cancels the previous one and
     * installs its own.
     */
    protected static VigorTimer   csWebTimer;
    private android.view.View csLoadingView;
    private VigorWebView csVigorWebView = null;
    /**
     * Full display size in pixels, read once in the constructor; seDialogViewSize multiplies these
     * by the percent fields to size the dialog.
     */
    float               fWidth_px                = 0;
    float               fHeight_px               = 0;
    /* ---------- Width & Height 使用的百分比 ------------ */
    /** 版面區域要使用的寬度百分比 */
    float fWidthPercent  = 0.8f;
    /** 版面區域要使用的高度百分比 */
    float fHeightPercent = 0.8f;
    /** 關閉按鈕要使用的寬度百分比 */
    float fCloseBtnWidthPercent = 1;
    /** 關閉按鈕要使用的高度百分比 */
    float fCloseBtnHeightPercent = 1;
    /** 導航列的高度 */
    int   nNavigationHeight = 0;
    /** 判斷是否已經初始化 */
    boolean m_bInitialized = false;
    @SuppressLint("NewApi")
    public VigorWebView(Context context) {
        // The application context is passed up, so this view and csWeb never hold the caller's
        // activity context.
        super(context.getApplicationContext());
        if (context == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - VigorWebView] 傳入的 Context 為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "VigorWebView - VigorWebView 傳入的 Context 為 null");
        } else {
            csActivity = General.getMainActivity();
            csContext = context.getApplicationContext();
            // The timer of an earlier view is replaced below, so its thread is ended here.
            if (csWebTimer != null)
                csWebTimer.Cancel();
            // A configured value of 0 is treated as unset, and the timer is built with 10 instead.
            if (General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME") == 0)
                csWebTimer = new VigorTimer(10, (float) 1);
            else
                csWebTimer = new VigorTimer(General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME"), (float) 1);
            // Installs the timeout alert on the timer just created; the null branch inside
            // setWebTimerListener is not taken here.
            setWebTimerListener();
            /* ---------- 取得螢幕大小 ------------------ */
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // These sizes come from the main activity's display; seDialogViewSize adds
            // nNavigationHeight to one of them when the navigation bar is hidden.
            csActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            fWidth_px = (float) displaymetrics.widthPixels;
            fHeight_px = (float) displaymetrics.heightPixels;
            /* ---------- 初始化 WebViewElement ---------- */
            if (General.g_fWebWidthPercent <= 0 || General.g_fWebHeightPercent <= 0 || General.g_fCloseBtnWidthPercent <= 0 || General.g_fCloseBtnHeightPercent <= 0) {
                Log.i(TAG, "因為有參數為 0 ，因此使用預設值");
                csWeb = new WebViewElement(csContext, this, fWidthPercent, fHeightPercent, fCloseBtnWidthPercent, fCloseBtnHeightPercent);
            } else {
                csWeb = new WebViewElement(csContext, this, General.g_fWebWidthPercent, General.g_fWebHeightPercent, General.g_fCloseBtnWidthPercent, General.g_fCloseBtnHeightPercent);
                // Only the width and height percents are copied into fields, because those two are
                // the ones seDialogViewSize reads.
                fWidthPercent = General.g_fWebWidthPercent;
                fHeightPercent = General.g_fWebHeightPercent;
            }
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
            // aborts construction before m_bInitialized is set.
            setBackgroundColor(Color.parseColor(General.g_strWebViewBackGroundColor));
            // Read before seDialogViewSize, which adds this height to one dialog dimension when
            // the navigation bar is hidden.
            nNavigationHeight = csWeb.getNavigationBarHeight();
            // The close button and loading view must exist before seDialogViewSize, because
            // addView() attaches both to this layout.
            csCloseButtonLayout = csWeb.initCloseButton();
            csLoadingView = csWeb.initLoadingView();
            csVigorWebView = this;
            // Builds the dialog and attaches this layout to it; after this the view can be hidden
            // or dismissed but starts invisible.
            seDialogViewSize();
            setVisibility(View.INVISIBLE);
            // Set last, so a constructor that stops early or takes the null-context branch leaves
            // every guarded method reporting code "15".
            m_bInitialized = true;
        }
    }
    /**
     * 建立 Dialog 並加入 WebView、關閉按鈕與載入畫面
     */
    protected void addView() {
        /* ---------- 版面顯示於最上層，並移除標題列 --------------------------- */
        VigorWebViewDialog = new Dialog(General.getMainActivity());
        // Android requires window features to be requested before content is added, so this must
        // come before addContentView in seDialogViewSize.
        VigorWebViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not cancel it; it closes only through hideView or
        // removeView.
        VigorWebViewDialog.setCanceledOnTouchOutside(false);
        // Children are added in this order so that the loading view, added last, draws above the
        // close button and the web content.
        addView(csWeb);
        addView(csCloseButtonLayout);
        addView(csLoadingView);
    }
    /**
     * 將 WebView 隱藏
     */
    public void hideView() {
        if (!m_bInitialized) {
            General.checkLogger(new LoggerMessage("[VigorWebView - hideView] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - hideView] 元件未被初始化");
        } else if (VigorWebViewDialog == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - hideView] VigorWebViewDialog 物件為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - hideView] VigorWebViewDialog 物件為空");
        } else {
            // hide() keeps the dialog for reuse, while removeView dismisses it.
            setVisibility(View.INVISIBLE);
            VigorWebViewDialog.hide();
        }
    }
    /**
     * 根據目前螢幕大小，畫出元件大小
     */
    public void seDialogViewSize() {
        // Orientation comes from this view's resources, which belong to the application context.
        // Example: a phone in landscape at 1920x1080 with a hidden navigation bar of 126 px and
        // percents 0.8 gets ((1920+126)*0.8)=1636 by (1080*0.8)=864 after the int casts.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            General.log(TAG, "[VigorWebView - seDialogViewSize] 現在是橫屏", General.LOG_TYPE.INFO);// 横屏
            // Tablets call addView() before the navigation-bar check and phones call it inside
            // each branch, but every path builds the dialog exactly once before addContentView.
            if (WebViewElement.isTablet(csContext)) {
                General.log(TAG, "平板", General.LOG_TYPE.INFO);
                addView();
                if (csWeb.isHideNavicationBar(csActivity)) {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    // On a tablet the hidden navigation bar height is added to the height in both
                    // orientations.
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (fWidth_px * fWidthPercent), (int) ((fHeight_px + nNavigationHeight) * fHeightPercent)));
                } else {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (fWidth_px * fWidthPercent), (int) (fHeight_px * fHeightPercent)));
                }
            } else {
                General.log(TAG, "[VigorWebView - seDialogViewSize] 手機", General.LOG_TYPE.INFO);
                if (csWeb.isHideNavicationBar(csActivity)) {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    addView();
                    // Only a phone in landscape adds the hidden navigation bar height to the width
                    // instead of the height.
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) ((fWidth_px + nNavigationHeight) * fWidthPercent), (int) (fHeight_px * fHeightPercent)));
                } else {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    addView();
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (fWidth_px * fWidthPercent), (int) (fHeight_px * fHeightPercent)));
                }
            }
        } else {
            General.log(TAG, "[VigorWebView - seDialogViewSize] 現在是豎屏", General.LOG_TYPE.INFO);// 豎屏
            if (WebViewElement.isTablet(csContext)) {
                General.log(TAG, "[VigorWebView - seDialogViewSize] 平板", General.LOG_TYPE.INFO);
                addView();
                if (csWeb.isHideNavicationBar(csActivity)) {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (fWidth_px * fWidthPercent), (int) ((fHeight_px + nNavigationHeight) * fHeightPercent)));
                } else {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (fWidth_px * fWidthPercent), (int) (fHeight_px * fHeightPercent)));
                }
            } else {
                General.log(TAG, "[VigorWebView - seDialogViewSize] 手機", General.LOG_TYPE.INFO);
                if (csWeb.isHideNavicationBar(csActivity)) {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 有隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    addView();
                    // A phone in portrait adds the navigation bar height to the height, as tablets
                    // do.
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (fWidth_px * fWidthPercent), (int) ((fHeight_px + nNavigationHeight) * fHeightPercent)));
                } else {
                    General.log(TAG, "[VigorWebView - seDialogViewSize] 無隱藏虛擬鍵", General.LOG_TYPE.INFO);
                    addView();
                    VigorWebViewDialog.addContentView(this, new ViewGroup.LayoutParams((int) (fWidth_px * fWidthPercent), (int) (fHeight_px * fHeightPercent)));
                }
            }
        }
    }
    /**
     * 載入指定ＵＲＬ
     * 
     * @param f_strUrl
     *            載入 URL
     */
    public void loadUrl(final String f_strUrl) {
        // Filled by General.CheckUrlByEnvironment; tResult, ErrorMessage and ErrorCode are read
        // from it below.
        final CommonResult<Boolean> result = new CommonResult<Boolean>();
        if(!m_bInitialized){
            General.checkLogger(new LoggerMessage("[VigorWebView - loadUrl] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - loadUrl] 元件未被初始化");            
        } else if (General.isNullOrEmpty(f_strUrl)) {
            General.checkLogger(new LoggerMessage("[VigorWebView - loadUrl] 網址為空或 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - loadUrl] 網址為空或 null");
        } else if (csWeb == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - loadUrl] WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - loadUrl] WebView 為 null");
        } else {
            // The URL is checked only after the initialization, empty and null-view guards have
            // passed.
            General.CheckUrlByEnvironment(f_strUrl, result);
            if (!result.tResult) {
                // In the VERIFY and NORMAL environments a failed check shows an alert and stops
                // the load; any other environment shows a different alert and still loads the URL.
                if (General.g_strEnvironment.equalsIgnoreCase("VERIFY") || General.g_strEnvironment.equalsIgnoreCase("NORMAL")) {
                    if (!result.tResult) {
                        General.showAlert("", "載入時發生異常，請稍後再試" + result.ErrorMessage + " ErrorCode = " + result.ErrorCode);
                        return;
                    }
                } else if (!result.tResult)
                    General.showAlert("", "[WebView loadUrl] 時 ，" + result.ErrorMessage + " ErrorCode = " + result.ErrorCode);
            }
            // WebView methods must be called on the UI thread, so the load is posted there instead
            // of running on the caller's thread.
            General.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    csWeb.loadUrl(f_strUrl);
                }
            });
        }
    }
    /**
     * 以發送 POST 方式載入指定ＵＲＬ
     * 
     * @param f_strUrl
     *            URL 路徑
     * @param f_strData
     *            要提交的 POST 內容
     */
    public void postUrl(final String f_strUrl, final String f_strData) {
        // Unlike loadUrl, this checks for a null web view before checking the URL, so with both
        // missing the report names the web view.
        final CommonResult<Boolean> result = new CommonResult<Boolean>();
        if(!m_bInitialized){
            General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - postUrl] 元件未被初始化");            
        } else if (csWeb == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - postUrl] WebView 為 null");
        } else if (General.isNullOrEmpty(f_strUrl)) {
            General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] 網址為空或 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - postUrl] 網址為空或 null");
        } else {
            try {
                General.CheckUrlByEnvironment(f_strUrl, result);
                if (!result.tResult) {
                    // Same rule as loadUrl: a failed check aborts in VERIFY and NORMAL and only
                    // alerts in other environments.
                    if (General.g_strEnvironment.equalsIgnoreCase("VERIFY") || General.g_strEnvironment.equalsIgnoreCase("NORMAL")) {
                        General.showAlert("", "載入時發生異常，請稍後再試" + result.ErrorMessage + " ErrorCode = " + result.ErrorCode);
                        return;
                    } else
                        General.showAlert("", "[WebView postUrl] 時 ，" + result.ErrorMessage + " ErrorCode = " + result.ErrorCode);
                }
                // Encoded here, so a failed encoding reaches the catch below.
                final byte[] postData = getBytes(f_strData, "BASE64");
                General.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // postData is final so the UI-thread runnable can capture the bytes
                        // already encoded on the caller's thread.
                        csWeb.postUrl(f_strUrl, postData);
                    }
                });
            } catch (IllegalArgumentException e) {
                General.checkLogger(new LoggerMessage("[VigorWebView - postUrl] POST 內容時轉換異常\n" + "額外訊息:" + e.getMessage(), null), General.LOGGER_TYPE.WARN, "10");
                General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - postUrl] POST 內容時轉換異常\n" + "額外訊息:" + e.getMessage());
            }
        }
    }
    /**
     * Throws IllegalArgumentException before encoding if the view is uninitialized, data is null,
     * or charset is null or empty.
     */
    public byte[] getBytes(String data, String charset) {
        if(!m_bInitialized) {
            throw new IllegalArgumentException("VigorWebView is not initial");
        } else if (data == null) {
            throw new IllegalArgumentException("data may not be null");
        } else if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }
        try {
            // String.getBytes(String) throws UnsupportedEncodingException for a charset name the
            // platform does not support.
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // In that case the bytes come from the platform's default charset, so an unsupported
            // name never reaches the caller as an error.
            return data.getBytes();
        }
    }
    /**
     * Timer 事件監聽，在此做事件處理
     */
    protected void setWebTimerListener() {
        // Rebuilds the shared timer with the same 10-for-zero rule when it is null, so this method
        // also works when no timer exists yet.
        if (csWebTimer == null) {
            if (General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME") == 0)
                csWebTimer = new VigorTimer(10, (float) 1);
            else
                csWebTimer = new VigorTimer(General.g_costrDefaultVigorSetting.optInt("WEBVIEW_LOAD_TIMEOUT_TIME"), (float) 1);
        }
        // When the timer fires it only shows an alert; it does not stop the load or close the
        // dialog.
        csWebTimer.setOnTimerListener(new VigorTimer.IOnTimerListener() {
            @Override
            public void onTimerListener() {
                General.showAlert("網頁逾時", "網頁逾時");
            }
        });
    }
    /**
     * Passes the client to csWeb unchanged; a null client is not rejected here.
     */
    public void setWebViewClient(WebViewClient client) {
        if(!m_bInitialized){
            General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewClient] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - setWebViewClient] 元件未被初始化");            
        } else if (csWeb == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewClient] WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - setWebViewClient] WebView 為 null");            
        } else
            csWeb.setWebViewClient(client);
    }
    /**
     * 將 Dialog 關閉
     */
    public void removeView() {
        // dismiss() closes the dialog, whereas hideView only hides it for reuse.
        if(!m_bInitialized){
            General.checkLogger(new LoggerMessage("[VigorWebView - removeView] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - removeView] 元件未被初始化");            
        } else if (VigorWebViewDialog == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - removeView] VigorWebViewDialog 物件為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - removeView] VigorWebViewDialog 物件為空");
        } else
            VigorWebViewDialog.dismiss();
    }
    /**
     * 停止 Timer
     */
    public void timerStop() {
        // Stop() is called on the shared static timer, so it affects the timer installed by the
        // most recently constructed view.
        if(!m_bInitialized){
            General.checkLogger(new LoggerMessage("[VigorWebView - timerStop] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - timerStop] 元件未被初始化");            
        } else if (csWebTimer == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - timerStop] Timer 物件為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - timerStop] Timer 物件為 null");            
        } else
            csWebTimer.Stop();
    }
    /**
     * 設定 WebView 按鈕監聽器
     * 
     * @param listener
     *            監聽器
     */
    public void setWebViewButtonListener(WebViewElement.IWebViewButtonListener listener) {
        // A null listener is reported with code "10" and is not passed on, so an existing listener
        // on csWeb is kept.
        if(!m_bInitialized){
            General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewButtonListener] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - setWebViewButtonListener] 元件未被初始化");            
        } else if (csWeb == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewButtonListener]  WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - setWebViewButtonListener]  WebView 為 null");            
        } else if (listener == null) {
            General.checkLogger(new LoggerMessage("[VigorWebView - setWebViewButtonListener]  監聽事件為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - setWebViewButtonListener]  監聽事件為 null");
        } else
            csWeb.setWebViewButtonListener(listener);
    }
    /**
     * Returns csWeb's result on success and false on every failure path, so false does not tell an
     * error apart from an unsuccessful clear.
     */
    public boolean ClearAllCookie() {
        if(!m_bInitialized){
            General.checkLogger(new LoggerMessage("[VigorWebView - ClearAllCookie] 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "15", "[VigorWebView - ClearAllCookie] 元件未被初始化");
        } else if (csWeb != null)
            return csWeb.ClearAllCookie();
        else {
            General.checkLogger(new LoggerMessage("[VigorWebView - ClearAllCookie]  WebView 為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.WEBVIEW, "10", "[VigorWebView - ClearAllCookie]  WebView 為 null");
        }
        return false;
    }
    
    /**
     * Passes the result straight to csWeb without the initialization check the other public
     * methods make.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        csWeb.onActivityResult(requestCode, resultCode, intent);
    }
    
}
