/*
 * Sends one HTTP or HTTPS request at a time on a background thread and reports the result through
 * IHttpUrlRequestCallback. The request can be a GET, a JSON PUT, a JSON POST or a URL-encoded form
 * POST. Each public request method checks the URL and callback with checkParameter, checks
 * NetworkMonitor.hasNetwork(), claims the instance by setting bIsUse, and starts a worker thread.
 * The worker builds the connection from the shared timeout and redirect fields, reads the whole
 * response body, and reports SUCCESS with the status code. Failures are appended to the shared
 * strErrorMessage buffer, and the worker's finally block turns a non-empty buffer into an ERROR
 * callback, clears bIsUse and releases the connection and reader.
 */
package com.fensaria.vigor;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 透過 HTTP、HTTPS 等等連缐的 Get、PostJSON 等等
 */
public class HttpURLConnect {
    private final String DEBUG_TAG = "Vigor.HttpURLConnect";
    private String strHttpUrl = null;
    /**
     * JSON body of the latest PutJSON or PostJSON call. The worker itself writes the body from the
     * method parameter of the same name that its thread captured.
     */
    private JSONObject csstrPostData = null;
    private Map<String, String> costrPostData = null;
    /**
     * Callback of the request that was started last. The worker reports through this field rather
     * than through the parameter, which is why the busy path stores a rejected caller's callback
     * in DuplicateHttpUrlRequestCallback instead of here.
     */
    private IHttpUrlRequestCallback HttpUrlRequestCallback = null;
    private IHttpUrlRequestCallback DuplicateHttpUrlRequestCallback = null;
    private URL csUrl = null;
    /**
     * The worker assigns the connection and reader to fields, not locals, so that its finally
     * block can disconnect and close them whichever step threw.
     */
    private HttpURLConnection csUrlConn = null;
    private OutputStream csOut;
    private BufferedReader csReader;
    private Map<String, String> costrHeader = null;
    private StringBuilder strEncodeData = null;
    /**
     * Timeouts are in milliseconds, as HttpURLConnection expects: 5000 ms to connect and 3000 ms
     * per read by default. A value of 0 means no timeout.
     */
    private int nConnectTimeout = 5000;
    private int nReadTimeout = 3000;
    /**
     * Collects messages from checkParameter and from the worker's catch blocks. The paths that
     * report it to a callback replace it afterwards with a new builder, so one request's text is
     * not repeated in the next report.
     */
    private StringBuilder strErrorMessage = new StringBuilder();
    /**
     * Busy flag. The caller's thread sets it before starting the worker, and the worker clears it
     * first thing in finally. On success it is still true while the SUCCESS callback runs, so a
     * request started from inside that callback takes the busy path. On error it is already false,
     * so a retry from inside the ERROR callback is accepted.
     */
    private boolean bIsUse = false;
    /**
     * Defaults to false, so a 3xx response reaches the callback as SUCCESS with that status and
     * body instead of being followed.
     */
    private boolean bIsInstanceFollowRedirects = false;
    /**
     * When true, each request method blocks its caller until the worker ends, so the worker's
     * callback has already run by the time the method returns.
     */
    private boolean bIsThreadJoin = false;
    /**
     * General.setLoggerMessage receives the current value and the exception, and its return value
     * replaces this field after each logged failure.
     */
    public LoggerMessage m_csErrorLogger = null;

    public HttpURLConnect(){
        // Reset does not touch the timeout fields, so the 5000 ms and 3000 ms defaults from the
        // field initialisers stay in effect.
        Reset();
    }

    public HttpURLConnect(int nConnectTimeout, int nReadTimeout){
        // Reset runs first and leaves the timeouts alone, so the values passed in here are the
        // ones that stick.
        Reset();
        this.nConnectTimeout = nConnectTimeout;
        this.nReadTimeout = nReadTimeout;
    }

