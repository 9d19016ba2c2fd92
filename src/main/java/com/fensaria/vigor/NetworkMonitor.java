/*
 * Static connectivity helpers built on the main activity. hasNetwork reads the active network from
 * ConnectivityManager and, when offline, posts the registered listener's onNoNetwork to the UI
 * thread; isConnectWifi builds on it. testNetworkSpeed and pingURL do their HTTP work, through
 * Firebase Performance instrumentation, on a new thread but join it, so the caller blocks until it
 * ends. Their results go to General.g_fNetworkSpeed and the static m_nRe. Failures are chained
 * into m_csErrorLogger through General.setLoggerMessage.
 */
package com.fensaria.vigor;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * @brief 網路偵測結果
 */
public class NetworkMonitor
{
    ///----------變數宣告開始-----------///
    public static final String TAG = "Vigor_NetworkMonitor";
    /**
     * Each failure passes the current value back into General.setLoggerMessage and stores what it
     * returns, so errors from both tests accumulate on one shared reference.
     */
    public static LoggerMessage m_csErrorLogger;
    static int m_nRe = 0;

    //----------變數宣告結束-----------//

    public interface IOnNetworkSpeedCallback{
        void onComplete(float fKBPS);
    }

    private static IOnNetworkListener onNetworkListener;

    public interface IOnNetworkListener{
        void onNoNetwork();
    }

    public NetworkMonitor(){
        // Do nothing
    }

