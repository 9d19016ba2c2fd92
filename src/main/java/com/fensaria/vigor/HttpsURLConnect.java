/*
 * Runs one HTTP GET, JSON PUT, JSON POST or form POST at a time on a new worker thread and reports
 * the outcome through IHttpsUrlRequestCallback. Each public request method validates the URL and
 * callback with checkParameter, tests and sets the busy flag, and copies the URL, callback,
 * headers and body into fields that the worker reads. The worker opens the connection, applies the
 * timeouts, the redirect setting (not in PostForm), any custom SSLSocketFactory and the caller's
 * headers, writes the body, and reads the whole response as text. Failures at any step are
 * appended to the shared strErrorMessage builder, and a finally block reports that text and then
 * swaps in a fresh builder. Timeouts, redirect policy, synchronous mode and the socket factory are
 * instance settings read when the next request starts, so they must be set before calling a
 * request method.
 */
package com.fensaria.vigor;

import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class HttpsURLConnect
{
    private final String DEBUG_TAG = "Vigor.HttpsURLConnect";

    /**
     * Target of the current request, copied in by the request method before the worker starts; the
     * worker builds its URL from this field rather than from the parameter.
     */
    private String strHttpUrl = null;
    /**
     * JSON body for PutJSON and PostJSON; serialized with toString() inside the worker, so a null
     * body fails there with an exception that is reported as ERROR.
     */
    private JSONObject csstrPostData = null;
    /**
     * Raw body for PostForm. Reset does not clear it, so it keeps the last form body until
     * PostForm is called again.
     */
    private String costrPostData = null;
    
    /**
     * Callback of the request now running; both the worker's try block and its finally block
     * report through this field.
     */
    private IHttpsUrlRequestCallback HttpsUrlRequestCallback = null;
    /**
     * Receives the rejected caller's callback when a request method is called while busy, so the
     * running request's callback field is left untouched.
     */
    private IHttpsUrlRequestCallback DuplicateHttpsUrlRequestCallback = null;

    /**
     * Shared by all four request kinds and overwritten by each new worker; Reset nulls it.
     */
    private URL csUrl = null;
    /**
     * Held as a field so the worker's finally block can disconnect it after the response has been
     * read or an exception was caught.
     */
    private HttpURLConnection csUrlConn = null;
    /**
     * Extra request headers of the current request; applied after the built-in Content-Type, so a
     * caller value with the same name replaces it.
     */
    private Map<String, String> costrHeader = null;
    private StringBuilder strEncodeData = null;
    /**
     * Connect timeout in milliseconds handed to HttpURLConnection.setConnectTimeout; 5000 means
     * the TCP/TLS connect may take up to five seconds before a SocketTimeoutException.
     */
    private int nConnectTimeout = 5000;
    /**
     * Read timeout in milliseconds for each blocking read on the response; 3000 by default.
     */
    private int nReadTimeout = 3000;
    /**
     * Accumulates error text from checkParameter and the worker's catch blocks. Every report is
     * followed by assigning a new builder, so the next request starts with empty text.
     */
    private StringBuilder strErrorMessage = new StringBuilder();
    /**
     * Busy flag for the single request this instance runs at a time. It is set when a request
     * starts and cleared in the worker's finally. A call made while it is set is rejected with an
     * ERROR to that caller's callback.
     */
    private boolean bIsUse = false;
    /**
     * false means a 3xx response is not followed and comes back to the callback with its own
     * status and body; PostForm never applies this flag.
     */
    private boolean bIsInstanceFollowRedirects = false;
    /**
     * Stays null until setSSLSocketFactory or TLS_SSLSocketFactory succeeds. Reset does not clear
     * it, so it applies to every later https request of this instance.
     */
    private SSLSocketFactory csSSLSocketFactory = null;
    /**
     * Read right after the worker starts; when true the request method waits for the worker with
     * Thread.join.
     */
    private boolean bIsSynchronize = false;
    /**
     * Request body stream of the last PUT or POST; PostForm closes it in its finally block, the
     * JSON methods close it right after writing.
     */
    private OutputStream csOut;
    /**
     * Response reader of the current worker, closed in the finally block after the connection is
     * disconnected.
     */
    private BufferedReader csReader;
    /**
     * Public so callers can inspect it; each logged failure passes the current value to
     * General.setLoggerMessage and stores whatever that call returns.
     */
    public LoggerMessage m_csErrorLogger = null;


    /**
     * Results arrive on the request's worker thread, not on the caller's thread. On success:
     * SUCCESS, the HTTP status, the body text and a null strErrorMessage. On failure: ERROR, status 0
     * (13 for PutJSON with no network), null data and the accumulated error text.
     */
    public interface IHttpsUrlRequestCallback
    {
        /**
         * nStatusCode is the raw value of getResponseCode, so a 404 or 500 response whose body can
         * be read still arrives as SUCCESS with that code and the body text; only transport or
         * setup failures produce ERROR.
         */
        void onComplete(General.CancelableResult enumResult,int nStatusCode,String strData,String strErrorMessage);
    }

    /**
     * Appends without any separator, so two failures in one request, for example an empty URL plus
     * a null callback in checkParameter, reach the callback as one run-on string.
     */
    private void addErrorMessage(String strMessage)
    {
        strErrorMessage.append(strMessage);
    }

    /**
     * Reset leaves the field defaults in place: 5000 ms connect, 3000 ms read, redirects off,
     * asynchronous mode, no custom socket factory.
     */
    public HttpsURLConnect()
    {
        Reset();
    }
    /**
     * Reset does not touch the timeouts, so the values passed here stand until a setter changes
     * them.
     */
    public HttpsURLConnect(int nConnectTimeout,int nReadTimeout)
    {
        Reset();
        this.nConnectTimeout = nConnectTimeout;
        this.nReadTimeout = nReadTimeout;
    }
    /**
     * Milliseconds, used by connections opened after this call. A negative value makes
     * HttpURLConnection throw IllegalArgumentException inside the worker, which the general catch
     * turns into an ERROR callback.
     */
    public void setReadTimeout(int nReadTimeout)
    {
        this.nReadTimeout = nReadTimeout;
    }

    public int getReadTimeout()
    {
        return this.nReadTimeout;
    }
    /**
     * Milliseconds for the connect phase of later requests; zero is accepted by HttpURLConnection
     * and means no connect timeout.
     */
    public void setConnectTimeout(int nConnectTimeout)
    {
        this.nConnectTimeout = nConnectTimeout;
    }
    public int getConnectTimeout()
    {
        return this.nConnectTimeout;
    }
    /**
     * Applied by Get, PutJSON and PostJSON when they configure their connection; PostForm leaves
     * the connection's own setting.
     */
    public void setInstanceFollowRedirects(boolean bIsInstanceFollowRedirects)
    {
        this.bIsInstanceFollowRedirects = bIsInstanceFollowRedirects;
    }
    /**
     * 控制連線是否要同步進行，預設是false，不同步
     * @param IsSynchronize
     */
    public void setConnectSynchronize(boolean IsSynchronize)
    {
        // With true, the request methods block the calling thread until the worker ends, so
        // onComplete has already run, on the worker thread, by the time Get, PutJSON, PostJSON or
        // PostForm returns.
        this.bIsSynchronize = IsSynchronize;
    }
    /**
     *
     * @param strCerName 存放於 assets 目錄底下的檔名
     */
    public void setSSLSocketFactory(String strCerName)
    {
        // A null or empty name leaves the current factory as it is. Otherwise creatSSLCertificate
        // replaces the factory only when every step succeeds; on any failure the previous factory,
        // possibly null, stays in use.
        if(!General.isNullOrEmpty(strCerName))
            creatSSLCertificate(strCerName);
    }
    /**
     * Clears per-request state and the busy flag. Timeouts, redirect and sync settings, the socket
     * factory, costrPostData and m_csErrorLogger survive a Reset.
     */
    public void Reset()
    {
        strHttpUrl = null;
        csstrPostData = null;
        HttpsUrlRequestCallback = null;
        csUrl = null;
        csUrlConn = null;
        costrHeader = null;
        strEncodeData = null;
        
        strErrorMessage = null;
        bIsUse = false;
        // A new builder is needed, not just null, because checkParameter and the workers append to
        // strErrorMessage without a null check.
        strErrorMessage = new StringBuilder();
    }

    /**
     * Runs both checks even when the first fails, so both messages can be appended. It only
     * appends; the calling request method reports the text and then swaps in a new builder.
     */
    private boolean checkParameter(String strUrl,IHttpsUrlRequestCallback IHttpsUrlRequestCallback)
    {
        boolean bResult = true;
        if(General.isNullOrEmpty(strUrl))
        {
            addErrorMessage("strHttpUrl 不得為空字串或者是 null");
            bResult = false;
        }

        if(IHttpsUrlRequestCallback == null)
        {
            addErrorMessage("IHttpUrlRequestCallback 不得為 null");
            bResult = false;
        }

        return bResult;
    }
    /**
     * 要送 GET request 給 server
     *
     * @param strUrl
     * @param costrHeader
     * @param IHttpsUrlRequestCallback
     */
    public void Get(String strUrl,@Nullable Map<String, String> costrHeader,IHttpsUrlRequestCallback IHttpsUrlRequestCallback)
    {
        // Flow shared by all request methods: parameters valid, then not busy, then store fields
        // and start the worker; otherwise an ERROR goes straight back on the caller's thread.
        if(checkParameter(strUrl,IHttpsUrlRequestCallback))
        {
            // bIsUse is cleared at the start of the worker's finally. A success callback runs
            // inside try, while the flag is still set, so a new request started from inside a
            // success callback is rejected as busy; an error callback from finally runs after the
            // flag is cleared.
            if(!bIsUse)
            {
                bIsUse = true;
                // The worker reads these fields, so they must be assigned before thread.start().
                this.strHttpUrl = strUrl;
                this.HttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                this.costrHeader = costrHeader;

                Thread thread = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            csUrl = new URL(strHttpUrl);
                            if(!csUrl.getProtocol().equalsIgnoreCase("http") && !csUrl.getProtocol().equalsIgnoreCase("https"))
                                throw new MalformedURLException();
                            // Wraps the connection so Firebase Performance Monitoring records the
                            // request before the cast to HttpURLConnection.
                            csUrlConn =(HttpURLConnection)FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                            // Method, timeouts, redirect policy, socket factory and headers must
                            // all be set before getResponseCode, because HttpURLConnection refuses
                            // configuration once it is connected.
                            csUrlConn.setRequestMethod("GET");
                            csUrlConn.setReadTimeout(nReadTimeout);
                            csUrlConn.setConnectTimeout(nConnectTimeout);
                            csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                            // The custom factory is applied only to https connections; a plain
                            // http URL ignores it.
                            if(csSSLSocketFactory != null && csUrlConn instanceof HttpsURLConnection)
                                ((HttpsURLConnection)csUrlConn).setSSLSocketFactory(csSSLSocketFactory);

                            // setRequestProperty replaces any earlier value of the same header
                            // name, so a duplicate key cannot add a second value here.
                            if(costrHeader != null && !costrHeader.isEmpty())
                            {
                                for(Map.Entry<String,String> entry : costrHeader.entrySet())
                                {
                                    csUrlConn.setRequestProperty(entry.getKey(),entry.getValue());
                                }
                            }
                            // This call connects and sends the request; connect or read timeouts
                            // surface as SocketTimeoutException, other network failures as
                            // IOException.
                            int nResult = csUrlConn.getResponseCode();
                            Log.i(DEBUG_TAG,"Status code = " + nResult);
                            InputStream csStream = null;
                            csReader = null;
                            // getErrorStream is non-null for an error status that has a body, so
                            // for example a 500 with a JSON error body is read and delivered as
                            // SUCCESS with 500. An error status with no body falls to
                            // getInputStream, which throws and leads to ERROR with status 0.
                            if(csUrlConn.getErrorStream() != null)
                                csStream = csUrlConn.getErrorStream();
                            else
                                csStream = csUrlConn.getInputStream();

                            csReader = null;
                            StringBuilder strResult = new StringBuilder();
                            // The body is decoded as UTF-8 whatever charset the server declares in
                            // Content-Type.
                            csReader = new BufferedReader(new InputStreamReader(csStream, "UTF-8"));

                            String strLine = null;
                            // readLine drops line terminators and the lines are joined with
                            // nothing, so a body "a\nb" reaches the callback as "ab".
                            while((strLine = csReader.readLine()) != null)
                                strResult.append(strLine);
                            // If onComplete itself throws a RuntimeException, the general catch
                            // below records it and the finally block then sends the same callback
                            // an ERROR as well.
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS,nResult, strResult.toString(),null);
                        }
                        catch (SocketTimeoutException e)
                        {
                            // The text must keep the word "SocketTimeoutException", which callers
                            // look for. A timeout is reported only once, from here, and the builder
                            // is then emptied so later requests do not report it again.
                            addErrorMessage("發生 SocketTimeoutException : " + e.toString());
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR,0 , null,strErrorMessage.toString());
                            strErrorMessage = null;
                            strErrorMessage = new StringBuilder();
                        }
                        catch (MalformedURLException e)
                        {
                            // Covers both the URL constructor failure and the explicit protocol
                            // check above; reported from finally like the other non-timeout
                            // errors.
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 協定");
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            addErrorMessage("發生 IOException :" + e.toString());
                            // setLoggerMessage receives the current logger and its return value
                            // replaces the public field.
                            m_csErrorLogger = General.setLoggerMessage("Get發生 IOException :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            addErrorMessage("發生 Exception :" + e.toString());
                            m_csErrorLogger = General.setLoggerMessage("Get發生 Exception :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Cleared before the error callback, so code inside that callback may
                            // start the next request on this instance.
                            bIsUse = false;
                            if(!General.isNullOrEmpty(strErrorMessage.toString()) && !strErrorMessage.toString().contains("SocketTimeoutException"))
                            {
                                HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            // Disconnect comes after the callback, so the body has been read
                            // completely into strResult before the connection is released.
                            if(csUrlConn != null)
                                csUrlConn.disconnect();

                            // The reader is null when the failure happened before the response
                            // stream was opened, for example on a bad URL.
                            if(csReader != null)
                            {
                                try
                                {
                                    csReader.close();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                    m_csErrorLogger = General.setLoggerMessage("Get發生 Exception :",e,m_csErrorLogger);
                                }
                            }

                        }
                    }
                };
                // The worker thread is not a daemon thread and holds this instance until the
                // request finishes.
                thread.start();
                // If the join is interrupted, the exception is only printed and the method returns
                // while the worker keeps running and will still call back later.
                if(bIsSynchronize)
                {
                    try
                    {
                        thread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                // Sent to the rejected caller only; the running request continues unaffected.
                String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                // The request already running keeps its own callback and error text. Only the
                // rejected caller is told, through DuplicateHttpsUrlRequestCallback.
                if(HttpsUrlRequestCallback != null)  ///避免事件已經註冊了，才去執行
                {
                    DuplicateHttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                    // Runs on the caller's thread, immediately, unlike the results of an accepted
                    // request.
                    DuplicateHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                }
                else
                    General.log("HttpsUrlConnect","[GET] " + strBusyMessage, General.LOG_TYPE.WARN);
            }
        }
        else
        {
            // Validation failures are reported synchronously on the caller's thread with the text
            // that checkParameter appended; with no callback there is nobody to notify, so the
            // text is only logged.
            if(IHttpsUrlRequestCallback != null)
            {
                IHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
            else
                General.log(DEBUG_TAG,"[Get]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
        }
    }

    /**
     * 進行PutJSON的連結，Header的部份會自行加入 "Content-Type", ("application/json; charset=UTF-8")
     * @param strUrl
     * @param costrHeader
     * @param strPostData
     * @param IHttpsUrlRequestCallback
     */
    public void PutJSON(String strUrl, final @Nullable Map<String, String> costrHeader, JSONObject strPostData, IHttpsUrlRequestCallback IHttpsUrlRequestCallback)
    {
        // Same structure as Get, plus a network check and a JSON body written before the response
        // is requested.
        if(checkParameter(strUrl,IHttpsUrlRequestCallback))
        {
            // Checked before the busy flag, so a no-network ERROR is returned on the caller's
            // thread even while another request is running, and bIsUse is left unchanged.
            if(!NetworkMonitor.hasNetwork())
            {
                if(IHttpsUrlRequestCallback != null)
                {
                    // The status argument here is the value of ErrorCodeList.Common.NO_NETWORK
                    // rather than an HTTP status, and the message includes the URL that was
                    // requested.
                    IHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, Integer.valueOf(ErrorCodeList.Common.NO_NETWORK) , null,"連接" + strUrl + "時，網路連線異常");
                    strErrorMessage = null;
                    strErrorMessage = new StringBuilder();
                }
                else
                    General.log(DEBUG_TAG,"錯誤訊息 = 連接" + strUrl + "時，網路連線異常", General.LOG_TYPE.ERROR);
            }
            else if(!bIsUse)
            {
                // Setting the flag before storing fields keeps a second call from overwriting the
                // URL, callback and body of this request.
                bIsUse = true;
                this.strHttpUrl = strUrl;
                this.HttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                this.costrHeader = costrHeader;
                this.csstrPostData = strPostData;

                Thread thread = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            csUrl = new URL(strHttpUrl);
                            if(!csUrl.getProtocol().equalsIgnoreCase("http")  && !csUrl.getProtocol().equalsIgnoreCase("https"))
                                throw new MalformedURLException();

                            csUrlConn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                            csUrlConn.setReadTimeout(nReadTimeout);
                            csUrlConn.setConnectTimeout(nConnectTimeout);
                            // setDoOutput(true) is required for getOutputStream below; without it
                            // HttpURLConnection refuses to give a request body stream.
                            csUrlConn.setDoOutput(true);
                            csUrlConn.setDoInput(true);
                            csUrlConn.setRequestMethod("PUT");
                            csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                            // Set before the caller's headers, so a caller-supplied Content-Type
                            // wins.
                            csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                            if(csSSLSocketFactory != null && csUrlConn instanceof HttpsURLConnection)
                                ((HttpsURLConnection)csUrlConn).setSSLSocketFactory(csSSLSocketFactory);

                            // The header map is captured from the method parameter when the worker
                            // is created, so later changes to the caller's map before the loop
                            // runs are still seen.
                            if(costrHeader != null && !costrHeader.isEmpty())
                            {
                                for(Map.Entry<String,String> entry : costrHeader.entrySet())
                                {
                                    csUrlConn.setRequestProperty(entry.getKey(),entry.getValue());
                                }
                            }

                            // The JSON text is sent as UTF-8 bytes and the stream is closed before
                            // getResponseCode, which completes the request body before the
                            // response is read.
                            csOut = csUrlConn.getOutputStream();
                            // A null strPostData makes toString() throw here; the general catch
                            // reports it as ERROR with status 0.
                            csOut.write(csstrPostData.toString().getBytes("UTF-8"));
                            csOut.flush();
                            csOut.close();
                            int nResult = csUrlConn.getResponseCode();
                            General.log(DEBUG_TAG,"PostJSON responseCode = " + nResult,General.LOG_TYPE.INFO);

                            InputStream csStream = null;
                            // Same choice as in Get: an error status with a body is delivered as
                            // SUCCESS with that status; without a body getInputStream throws and
                            // the result is ERROR.
                            if(csUrlConn.getErrorStream() != null)
                                csStream = csUrlConn.getErrorStream();
                            else
                                csStream = csUrlConn.getInputStream();
                            csReader = null;
                            StringBuilder strResult = new StringBuilder();
                            csReader = new BufferedReader(new InputStreamReader(csStream, "UTF-8"));
                            String strLine = null;
                            while (true)
                            {
                                strLine = csReader.readLine();
                                if(strLine == null)
                                    break;
                                strResult.append(strLine);
                            }
                            // The whole response body is written to the log, so large or sensitive
                            // bodies end up there too.
                            General.log(DEBUG_TAG,"PutJSON data = " + strResult,General.LOG_TYPE.INFO);
                            // Same as in Get: an exception thrown by this callback is caught below
                            // and also triggers an ERROR callback from finally.
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS,nResult, strResult.toString(),null);
                        }
                        catch (MalformedURLException e)
                        {
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException e)
                        {
                            // SocketTimeoutException is an IOException, so here a timeout lands in
                            // this branch and is reported once from finally, unlike Get, which
                            // reports it from its own catch.
                            addErrorMessage("發生 IOException :" + e.toString());
                            m_csErrorLogger = General.setLoggerMessage("pose發生 IOException :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            addErrorMessage("發生 Exception :" + e.toString());
                            m_csErrorLogger = General.setLoggerMessage("pose發生 Exception :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Flag cleared before the error callback, so that callback may start a
                            // new request.
                            bIsUse = false;
                            // Any non-empty text means some catch ran in this worker; on success
                            // the builder stays empty and no second callback is made.
                            if(!General.isNullOrEmpty(strErrorMessage.toString()))
                            {
                                HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            // Released after the callback, whether the request succeeded or
                            // failed.
                            if(csUrlConn != null)
                                csUrlConn.disconnect();
                            if(csReader != null)
                            {
                                try
                                {
                                    csReader.close();
                                }
                                catch (IOException e)
                                {
                                    m_csErrorLogger = General.setLoggerMessage("put發生 Exception :",e,m_csErrorLogger);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
                // The caller returns at once unless synchronous mode is on.
                thread.start();
                // Interrupting the joining thread only prints the exception; the worker still
                // finishes and calls back.
                if(bIsSynchronize)
                {
                    try
                    {
                        thread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                if(HttpsUrlRequestCallback != null)  ///避免事件已經註冊了，才去執行
                {
                    DuplicateHttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                    // The rejected caller gets the busy message on its own thread; the running PUT
                    // keeps its callback and error text.
                    DuplicateHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                }
                else
                    HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR,0, null, strBusyMessage);
            }
        }
        else
        {
            // checkParameter failures are reported here before any network check or busy check
            // runs.
            if(IHttpsUrlRequestCallback != null)
            {
                IHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
            else
                General.log(DEBUG_TAG,"[PutJSON]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
        }
    }

    /**
     * 進行到PostJSON的連結，Header的部份會自行加入 "Content-Type", ("application/json; charset=UTF-8")
     * @param strUrl
     * @param costrHeader
     * @param strPostData
     * @param IHttpsUrlRequestCallback
     */
    public void PostJSON(String strUrl, final @Nullable Map<String, String> costrHeader, JSONObject strPostData, IHttpsUrlRequestCallback IHttpsUrlRequestCallback)
    {
        // Same sequence as PutJSON with method POST, but without the network check, so no-network
        // failures surface later as an IOException from the worker.
        if(checkParameter(strUrl,IHttpsUrlRequestCallback))
        {
            if(!bIsUse)
            {
                // Flag set on the caller's thread; it is cleared only at the start of the worker's
                // finally.
                bIsUse = true;
                this.strHttpUrl = strUrl;
                this.HttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                this.costrHeader = costrHeader;
                this.csstrPostData = strPostData;

                Thread thread = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            csUrl = new URL(strHttpUrl);
                            if(!csUrl.getProtocol().equalsIgnoreCase("http") && !csUrl.getProtocol().equalsIgnoreCase("https"))
                                throw new MalformedURLException();

                            // Each worker opens a new connection object; connection reuse, if any,
                            // is left to the platform's HTTP stack.
                            csUrlConn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                            csUrlConn.setReadTimeout(nReadTimeout);
                            csUrlConn.setConnectTimeout(nConnectTimeout);
                            csUrlConn.setDoOutput(true);
                            csUrlConn.setDoInput(true);
                            csUrlConn.setRequestMethod("POST");
                            csUrlConn.setInstanceFollowRedirects(bIsInstanceFollowRedirects);
                            // Default JSON content type; a caller header of the same name applied
                            // below replaces it.
                            csUrlConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                            if(csSSLSocketFactory != null && csUrlConn instanceof HttpsURLConnection)
                                ((HttpsURLConnection)csUrlConn).setSSLSocketFactory(csSSLSocketFactory);

                            if(costrHeader != null && !costrHeader.isEmpty())
                            {
                                for(Map.Entry<String,String> entry : costrHeader.entrySet())
                                {
                                    csUrlConn.setRequestProperty(entry.getKey(),entry.getValue());
                                }
                            }

                            csOut = csUrlConn.getOutputStream();
                            // The JSON text is encoded as UTF-8 explicitly, independent of the
                            // platform default charset.
                            csOut.write(csstrPostData.toString().getBytes("UTF-8"));
                            csOut.flush();
                            // Closing the body stream before getResponseCode ensures the whole
                            // body has been handed to the connection.
                            csOut.close();
                            int nResult = csUrlConn.getResponseCode();
                            General.log(DEBUG_TAG,"PostJSON responseCode = " + nResult,General.LOG_TYPE.INFO);

                            InputStream csStream = null;
                            // A 4xx or 5xx with a body is read from the error stream and reported
                            // as SUCCESS with that status.
                            if(csUrlConn.getErrorStream() != null)
                                csStream = csUrlConn.getErrorStream();
                            else
                                csStream = csUrlConn.getInputStream();
                            csReader = null;
                            StringBuilder strResult = new StringBuilder();
                            csReader = new BufferedReader(new InputStreamReader(csStream, "UTF-8"));
                            String strLine = null;
                            while (true)
                            {
                                strLine = csReader.readLine();
                                if(strLine == null)
                                    break;
                                strResult.append(strLine);
                            }
                            General.log(DEBUG_TAG,"PostJSON data = " + strResult,General.LOG_TYPE.INFO);
                            // Called inside try, so bIsUse is still set while this callback runs.
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS,nResult, strResult.toString(),null);
                        }
                        catch (MalformedURLException e)
                        {
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException e)
                        {
                            // Timeouts of PostJSON arrive here as IOException and are reported
                            // once, from finally.
                            addErrorMessage("發生 IOException :" + e.toString());
                            m_csErrorLogger = General.setLoggerMessage("pose發生 IOException :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            addErrorMessage("發生 Exception :" + e.toString());
                            m_csErrorLogger = General.setLoggerMessage("pose發生 Exception :",e,m_csErrorLogger);
                            e.printStackTrace();
                        }
                        finally
                        {
                            bIsUse = false;
                            // On success nothing was appended, so this block is skipped and only
                            // one callback happens.
                            if(!General.isNullOrEmpty(strErrorMessage.toString()))
                            {
                                HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            if(csUrlConn != null)
                                csUrlConn.disconnect();
                            // Closing the reader after disconnect; failures are logged through
                            // setLoggerMessage and otherwise ignored.
                            if(csReader != null)
                            {
                                try
                                {
                                    csReader.close();
                                }
                                catch (IOException e)
                                {
                                    m_csErrorLogger = General.setLoggerMessage("pose發生 Exception :",e,m_csErrorLogger);
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
                thread.start();
                if(bIsSynchronize)
                {
                    try
                    {
                        // Blocks the caller until the POST has finished and the callback has run.
                        thread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                if(HttpsUrlRequestCallback != null)  ///避免事件已經註冊了，才去執行
                {
                    DuplicateHttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                    // Only the rejected caller is notified; the request in flight is not
                    // disturbed.
                    DuplicateHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                }
                else
                    HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
            }
        }
        else
        {
            // Validation errors come back synchronously on the caller's thread.
            if(IHttpsUrlRequestCallback != null)
            {
                IHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
            else
                General.log(DEBUG_TAG,"[PostJSON]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
        }
    }

    /**
     * 進行PostForm的連結，Header的部份不需要加入 "Content-Type", ("application/json; charset=UTF-8")
     * @param strUrl
     * @param costrHeader
     * @param costrPostData
     * @param IHttpsUrlRequestCallback
     */
    public void PostForm(String strUrl, @Nullable final Map<String, String> costrHeader, final String costrPostData, IHttpsUrlRequestCallback IHttpsUrlRequestCallback)
    {
        // Sends costrPostData exactly as given; any form encoding, such as key=value pairs joined
        // with '&' and URL-escaped, is the caller's job, and no Content-Type header is added here.
        if(checkParameter(strUrl,IHttpsUrlRequestCallback))
        {
            if(!bIsUse)
            {
                bIsUse = true;
                this.strHttpUrl = strUrl;
                this.HttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                this.costrHeader = costrHeader;
                // Stored in a field that Reset does not clear; the worker uses the final parameter
                // it captured, which holds the same value.
                this.costrPostData = costrPostData;

                Thread thread = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            csUrl = new URL(strHttpUrl);
                            if(!csUrl.getProtocol().equalsIgnoreCase("http")  && !csUrl.getProtocol().equalsIgnoreCase("https"))
                                throw new MalformedURLException();

                            csUrlConn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(csUrl.openConnection());
                            csUrlConn.setReadTimeout(nReadTimeout);
                            csUrlConn.setConnectTimeout(nConnectTimeout);
                            csUrlConn.setDoOutput(true);
                            csUrlConn.setDoInput(true);
                            // Unlike the other request methods, setInstanceFollowRedirects is not
                            // called here, so the connection keeps the default HttpURLConnection
                            // setting.
                            csUrlConn.setRequestMethod("POST");
                            if(csSSLSocketFactory != null && csUrlConn instanceof HttpsURLConnection)
                                ((HttpsURLConnection)csUrlConn).setSSLSocketFactory(csSSLSocketFactory);

                            if(costrHeader != null && !costrHeader.isEmpty())
                            {
                                for(Map.Entry<String,String> entry : costrHeader.entrySet())
                                {
                                    csUrlConn.setRequestProperty(entry.getKey(),entry.getValue());
                                }
                            }

                            csOut = csUrlConn.getOutputStream();
                            // getBytes() uses the platform default charset, which is UTF-8 on
                            // Android; a null costrPostData throws here and is reported as ERROR.
                            csOut.write(costrPostData.getBytes());
                            // The stream is only flushed here and is closed in the finally block
                            // instead.
                            csOut.flush();
                            // Sends the request and waits for the status line; timeouts surface as
                            // IOException and are reported from finally.
                            int nResult = csUrlConn.getResponseCode();

                            InputStream csStream = null;
                            // An error status with a body is delivered as SUCCESS with that
                            // status, as in the other methods.
                            if(csUrlConn.getErrorStream() != null)
                                csStream = csUrlConn.getErrorStream();
                            else
                                csStream = csUrlConn.getInputStream();
                            csReader = null;
                            StringBuilder strResult = new StringBuilder();
                            csReader = new BufferedReader(new InputStreamReader(csStream, "UTF-8"));

                            String strLine = null;
                            while (true)
                            {
                                strLine = csReader.readLine();
                                if(strLine == null)
                                    break;
                                strResult.append(strLine);
                            }
                            // A form POST response goes to the callback without being logged,
                            // unlike the JSON methods.
                            HttpsUrlRequestCallback.onComplete(General.CancelableResult.SUCCESS,nResult, strResult.toString(),null);
                        }
                        catch (MalformedURLException e)
                        {
                            addErrorMessage("MalformedURLException : strHttpUrl 必須是要有 http:// 或者是 https:// 協議");
                        }
                        catch (IOException e)
                        {
                            // Neither IOException nor other exceptions in PostForm go through
                            // setLoggerMessage; they are only printed and reported.
                            addErrorMessage("發生 IOException :" + e.toString());
                            e.printStackTrace();
                        }
                        catch (Exception e)
                        {
                            addErrorMessage("發生 Exception :" + e.toString());
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Cleared before the error callback, so a retry from inside that
                            // callback is accepted.
                            bIsUse = false;
                            if(!General.isNullOrEmpty(strErrorMessage.toString()))
                            {
                                HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                                strErrorMessage = null;
                                strErrorMessage = new StringBuilder();
                            }
                            if(csUrlConn != null)
                                csUrlConn.disconnect();
                            if(csReader != null)
                            {
                                try
                                {
                                    csReader.close();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // csOut is a shared field, so this closes the stream this worker
                            // opened, or the one left from an earlier PUT or POST if this worker
                            // failed before getOutputStream.
                            if(csOut != null)
                            {
                                try
                                {
                                    csOut.close();
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
                thread.start();
                // When synchronous, the caller waits here until the form POST finished and the
                // callback ran.
                if(bIsSynchronize)
                {
                    try
                    {
                        thread.join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                String strBusyMessage = "元件正在運行中，請等待上個結果後再使用";
                if(HttpsUrlRequestCallback != null)  ///避免事件已經註冊了，才去執行
                {
                    DuplicateHttpsUrlRequestCallback = IHttpsUrlRequestCallback;
                    // Busy rejection goes to the new caller's callback on its own thread.
                    DuplicateHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
                }
                else
                    HttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strBusyMessage);
            }
        }
        else
        {
            // With a null callback the validation text is only logged and not cleared, so it stays
            // in the builder and is prefixed to the next reported error.
            if(IHttpsUrlRequestCallback != null)
            {
                IHttpsUrlRequestCallback.onComplete(General.CancelableResult.ERROR, 0, null, strErrorMessage.toString());
                strErrorMessage = null;
                strErrorMessage = new StringBuilder();
            }
            else
                General.log(DEBUG_TAG,"[PostForm]錯誤訊息 = " + strErrorMessage.toString(), General.LOG_TYPE.ERROR);
        }
    }

    /**
     * Builds a socket factory whose trust store holds only the one certificate read from the named
     * asset, so https servers are accepted only if their chain ends at that certificate. The
     * factory is assigned as the last step of the try block, so any failure leaves
     * csSSLSocketFactory unchanged and is logged through General.checkLogger with an error code
     * for that exception type.
     */
    private void creatSSLCertificate(String strCerName)
    {
        Log.i(DEBUG_TAG,"creatSSLCertificate");
        
        
        try
        {
            CertificateFactory csCertificateFactory = CertificateFactory.getInstance("X.509");
            Certificate csca;
            // Needs General.g_csMainActivity to be set; if it is null the call throws and is
            // reported under the general Exception branch.
            InputStream in = new BufferedInputStream(General.g_csMainActivity.getAssets().open(strCerName));
            try
            {
                csca = csCertificateFactory.generateCertificate(in);
                System.out.println("ca=" + ((X509Certificate) csca).getSubjectDN());
            }
            finally
            {
                // The asset stream is closed even when the certificate cannot be parsed, before
                // the exception leaves this block.
                in.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            Log.i("keyStoreType","keyStoreType = " + keyStoreType);
            KeyStore csKeyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initializes an empty key store; setCertificateEntry would throw
            // KeyStoreException on a store that was never loaded.
            csKeyStore.load(null, null);
            // The alias "ca" is only a label inside this private key store; it has no meaning
            // outside this method.
            csKeyStore.setCertificateEntry("ca", csca);
            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory csTrustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Builds trust managers from the one-entry store, replacing the system trust anchors
            // for connections that use this factory.
            csTrustManagerFactory.init(csKeyStore);
            // Create an SSLContext that uses our TrustManager
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented; null randomness lets the
            // provider choose its default source.
            ctx.init(null, csTrustManagerFactory.getTrustManagers(), null);
            // On API level 19 and below the factory is wrapped in TLSSocketFactory; newer levels
            // use the context's factory directly.
            if(Build.VERSION.SDK_INT <= 19)
                csSSLSocketFactory = new TLSSocketFactory(ctx.getSocketFactory());
            else
                csSSLSocketFactory = ctx.getSocketFactory();
        }
        catch (CertificateException e)
        {
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.SSLCERTIFICATE_EXCEPTION);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.IO_EXCEPTION);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.NOSUCHALGORITHM_EXCEPTION);
        }
        catch (KeyStoreException e)
        {
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.KEYSTORE_EXCEPTION);
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.KEYMANAGEMENT_EXCEPTION);
        }
        catch (Exception e)
        {
            // Catches anything not covered above, for example a null activity or a certificate
            // that is not an X509Certificate when cast for logging.
            General.checkLogger(new LoggerMessage("HttpsURLConnect - creatSSLCertificate 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.UNKNOWN_EXCEPTION);
            e.printStackTrace();
        }
    }

    /**
     * Creates a TLS context with the platform's default trust managers and wraps its factory in
     * TLSSocketFactory on every API level. It replaces any factory set by setSSLSocketFactory, so
     * whichever of the two methods runs last decides which factory later https requests use.
     */
    public void TLS_SSLSocketFactory()
    {
        try
        {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, default trust managers and default
            // randomness.
            ctx.init(null, null, null);

            // Assigned only after init succeeds; on failure the previous factory stays in place.
            csSSLSocketFactory = new TLSSocketFactory(ctx.getSocketFactory());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("HttpsURLConnect - TLS_SSLSocketFactory 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.NOSUCHALGORITHM_EXCEPTION);
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
            General.checkLogger(new LoggerMessage("HttpsURLConnect - TLS_SSLSocketFactory 發生錯誤",e),General.LOGGER_TYPE.ERROR,ErrorCodeList.VigorSDK.KEYMANAGEMENT_EXCEPTION);
        }
    }
}