    /**
     * Clears the per-request fields, the busy flag and the error buffer. The timeouts, the
     * redirect and join settings, costrPostData, DuplicateHttpUrlRequestCallback, csOut, csReader
     * and m_csErrorLogger are left as they are.
     */
    public void Reset(){
        strHttpUrl = null;
        csstrPostData = null;
        HttpUrlRequestCallback = null;
        csUrl = null;
        csUrlConn = null;
        costrHeader = null;
        strEncodeData = null;
        strErrorMessage = null;
        bIsUse = false;
        strErrorMessage = new StringBuilder();
    }

    /**
     * 把共通判斷抽成一個 function
     */
    private boolean checkParameter(String strHttpUrl, IHttpUrlRequestCallback csActivityHttpUrlRequestCallback){
        // Both checks always run, so an empty URL together with a null callback appends both
        // messages, one after the other with no separator. The method returns false if either
        // check failed.
        boolean bIsTrue = true;
        if(General.isNullOrEmpty(strHttpUrl)){
            addErrorMessage("strHttpUrl 不得為空字串或者是 null");
            bIsTrue = false;
        }
        if(csActivityHttpUrlRequestCallback==null){
            addErrorMessage("IHttpUrlRequestCallback 不得為 null");
            bIsTrue = false;
        }
        return bIsTrue;
    }