    /**
     * 檢查網路連線
     */
    public static boolean hasNetwork(){
        boolean bConnected = false;
        // The main activity must be non-null, since it is dereferenced at once.
        Activity csCurrentActivity = General.getMainActivity();
        Context csApplictionContext = csCurrentActivity.getApplicationContext();

        if (csApplictionContext != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) csApplictionContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null){
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null){
                    bConnected = activeNetwork.isConnected();
                }
            }
        }

        General.log(TAG, "檢查網路連線 : " + bConnected, General.LOG_TYPE.VERBOSE);

        // The listener runs later on the UI thread; false is returned without waiting for it.
        if (!bConnected && onNetworkListener != null){
            General.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onNetworkListener.onNoNetwork();
                }
            });
        }

        return bConnected;
    }


    /**
     * 檢查網路連線是否為Wifi
     */
    public static boolean isConnectWifi(){
        Activity csCurrentActivity = General.getMainActivity();
        boolean result = false;

        // Calls hasNetwork, so it may trigger onNoNetwork. The result is true only when the active
        // network is Wi-Fi, not merely when the radio is on.
        if (hasNetwork()){
            WifiManager wifiMgr = null;
            try{
                // A failure to obtain the WifiManager is caught and leaves it null, which keeps
                // the result false.
                wifiMgr = (WifiManager) csCurrentActivity.getSystemService(Context.WIFI_SERVICE);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            NetworkInfo activeNetwork = ((ConnectivityManager) csCurrentActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if(wifiMgr != null && activeNetwork != null){
                result = wifiMgr.isWifiEnabled() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }

        General.log(TAG, "檢查Wifi環境 : " + result, General.LOG_TYPE.VERBOSE);
        return result;
    }


    /**
     * 測試網路速度
     *
     * @param f_csCallback 完成後的回呼
     */
    public static void testNetworkSpeed(final IOnNetworkSpeedCallback f_csCallback) {
        // Reset first, so every path that measures nothing leaves the speed at 0.
        General.g_fNetworkSpeed = 0;
        if (!hasNetwork()){
            Log.v(TAG, "網路未連線");
        }else{
            // The join below blocks the caller until this worker ends, so any callback has already
            // run when this method returns.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run(){
                    URL url = null;
                    InputStream in = null;
                    HttpURLConnection conn = null;

                    int ByteRead = 0;
                    long ByteWritten = 0;
                    long startTime = System.currentTimeMillis();
                    float fSpendTime = 0;

                    try{
                        if(General.isNullOrEmpty(General.g_strDownloadUrl)) {
                            General.log(TAG, "測試網路速度，下載網址為空", General.LOG_TYPE.ERROR);
                        }else {
                            url = new URL(General.g_strDownloadUrl);
                            if (!url.getProtocol().equalsIgnoreCase("http") && !url.getProtocol().equalsIgnoreCase("https")) {
                                General.log(TAG, "測試網路速度必須是要有 http:// 協定，下載網址：" + General.g_strDownloadUrl, General.LOG_TYPE.ERROR);
                            } else {
                                // Restarted here so the timing covers opening the connection, the
                                // response wait and the full body read, not the URL checks.
                                startTime = System.currentTimeMillis();
                                General.log(TAG, "開始測試網路速度，下載網址：" + url, General.LOG_TYPE.VERBOSE);
                                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                    in = conn.getInputStream();
                                    BufferedInputStream bis = new BufferedInputStream(in);
                                    byte[] buffer = new byte[1024];

                                    while ((ByteRead = bis.read(buffer)) != -1) {
                                        ByteWritten += ByteRead;
                                    }

                                    long endTime = System.currentTimeMillis();
                                    fSpendTime = (endTime - startTime);
                                    // Example: 2,097,152 bytes in 4,000 ms gives 2048 KB by long
                                    // division, divided by 4.0 s gives 512, times 8 gives 4096
                                    // Kbps. The long division drops partial kilobytes, so 1,500
                                    // bytes count as 1 KB.
                                    float fKBPS = ByteWritten / 1024 / (fSpendTime / 1000) * 8;

                                    // 取到小數點後兩位
                                    float fbpMB = (float)(Math.round(fKBPS * 100.0) / 100.0);
                                    String strDownloadSpeed = String.valueOf(fbpMB);
                                    strDownloadSpeed += " Kbps";
                                    String strResult = "檔案大小:" + ByteWritten / 1024 + " KB" + "\n" + "花費秒數:" + fSpendTime / 1000 + " secs" + "\n" + "下載速度:" + strDownloadSpeed;

                                    General.g_fNetworkSpeed = fbpMB;

                                    General.log(TAG, strResult, General.LOG_TYPE.INFO);
                                }else{
                                    General.g_fNetworkSpeed = 0;
                                }
                                // Runs on the worker thread and passes 0 after a non-200 reply; it
                                // is not called for an empty URL, a non-HTTP scheme or an
                                // exception.
                                f_csCallback.onComplete(General.g_fNetworkSpeed);
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        m_csErrorLogger = General.setLoggerMessage("測試網路速度發生例外。", ex, m_csErrorLogger);
                    }finally {
                        if (conn != null){
                            conn.disconnect();
                        }
                    }
                }
            });
            thread.start();
            try{
                thread.join();
            }catch (InterruptedException ex){
                ex.printStackTrace();
                m_csErrorLogger = General.setLoggerMessage("測試網路速度發生例外。", ex, m_csErrorLogger);
            }
        }
    }


    /**
     * ping URL
     *
     * @param f_strUrl 要 ping 的網址
     * @param f_nTimeout 逾時時間（秒），不可低於 1 秒。
     * @return HTTP 回應狀態碼
     */
    public static int pingURL(final String f_strUrl, final int f_nTimeout) {
        // Reset per call, so an empty URL, a timeout under 1 s or a non-https scheme returns 0.
        // Since the field is static, the value returned is whatever was last written to it.
        m_nRe = 0;
        if(General.isNullOrEmpty(f_strUrl)){
            General.log(TAG, "ping Url 網址為空", General.LOG_TYPE.ERROR);
        }else if(f_nTimeout < 1){
            General.log(TAG, "ping Url TimeOut時間不可以低1秒", General.LOG_TYPE.ERROR);
        }else{
            final String strUrl = f_strUrl;
            General.log(TAG, "ping Url:" + strUrl + "\ntimeout:" + f_nTimeout + "sec", General.LOG_TYPE.VERBOSE);

            Thread thread = new Thread(new Runnable(){
                public void run(){
                    URL url = null;
                    HttpsURLConnection conn = null;
                    try{
                        url = new URL(strUrl);
                        // Only https passes this check, which the HttpsURLConnection cast below
                        // relies on.
                        if(!url.getProtocol().equalsIgnoreCase("https")){
                            General.log(TAG, "ping Url 必須為 https 協定", General.LOG_TYPE.ERROR);
                        }else{
                            conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(strUrl).openConnection());
                            // Seconds to milliseconds for both the connect and the read limit,
                            // e.g. 5 becomes 5000 ms each.
                            conn.setConnectTimeout(f_nTimeout * 1000);  // 設定連線主機超時
                            conn.setReadTimeout(f_nTimeout * 1000);  // transfer timeout
                            // HEAD asks only for the status line and headers, so the result is the
                            // response code without a body.
                            conn.setRequestMethod("HEAD");
                            m_nRe = conn.getResponseCode();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        m_csErrorLogger = General.setLoggerMessage("ping URL 發生例外。URL: " + f_strUrl, ex, m_csErrorLogger);
                        // Sorts by the exception's text: a java.net.SocketTimeoutException's
                        // toString contains "Timeout" and maps to PING_TIMEOUT, and any other
                        // exception maps to PING_EXCEPTION; both codes are parsed from strings
                        // with Integer.valueOf.
                        if(ex.toString().contains("Timeout")) {
                            m_nRe = Integer.valueOf(ErrorCodeList.VigorSDK.PING_TIMEOUT);
                        }else {
                            m_nRe = Integer.valueOf(ErrorCodeList.VigorSDK.PING_EXCEPTION);
                        }
                    }finally{
                        if (conn != null){
                            conn.disconnect();
                        }
                    }
                }
            });
            thread.start();
            try{
                // If the wait is interrupted, the worker keeps running and the current m_nRe,
                // possibly still 0, is returned.
                thread.join();
            }catch (InterruptedException ex){
                ex.printStackTrace();
                m_csErrorLogger = General.setLoggerMessage("ping URL 發生例外。URL: " + f_strUrl, ex, m_csErrorLogger);
            }
        }
        return m_nRe;
    }


    /**
     * 監聽無網路事件 callback。
     *
     * @param f_csNetworkListener callback 的 Interface
     */
    public static void setOnNetworkListener(IOnNetworkListener f_csNetworkListener) {
        // Holds one listener at a time: a new call replaces the old one, and null stops hasNetwork
        // from notifying.
        NetworkMonitor.onNetworkListener = f_csNetworkListener;
    }
}
