/*
 * Ties a WebView's navigation and loading callbacks to a WebViewElement's loading indicator and to
 * the static web timer held by VigorWebView. A clicked link is logged and then reloaded in the
 * same view through a UI-thread post. Page start shows the loading layout, view and dialog and
 * starts the timer. Page finish or a load error stops it, and SSL errors are logged and then
 * either reported and cancelled or passed to the base class.
 */
package com.fensaria.vigorwebview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;

public class VigorWebViewClient extends WebViewClient
{
    private String TAG = "VigorWebViewClient";
    /**
     * Set once by the constructor and used without a null check by onPageStarted and
     * onPageFinished, so it must be non-null before the first page loads.
     */
    private WebViewElement csWebViewElement;

    public VigorWebViewClient(WebViewElement f_csWebViewElement)
    {
        csWebViewElement = f_csWebViewElement;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView f_csView, final String f_strUrl)
    {
        General.log(TAG, "[shouldOverrideUrlLoading] url = " + f_strUrl, General.LOG_TYPE.INFO);
        // Each link is reloaded in the same view on the UI thread, so navigation stays inside this
        // WebView.
        General.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                f_csView.loadUrl(f_strUrl);
            }
        });
        // The posted loadUrl loads the link, so the WebView does not continue this navigation itself.
        return true;
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        General.log(TAG, "[onLoadResource] url = " + url, General.LOG_TYPE.INFO);
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        General.log(TAG, "[onPageStarted]", General.LOG_TYPE.INFO);
        General.log(TAG, "[onPageStarted] url = " + url, General.LOG_TYPE.INFO);
        // Rotation starts first, then the layout, loading view and dialog are made visible.
        csWebViewElement.RotateView(csWebViewElement.csLoadingView);
        csWebViewElement.csRelativeLayout.setVisibility(View.VISIBLE);
        csWebViewElement.csLoadingView.setVisibility(View.VISIBLE);

        csWebViewElement.csRelativeLayout.VigorWebViewDialog.show();

        // The timer is static and shared, and each Start here is expected to be matched by a Stop
        // in onPageFinished or onReceivedError.
        VigorWebView.csWebTimer.Start();
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        General.log(TAG, "[onPageFinished]", General.LOG_TYPE.INFO);
        // Only the rotation and timer stop here; the layout, loading view and dialog stay visible.
        csWebViewElement.StopRotateView();

        VigorWebView.csWebTimer.Stop();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {

        General.log(TAG, "[onReceivedError]", General.LOG_TYPE.ERROR );
        General.log(TAG, "[onReceivedError] errorCode" + errorCode, General.LOG_TYPE.ERROR );
        General.log(TAG, "[onReceivedError] description" + description, General.LOG_TYPE.ERROR );
        General.log(TAG, "[onReceivedError] failingUrl" + failingUrl, General.LOG_TYPE.ERROR );
        // The alert and logger report happen only with a network; offline failures are just
        // logged.
        if( NetworkMonitor.hasNetwork() )
        {
            General.showAlert("請稍候再進行操作", "請稍候再進行操作(其他錯誤)");
            String message =  "[VigorWebViewClient - onReceivedError] 收到錯誤,錯誤代碼:" + errorCode
                    + "\n發生原因:" + description
                    + "\n發生狀況的網址:" + failingUrl ;
            General.checkLogger(new LoggerMessage(message,null), General.LOGGER_TYPE.ERROR, "201001" );
        }
        // Runs whether or not a network exists, so a failed load still stops the timer.
        VigorWebView.csWebTimer.Stop();

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        General.log( TAG, "[onReceivedSslError]", General.LOG_TYPE.ERROR  );
        // Both handler and error are dereferenced here, so a null argument would throw before any
        // branch runs.
        General.log( TAG, "[onReceivedSslError] SslErrorHandler = " + handler.toString(), General.LOG_TYPE.ERROR  );
        General.log( TAG, "[onReceivedSslError] SslError = " + error.toString(), General.LOG_TYPE.ERROR  );
        // Only environment 4 reports certificate errors to the logger
        if( General.g_nEnvironment == 4 )
        {

            String message = "VigorWebViewClient 發生 SSL 錯誤 - "
                    + "SslError: "+ error
                    + "\nSslErrorHandler:+"+ handler;
            General.checkLogger(new LoggerMessage(message,null), General.LOGGER_TYPE.ERROR, "201002" );
            // Cancelling aborts the load, so the page is not shown after a certificate error.
            handler.cancel();
        }
        else
        {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