    /**
     * 以 GET 取得資料
     */
    public void Get(String strHttpUrl, @Nullable Map<String, String> costrHeader, IHttpUrlRequestCallback csActivityHttpUrlRequestCallback){
        //參數開頭

        if(checkParameter(strHttpUrl,csActivityHttpUrlRequestCallback)) {
            //網路檢查
            if (NetworkMonitor.hasNetwork()) {
                // The parameters are stored and the worker is started only when no request is in
                // flight; otherwise the busy branch below answers the caller.
                if (!bIsUse) {
                    //開始執行
                    bIsUse = true;
                    this.strHttpUrl = strHttpUrl;
                    this.HttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                    this.costrHeader = costrHeader;
                    // The worker performs the whole request. Inside run(), strHttpUrl and
                    // costrHeader are the captured method parameters, while HttpUrlRequestCallback
                    // is the field that was set just above.
                    Thread csGetDataThread = new Thread(){
                        public void run(){
                            try {
                                csUrl = new URL(strHttpUrl);
                                if (csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")) {
                                    // The connection is passed through
                                    // FirebasePerfUrlConnection.instrument for performance
                                    // monitoring. The cast to HttpURLConnection holds because the
                                    // protocol was just checked to be http or https.
                                    csUrlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                                    csUrlConn.setRequestMethod("GET");
                                    csUrlConn.setReadTimeout(nReadTimeout);
                                    csUrlConn.setConnectTimeout(nConnectTimeout);
                                    csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                                    // Custom headers are applied after the built-in settings.
                                    // setRequestProperty replaces any earlier value for the same
                                    // key.
                                    if(costrHeader != null && !costrHeader.isEmpty()){
                                        for(Map.Entry<String, String> entry: costrHeader.entrySet()){
                                            csUrlConn.setRequestProperty( entry.getKey() , entry.getValue() );
                                        }
                                    }
                                    // getResponseCode sends the request and blocks for up to the
                                    // connect and read timeouts. A timeout throws
                                    // SocketTimeoutException, an IOException, which the finally
                                    // block later reports as code 104004.
                                    int responseCode = csUrlConn.getResponseCode();
                                    Log.i(DEBUG_TAG, "Status code = " + responseCode);

                                    InputStream csInStream = null;
                                    // getErrorStream is non-null only when the server answered
                                    // with an error status and sent a body. In that case the
                                    // callback's strData carries the error body instead of normal
                                    // content.
                                    if( csUrlConn.getErrorStream() != null){
                                        csInStream = csUrlConn.getErrorStream();
                                    }else{
                                        csInStream = csUrlConn.getInputStream();
                                    }
                                    csReader = null;
                                    StringBuilder strHttpData = null;
                                    String strLine = null;
                                    strHttpData = new StringBuilder();
                                    // The body is always decoded as UTF-8, whatever charset the
                                    // response headers declare.
                                    csReader = new BufferedReader(new InputStreamReader(csInStream, "UTF-8"));
                                    // readLine drops line terminators and lines are joined without
                                    // a separator, so a body "a\nb" is delivered as "ab".
                                    while((strLine = csReader.readLine()) != null){
                                        strHttpData.append(strLine);
                                    }
                                    // SUCCESS here means only that a status arrived. A 404 or 500
                                    // also lands here, so callers must check nresponseCode.
                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, responseCode, strHttpData.toString(), null);
                                } else {
                                    // 網址非 http 過
                                    throw new MalformedURLException();
                                }
                            } catch (MalformedURLException e) {
                                // Both bad syntax and a non-http scheme end here. Unlike the other
                                // catches, this one adds no entry to m_csErrorLogger.
                                addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 協定");
                                e.printStackTrace();
                            }catch (IOException e) {
                                // toString() includes the exception class name. The finally block
                                // matches that name to choose the timeout code.
                                addErrorMessage("發生 IOException :" + e.toString());
                                m_csErrorLogger = General.setLoggerMessage("Get發生 IOException :", e, m_csErrorLogger);
                                e.printStackTrace();
                            }catch(Exception e){
                                // This also catches a RuntimeException thrown by the SUCCESS
                                // callback itself, so that same callback then receives an ERROR
                                // report as well.
                                addErrorMessage("發生 Exception :" + e.toString());
                                m_csErrorLogger = General.setLoggerMessage("Get發生 Exception :", e, m_csErrorLogger);
                                e.printStackTrace();
                            }finally {
                                // Cleared before the error callback and before disconnect, so a
                                // new request can be started from inside the ERROR callback.
                                bIsUse = false;
                                if(!General.isNullOrEmpty(strErrorMessage.toString())){
                                    // The code is chosen by a text match. For example, a read
                                    // timeout produces "發生 IOException
                                    // :java.net.SocketTimeoutException: ..." and is reported as
                                    // 104004, while any other failure is reported as 104003.
                                    if(strErrorMessage.toString().contains("SocketTimeoutException")){
                                        HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 104004, null, strErrorMessage.toString());
                                    }else {
                                        HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 104003, null, strErrorMessage.toString());
                                    }
                                    strErrorMessage = null;
                                    strErrorMessage = new StringBuilder();
                                }
                                // The connection is released only after the callbacks above, so a
                                // callback runs while the connection is still open.
                                if(csUrlConn != null){
                                    csUrlConn.disconnect();
                                }
                                if(csReader != null){
                                    try {
                                        csReader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        m_csErrorLogger = General.setLoggerMessage("Get發生 Exception :", e, m_csErrorLogger);
                                    }
                                }
                            }
                        }
                    };
                    csGetDataThread.start();
                    // On interruption the join ends early and the worker keeps running, so the
                    // callback may arrive after this method returns.
                    if(bIsThreadJoin){
                        try {
                            csGetDataThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Busy path: the new caller's callback receives ERROR with code 0 on the
                    // calling thread, and the running request and its error buffer are not
                    // affected.
                    String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                    if(HttpUrlRequestCallback!=null) {
                        // Keeping the rejected caller's callback in its own field leaves
                        // HttpUrlRequestCallback pointing at the callback the running worker will
                        // report to.
                        DuplicateHttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                        DuplicateHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }else{
                        HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }
                }
            } else {
                    // 返回 資料連線錯誤
                if(csActivityHttpUrlRequestCallback!=null) {
                    // A missing network is reported immediately on the caller's thread with code
                    // 13, and the message includes the URL.
                    csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" + strHttpUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }else {
                    General.log(DEBUG_TAG, "錯誤訊息 = " + "連接" + strHttpUrl + "時，網路連線異常" , General.LOG_TYPE.ERROR);
                }

                }
            }else {
            // 返回 參數錯誤
            if(csActivityHttpUrlRequestCallback!=null) {
                // Get reports a parameter failure with code 104001, while PutJSON, PostJSON and
                // PostForm use 0. The message is whatever checkParameter appended.
                csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 104001, null,strErrorMessage.toString() );
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }else{
                            General.log(DEBUG_TAG, "[Get]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
            }
        }
    }

    /**
     * 自定義可以帶 header
     */
    public void PutJSON(String strHttpUrl, @Nullable Map<String, String> costrHeader, JSONObject csstrPostData, IHttpUrlRequestCallback csActivityHttpUrlRequestCallback){
        //參數開頭
        if(checkParameter(strHttpUrl,csActivityHttpUrlRequestCallback)) {
            //網路檢查
            if (NetworkMonitor.hasNetwork()) {
                // Same claim-then-start sequence as Get. Only one request of any kind can run per
                // instance because all the methods share bIsUse.
                if (!bIsUse) {
                    //開始執行
                    bIsUse = true;
                    this.strHttpUrl = strHttpUrl;
                    this.HttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                    this.costrHeader = costrHeader;
                    this.csstrPostData = csstrPostData;
                    Thread cdPostDataThread = new Thread(){
                        public void run(){
                            try{
                                csUrl = new URL(strHttpUrl);
                                if(csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")) {
                                    csUrlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                                    csUrlConn.setReadTimeout(nReadTimeout);
                                    csUrlConn.setConnectTimeout(nConnectTimeout);
                                    // setDoOutput(true) must come before getOutputStream, or
                                    // HttpURLConnection refuses to open the request body stream.
                                    csUrlConn.setDoOutput(true);
                                    csUrlConn.setDoInput(true);
                                    csUrlConn.setRequestMethod("PUT");
                                    csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                                    // The JSON Content-Type is set before the custom headers, so a
                                    // Content-Type entry in costrHeader replaces it.
                                    csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                                    if(costrHeader!= null && !costrHeader.isEmpty()){
                                        for(Map.Entry<String, String> entry: costrHeader.entrySet()){
                                            csUrlConn.setRequestProperty( entry.getKey() , entry.getValue() );
                                        }
                                    }
                                    // getOutputStream opens the connection. If the JSON body is
                                    // null, toString() throws NullPointerException, which the
                                    // generic catch reports as ERROR with code 0.
                                    csOut = csUrlConn.getOutputStream();
                                    csOut.write(csstrPostData.toString().getBytes("UTF-8"));
                                    csOut.flush();
                                    // The body stream is closed before getResponseCode, so the
                                    // request is complete before the response is awaited.
                                    csOut.close();

                                    int responseCode = csUrlConn.getResponseCode();
                                    General.log(DEBUG_TAG, "PostJSON responseCode = " + responseCode, General.LOG_TYPE.INFO);
                                    InputStream csInStream = null;
                                    if( csUrlConn.getErrorStream() != null){
                                        csInStream = csUrlConn.getErrorStream();
                                    }else{
                                        csInStream = csUrlConn.getInputStream();
                                    }
                                    csReader = null;
                                    StringBuilder strHttpData = null;
                                    String strLine = null;
                                    strHttpData = new StringBuilder();
                                    csReader = new BufferedReader(new InputStreamReader(csInStream, "UTF-8"));
                                    while((strLine = csReader.readLine()) != null){
                                        strHttpData.append(strLine);
                                    }    //收到的資料
                                    // The full response body is logged at INFO level on every
                                    // successful read.
                                    General.log(DEBUG_TAG, "PutJSON data = " + strHttpData, General.LOG_TYPE.INFO);
                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, responseCode, strHttpData.toString(), null);
                                }else{
                                    // 網址非 http 過
                                    throw new MalformedURLException();
                                }
                            } catch (MalformedURLException e) {
                                // This catch neither prints a stack trace nor adds a logger entry.
                                addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                            } catch (IOException e) {
                                addErrorMessage("發生 IOException :" + e.toString());
                                m_csErrorLogger = General.setLoggerMessage("pose發生 IOException :", e, m_csErrorLogger);
                                e.printStackTrace();
                            } catch(Exception e){
                                addErrorMessage("發生 Exception :" + e.toString());
                                m_csErrorLogger = General.setLoggerMessage("pose發生 Exception :", e, m_csErrorLogger);
                                e.printStackTrace();
                            } finally {
                                bIsUse = false;
                                if(!General.isNullOrEmpty(strErrorMessage.toString())){
                                    // PutJSON reports every failure with code 0. There is no
                                    // separate timeout code as in Get, but the message still
                                    // contains the exception text.
                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
                                    strErrorMessage = null;
                                    strErrorMessage = new StringBuilder();
                                }
                                if(csUrlConn != null){
                                    csUrlConn.disconnect();
                                }
                                // The reader is closed after disconnect; closing is attempted
                                // whether or not the read finished.
                                if(csReader != null){
                                    try {
                                        csReader.close();
                                    } catch (IOException e) {
                                        m_csErrorLogger = General.setLoggerMessage("put發生 Exception :", e, m_csErrorLogger);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    };
                    cdPostDataThread.start();
                    if(bIsThreadJoin){
                        try {
                            cdPostDataThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Same busy handling as Get: the rejected caller gets ERROR with code 0 on its
                    // own thread.
                    String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                    if(HttpUrlRequestCallback!=null) {
                        DuplicateHttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                        DuplicateHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }else{
                        HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }
                }
            } else {
                // 返回 資料連線錯誤
                if(csActivityHttpUrlRequestCallback!=null) {
                    // Same no-network reply as Get, code 13.
                    csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" + strHttpUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }else {
                    General.log(DEBUG_TAG, "錯誤訊息 = " + "連接" + strHttpUrl + "時，網路連線異常" , General.LOG_TYPE.ERROR);
                }

            }
        }else {
            // 返回 參數錯誤
            if(csActivityHttpUrlRequestCallback!=null) {
                // Parameter failures use code 0 here, unlike Get's 104001.
                csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }else {
                General.log(DEBUG_TAG, "[PutJSON]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
            }
        }
    }

    /**
     * 自定義可以帶 header
     */
    public void PostJSON(String strHttpUrl,@Nullable Map<String, String> costrHeader, JSONObject csstrPostData, IHttpUrlRequestCallback csActivityHttpUrlRequestCallback){
        //參數開頭
        if(checkParameter(strHttpUrl,csActivityHttpUrlRequestCallback)) {
            //網路檢查
            if (NetworkMonitor.hasNetwork()) {
                // Same flow as PutJSON. The only differences are the POST method and the labels
                // used in the logs.
                if (!bIsUse) {
                    //開始執行
                    bIsUse = true;
                    this.strHttpUrl = strHttpUrl;
                    this.HttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                    this.costrHeader = costrHeader;
                    this.csstrPostData = csstrPostData;
                    Thread cdPostDataThread = new Thread(){
                        public void run(){
                            try{
                                csUrl = new URL(strHttpUrl);
                                if(csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")) {
                                    csUrlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                                    csUrlConn.setReadTimeout(nReadTimeout);
                                    csUrlConn.setConnectTimeout(nConnectTimeout);
                                    csUrlConn.setDoOutput(true);
                                    csUrlConn.setDoInput(true);
                                    // POST, with the same JSON Content-Type and UTF-8 body
                                    // encoding as PutJSON.
                                    csUrlConn.setRequestMethod("POST");
                                    csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                                    csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                                    if(costrHeader!= null && !costrHeader.isEmpty()){
                                        for(Map.Entry<String, String> entry: costrHeader.entrySet()){
                                            csUrlConn.setRequestProperty( entry.getKey() , entry.getValue() );
                                        }
                                    }
                                    csOut = csUrlConn.getOutputStream();
                                    // Fails with NullPointerException, reported as ERROR with code
                                    // 0, when the JSON body is null.
                                    csOut.write(csstrPostData.toString().getBytes("UTF-8"));
                                    csOut.flush();
                                    csOut.close();

                                    int responseCode = csUrlConn.getResponseCode();
                                    General.log(DEBUG_TAG, "PostJSON responseCode = " + responseCode, General.LOG_TYPE.INFO);
                                    InputStream csInStream = null;
                                    if( csUrlConn.getErrorStream() != null){
                                        csInStream = csUrlConn.getErrorStream();
                                    }else{
                                        csInStream = csUrlConn.getInputStream();
                                    }
                                    csReader = null;
                                    StringBuilder strHttpData = null;
                                    String strLine = null;
                                    strHttpData = new StringBuilder();
                                    csReader = new BufferedReader(new InputStreamReader(csInStream, "UTF-8"));
                                    while((strLine = csReader.readLine()) != null){
                                        strHttpData.append(strLine);
                                    }    //收到的資料
                                    General.log(DEBUG_TAG, "PostJSON data = " + strHttpData, General.LOG_TYPE.INFO);
                                    // As in Get, SUCCESS is reported for any status that was read,
                                    // including error statuses whose body came from the error
                                    // stream.
                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, responseCode, strHttpData.toString(), null);
                                }else{
                                    // 網址非 http 過
                                    throw new MalformedURLException();
                                }
                            } catch (MalformedURLException e) {
                                addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                            } catch (IOException e) {
                                addErrorMessage("發生 IOException :" + e.toString());
                                m_csErrorLogger = General.setLoggerMessage("post發生 IOException :", e, m_csErrorLogger);
                                e.printStackTrace();
                            } catch(Exception e){
                                addErrorMessage("發生 Exception :" + e.toString());
                                m_csErrorLogger = General.setLoggerMessage("post發生 Exception :", e, m_csErrorLogger);
                                e.printStackTrace();
                            } finally {
                                bIsUse = false;
                                if(!General.isNullOrEmpty(strErrorMessage.toString())){
                                    // Failures are reported with code 0 and the accumulated
                                    // message, with no timeout code.
                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
                                    strErrorMessage = null;
                                    strErrorMessage = new StringBuilder();
                                }
                                if(csUrlConn != null){
                                    csUrlConn.disconnect();
                                }
                                if(csReader != null){
                                    try {
                                        csReader.close();
                                    } catch (IOException e) {
                                        m_csErrorLogger = General.setLoggerMessage("post發生 Exception :", e, m_csErrorLogger);
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    };
                    cdPostDataThread.start();
                    if(bIsThreadJoin){
                        try {
                            cdPostDataThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Busy handling matches the other request methods.
                    String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                    if(HttpUrlRequestCallback!=null) {
                        DuplicateHttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                        DuplicateHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }else{
                        HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }
                }
            } else {
                // 返回 資料連線錯誤
                if(csActivityHttpUrlRequestCallback!=null) {
                    // No network: ERROR with code 13 on the caller's thread.
                    csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" + strHttpUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }else {
                    General.log(DEBUG_TAG, "錯誤訊息 = " + "連接" + strHttpUrl + "時，網路連線異常" , General.LOG_TYPE.ERROR);
                }

            }
        }else {
            // 返回 參數錯誤
            if(csActivityHttpUrlRequestCallback!=null) {
                // Parameter failure: code 0 with checkParameter's message.
                csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }else {
                General.log(DEBUG_TAG, "錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
            }
        }
    }

    /**
     * 以表單格式 POST 資料，key 與 value 皆以 UTF-8 做 URL 編碼
     */
    public void PostForm(String strHttpUrl, String strPdltNo, @Nullable Map<String, String> costrHeader, Map<String, String> costrPostData, IHttpUrlRequestCallback csActivityHttpUrlRequestCallback){
        //參數開頭
        if(checkParameter(strHttpUrl,csActivityHttpUrlRequestCallback)) {
            //網路檢查
            if (NetworkMonitor.hasNetwork()) {
                // Same claim-then-start sequence. The form map is stored in costrPostData, and the
                // worker encodes the captured parameter.
                if (!bIsUse) {
                    //開始執行
                    bIsUse = true;
                    this.strHttpUrl = strHttpUrl;
                    this.HttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                    this.costrHeader = costrHeader;
                    this.costrPostData = costrPostData;
                    Thread cdPostDataThread = new Thread(){
                        public void run(){
                            try{
                                // A new builder for each request, so a body from an earlier call
                                // is never sent again.
                                strEncodeData = new StringBuilder();
                                csUrl = new URL(strHttpUrl);
                                if(csUrl.getProtocol().equalsIgnoreCase("http") || csUrl.getProtocol().equalsIgnoreCase("https")) {
                                    csUrlConn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                                    csUrlConn.setReadTimeout(nReadTimeout);
                                    csUrlConn.setConnectTimeout(nConnectTimeout);
                                    csUrlConn.setDoOutput(true);
                                    csUrlConn.setDoInput(true);
                                    // Unlike the JSON methods, no Content-Type is set here, so it
                                    // comes from costrHeader or the connection's defaults.
                                    csUrlConn.setRequestMethod("POST");
                                    // Tracks whether the pair being written is the first one, so
                                    // "&" goes only between pairs.
                                    boolean bIsFirst = true;
                                    if(costrHeader!= null && !costrHeader.isEmpty()){
                                        for(Map.Entry<String, String> entry: costrHeader.entrySet()){
                                            csUrlConn.setRequestProperty( entry.getKey() , entry.getValue() );
                                        }
                                    }
                                    // Keys and values are URL-encoded as UTF-8 and joined as
                                    // key=value pairs in the map's iteration order. For example,
                                    // {a=1, b=x y} becomes "a=1&b=x+y". A null or empty map sends
                                    // an empty body. A null key or value makes URLEncoder.encode
                                    // throw, which is reported as ERROR with code 0.
                                    if(costrPostData!= null && !costrPostData.isEmpty()){
                                        for(Map.Entry<String, String> entry: costrPostData.entrySet()){
                                            //是否為第一筆資料
                                            if(bIsFirst){
                                                //倒設定為否
                                                bIsFirst = false;
                                            }else {
                                                //讓資料彼此用 & 符號連接
                                                strEncodeData.append("&");
                                            }
                                            // 編譯key與value，且key與value要用等號連接
                                            strEncodeData.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                                            strEncodeData.append("=");
                                            strEncodeData.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                                        }
                                    }
                                    csOut = csUrlConn.getOutputStream();
                                    // getBytes() uses the platform charset, which is harmless here
                                    // because URLEncoder output is plain ASCII.
                                    csOut.write(strEncodeData.toString().getBytes());
                                    // The body stream is flushed but not closed here; the finally
                                    // block closes it.
                                    csOut.flush();

                                    // getResponseCode completes the request and blocks for up to
                                    // the timeouts. Unlike the JSON methods, nothing is logged
                                    // here.
                                    int responseCode = csUrlConn.getResponseCode();
                                    InputStream csInStream = null;
                                    if( csUrlConn.getErrorStream() != null){
                                        csInStream = csUrlConn.getErrorStream();
                                    }else{
                                        csInStream = csUrlConn.getInputStream();
                                    }
                                    csReader = null;
                                    StringBuilder strHttpData = null;
                                    String strLine = null;
                                    strHttpData = new StringBuilder();
                                    csReader = new BufferedReader(new InputStreamReader(csInStream, "UTF-8"));
                                    while((strLine = csReader.readLine()) != null){
                                        strHttpData.append(strLine);
                                    }    //收到的資料
                                    // SUCCESS with the status and body. As elsewhere, an error
                                    // status with a body also arrives here.
                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS, responseCode, strHttpData.toString(), null);
                                }else{
                                    // 網址非 http 過
                                    throw new MalformedURLException();
                                }
                            } catch (MalformedURLException e) {
                                // Bad syntax and non-http schemes both report this text.
                                addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                            } catch (IOException e) {
                                // PostForm prints stack traces but adds no m_csErrorLogger
                                // entries.
                                addErrorMessage("發生 IOException :" + e.toString());
                                e.printStackTrace();
                            } catch(Exception e){
                                addErrorMessage("發生 Exception :" + e.toString());
                                e.printStackTrace();
                            } finally {
                                bIsUse = false;
                                if(!General.isNullOrEmpty(strErrorMessage.toString())){
                                    // All PostForm failures use code 0.
                                    HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
                                    strErrorMessage = null;
                                    strErrorMessage = new StringBuilder();
                                }
                                if(csUrlConn != null){
                                    csUrlConn.disconnect();
                                }
                                if(csReader != null){
                                    try {
                                        csReader.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // csOut is closed last, after the connection and reader, because
                                // PostForm does not close it after writing.
                                if(csOut != null){
                                    try {
                                        csOut.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    };
                    cdPostDataThread.start();
                    if(bIsThreadJoin){
                        try {
                            cdPostDataThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Busy handling matches the other request methods.
                    String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                    if(HttpUrlRequestCallback!=null) {
                        DuplicateHttpUrlRequestCallback = csActivityHttpUrlRequestCallback;
                        DuplicateHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }else{
                        HttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                    }
                }
            } else {
                // 返回 資料連線錯誤
                if(csActivityHttpUrlRequestCallback!=null) {
                    // No network: ERROR with code 13.
                    csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 13, null, "連接" + strHttpUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }else {
                    General.log(DEBUG_TAG, "錯誤訊息 = " + "連接" + strHttpUrl + "時，網路連線異常" , General.LOG_TYPE.ERROR);
                }

            }
        }else {
            // 返回 參數錯誤
            if(csActivityHttpUrlRequestCallback!=null) {
                // Parameter failure: code 0.
                csActivityHttpUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null,strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }else {
                General.log(DEBUG_TAG, "[PostForm]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
            }
        }
    }

    /**
     * On the paths in this class, SUCCESS always carries the status code and a non-null strData
     * with a null message, and ERROR always carries a null strData and a non-null message. Request
     * outcomes arrive on the worker thread, while busy, no-network and parameter errors arrive on
     * the calling thread. Code that updates the UI must therefore switch to the main thread.
     */
    public interface IHttpUrlRequestCallback {
        void onComplete(General.CancelableResult result, int nresponseCode, String strData, String strErrorMessage);
    }

    /**
     * Messages are appended without a separator, so several failures in one request run together
     * in a single string.
     */
    private void addErrorMessage(String strErrorMessage) {
        this.strErrorMessage.append(strErrorMessage);
    }

    /**
     * The worker reads this field when it configures the connection, so the new value applies to
     * requests configured after the change.
     */
    public void setReadTimeout(int nReadTimeout){
        this.nReadTimeout = nReadTimeout;
    }

    public int getReadTimeout(){
        return this.nReadTimeout;
    }

    /**
     * Like the read timeout, this is read by the worker at configuration time and applies to later
     * connections.
     */
    public void setConnectTimeout(int nConnectTimeout){
        this.nConnectTimeout = nConnectTimeout;
    }

    public int getConnectTimeout(){
        return this.nConnectTimeout;
    }

    /**
     * Takes effect on the next request method call, which checks the flag right after starting its
     * worker.
     */
    public void setIsThreadJoin(boolean bIsThreadJoin){
        this.bIsThreadJoin = bIsThreadJoin;
    }

    /**
     * Applied to each new connection; when false, redirect responses are passed to the callback
     * unchanged.
     */
    public void setInstanceFollowRedirects(boolean bIsInstanceFollowRedirects){
        this.bIsInstanceFollowRedirects = bIsInstanceFollowRedirects;
    }
}
