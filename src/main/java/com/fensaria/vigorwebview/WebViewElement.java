/*
 * Turns a WebView into a sized web panel for a game's main activity, with a spinning loading view
 * and a close button whose sizes come from screen width and the given ratios. The constructor
 * checks its arguments, reads the screen size, creates the two JavaScript bridge objects and then
 * applies the settings, and only a full pass sets the initialized flag that every later builder
 * checks. Page navigation is routed through a scheme-keyed command map or reloaded in place. File
 * chooser results return through onActivityResult, and both close paths blank the page, hide the
 * container and notify the button listener.
 */
package com.fensaria.vigorwebview;

import static com.fensaria.vigor.General.LOG_TYPE.ERROR;
import static com.fensaria.vigor.General.LOG_TYPE.INFO;
import static com.fensaria.vigor.General.LOG_TYPE.WARN;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigorwebview.command.Command;
import com.fensaria.vigorwebview.command.IntentCommand;
import com.fensaria.vigorwebview.command.SMSCommand;

import java.util.HashMap;
import java.util.Map;

public class WebViewElement extends WebView
{	
	/**
	 * Request code shared by every file chooser launch below and checked again in
	 * onActivityResult, so results from other requests are ignored.
	 */
	private static final int REQUEST_FILE_PICKER = 1030915797;	// 檔案選擇的 request code
	
	private String strTAG = "WebViewElement";	// for logging
	
	private Context csContext = null;
	
	/**
	 * Static, so each new instance replaces the bridge objects that every instance's page reaches
	 * under the names registered in initDefaultSettings.
	 */
	protected static JSInterface csSDKInterface;			// JS SDK Interface
	protected static GTW_JSInterface csGTWInterface;		// GTW 自己用的 JS Interface
	
	/**
	 * Filled from the main activity's display metrics in the constructor, not from the context
	 * argument, and used as the base for all close button sizes.
	 */
	float fWidth_px = 0 ;		// 目前螢幕寬度 (px)
	float fHeight_px = 0;		// 目前螢幕高度 (px)
	
	float fWidthPercent  = 0.8f;	// Web視窗的寬 (百分比)
	float fHeightPercent = 0.8f;	// Web視窗的高 (百分比)

	float fCloseBtnWidthPercent = 1.0f;		// Web視窗上方的關閉按鈕縮放寬度 (百分比)
	float fCloseBtnHeightPercent = 1.0f; 	// Web視窗上方的關閉按鈕縮放高度 (百分比)
	/**
	 * WebView上方CloseBtn的 layout
	 */
	protected VigorWebView csRelativeLayout = null;
	
	private Activity csMainActivity = null; // Game's Main's Activity
	private Button csCloseBtn = null;
	
	protected RelativeLayout csCloseBtnLayout = null;
	
	protected View csLoadingView = null;
	private IWebViewButtonListener csWebViewButtonListener = null;			// WebView 按鈕點擊事件
	
	protected CookieManager cookieManager = null;	// for Cookie used

	/**
	 * Set true only as the constructor's last step, so an early return leaves it false and the
	 * guarded methods log and return default values.
	 */
	boolean m_bInitialized = false;
	
	/**
	 * Maps a URI scheme to the command that handles it; shouldOverrideUrlLoading reads it on each
	 * navigation and registerCommand fills it.
	 */
	private Map<String,Command> cocsRegisteredCommand = new HashMap<String,Command>();
	
	
	public WebViewElement(Context f_csContext,VigorWebView f_csRelativeLayout, float f_fWidthPercent,float f_fHeightPercent,float f_fCloseBtnWidthPercent,float f_fCloseBtnHeightPercent) 
	{
		// The superclass is built before any check, so the view exists even when a null context or
		// non-positive ratio makes the constructor return with every field at its default.
		super(f_csContext);
		
		if(f_csContext == null)
		{
			return ;
		}
		
		if(f_fWidthPercent <= 0 || f_fHeightPercent <= 0 || f_fCloseBtnWidthPercent <= 0|| f_fCloseBtnHeightPercent <= 0)
		{
			General.log(strTAG,"[WebViewElement] Web視窗或Web上的關閉紐長寬設定有誤(小於或等於0)",LOG_TYPE.WARN);
			return ;
		}
		
		csContext = f_csContext;
		
		csRelativeLayout = f_csRelativeLayout;
		
		csMainActivity = General.getMainActivity() ;	// 存下主 Activity 實體
		
		fWidthPercent  = f_fWidthPercent;			// 設定 Web視窗的寬 為 螢幕的 f_fWidthPercent %
		fHeightPercent = f_fHeightPercent ;			// 設定 Web視窗的高 為 螢幕的 f_fHeightPercent %
		
		fCloseBtnWidthPercent = f_fCloseBtnWidthPercent;	// 設定關閉按鈕縮放寬度 為 f_fCloseBtnWidthPercent
		fCloseBtnHeightPercent = f_fCloseBtnHeightPercent ; // 設定關閉按鈕縮放高度 為 f_fCloseBtnHeightPercent
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		csMainActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		fWidth_px  = displaymetrics.widthPixels ;		// 螢幕的寬度	
		fHeight_px = displaymetrics.heightPixels ;	 	// 螢幕的高度

		// The bridge objects must exist before initDefaultSettings, which registers these static
		// fields with the page.
		csSDKInterface = new JSInterface();
		csGTWInterface = new GTW_JSInterface();
		
		initDefaultSettings();		// 設定Web初始化屬性
				
		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		m_bInitialized = true;
	}
	
	/**
	 * 顯示Loading時的設定，外觀暫時用此元件初始化
	 * @return loadingView
	 */
	public View initLoadingView() 
	{
		General.log(strTAG, "[initLoadingView]", LOG_TYPE.INFO);
		if(!m_bInitialized)
		{
			General.log("WebViewElement","[initLoadingView] 元件未被初始化",WARN);
			return csLoadingView;
		}
		csLoadingView = new ImageView(csContext) ; 
		// A fixed 100 by 100 pixel view centred in a RelativeLayout parent; each call creates a
		// new view and replaces csLoadingView, so StopRotateView affects only the latest one.
		RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams( 100 , 100 );
		params.addRule( RelativeLayout.CENTER_IN_PARENT , -1 ) ;
		csLoadingView.setLayoutParams(params);
		// getResourceId returns 0 when the drawable is missing, in which case the view gets no
		// background.
		csLoadingView.setBackgroundResource(WebViewElement.getResourceId(csContext, "vigorloading", "drawable"));
		if(csLoadingView!=null)
		{
			RotateView(csLoadingView);	
		}
		return csLoadingView ;
	}
	/**
	 * 自轉函式
	 * @param f_csView 要選轉的View
	 */
	public void RotateView(View f_csView) 
	{
		if(!m_bInitialized)
		{
			General.log(strTAG,"[RotateView] 元件未被初始化",WARN);
			return ;
		}
		if(f_csView==null)
		{
			General.log(strTAG,"[RotateView] 要選轉的 View 為空",WARN);
			return ;
		}
		// 建立一個旋轉動畫
		Animation rotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

		rotateAnimation.setDuration(500);			// 設定動畫時間 
		rotateAnimation.setStartOffset(0);			// 等待0毫秒後執行動畫
		// With a 500 ms duration, a linear interpolator and infinite repeats, the view turns at a
		// constant two turns per second until StopRotateView clears the animation.
		rotateAnimation.setRepeatCount(Animation.INFINITE); 
		// 設定無限重覆    ，若要讓動畫重覆一定要有此行
		
		rotateAnimation.setInterpolator(new LinearInterpolator());
		
		// setAnimation only schedules the animation, which starts when the view is next drawn.
		f_csView.setAnimation(rotateAnimation) ;	
	}
	public void StopRotateView() 
	{
		if(!m_bInitialized)
		{
			General.log(strTAG,"[StopRotateView] 元件未被初始化",WARN);
			return ;
		}
		if(csLoadingView == null)
		{
			General.log(strTAG,"[StopRotateView] LoadingView 為空",WARN);
			return ;
		}
		// Clearing the animation and hiding the view are both needed; hiding alone would leave the
		// animation attached.
		csLoadingView.setAnimation(null) ;	
		csLoadingView.setVisibility(View.INVISIBLE);
		
	}
	
	/**
	 * 依檔案名稱與資料形態，取得相對於手機端的資源編號
	 * @param context Context
	 * @param f_strName 檔案名稱
	 * @param f_strDefType 資料形態
	 * @return 資源編號
	 */
	public static int getResourceId(Context context,String f_strName,String f_strDefType)
	{
		if(context == null)
		{
			General.log("WebViewElement","[getResourceId] Context 為空",WARN);
			return 0;
		}
		else if(General.isNullOrEmpty(f_strName))
		{
			General.log("WebViewElement","[getResourceId] 檔案名稱為空",WARN);
			return 0;
		}
		else if(General.isNullOrEmpty(f_strDefType))
		{
			General.log("WebViewElement","[getResourceId] 資料型態為空",WARN);
			return 0;
		}
		else
		{
			// Looks the name up in the context's own package; getIdentifier gives 0 when no such
			// resource exists, the same value the guards above return.
			return context.getResources().getIdentifier(f_strName, f_strDefType, context.getPackageName());			
		}
	}
	
	/**
	 * 判斷是否為平板
	 * @param context Context
	 * @return 是為true
	 */
	public static boolean isTablet(Context context)
	{
		boolean bIsTablet = false;
		if(context == null)
		{
			General.log("WebViewElement","[isTablet] Context 為空",WARN);
		}
		else
		{
			// Masks out the screen size bits, so both large and extra-large layouts count as a
			// tablet and small or normal ones do not.
			bIsTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ;
		}
		return bIsTablet;
	}
	
	@SuppressLint("NewApi")
	public boolean isHideNavicationBar(Activity f_csActivity)
	{
		if(!m_bInitialized)
		{
			General.log(strTAG,"[isHideNavicationBar] 元件未被初始化",WARN);
			return false;
		}
		else if(f_csActivity == null)
		{
			General.log(strTAG,"[isHideNavicationBar] Activity 為空",WARN);
			return false;
		}
		// Tests only the sticky immersive bit; a window that hides the bar through other flags
		// alone still gives false.
		boolean bIsNavigationBarHiding = ( f_csActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ) != 0 ;

		if( bIsNavigationBarHiding )
		{
			General.log(strTAG, "[isHideNavicationBar] 當前含有 SYSTEM_UI_FLAG_IMMERSIVE_STICKY", INFO);
			return true;
		}
		else
		{
			General.log(strTAG, "[isHideNavicationBar] 當前不含有 SYSTEM_UI_FLAG_IMMERSIVE_STICKY", INFO);
			return false;
		}
	}

	/**
	 * 取得 navigationbar 的高度
	 * @return int 
	 */
	public int getNavigationBarHeight()
	{
		int iNavigationbarHeight = 0;
		if(!m_bInitialized)
		{
			General.log(strTAG,"[getNavigationBarHeight]無法拿到 navigationbar 因為 WebViewElement 未被初始化",WARN);
		}
		else if(csContext == null)
		{
			General.log(strTAG,"[getNavigationBarHeight]無法拿到 navigationbar 因為 csContext 等於 null",WARN);
		}
		else
		{
			Resources resources = csContext.getResources();
			// Reads the platform's own dimension resource; the result stays 0 when the component
			// is uninitialized, the context is null or the platform has no such resource.
			int iResourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (iResourceId > 0) 
			{
				General.log(strTAG,"[getNavigationBarHeight]取得 navigationbar 高度 = " + resources.getDimensionPixelSize(iResourceId), INFO);
				iNavigationbarHeight = resources.getDimensionPixelSize(iResourceId);
			}
			else
			{
				General.log(strTAG,"[getNavigationBarHeight]無法拿到 navigationbar", INFO);
			}
		}
		return iNavigationbarHeight;
	}
	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initDefaultSettings() 
	{	
		// The colour string comes from a shared General field, and Color.parseColor throws if it
		// is not a valid colour string.
		setBackgroundColor(Color.parseColor(General.g_strWebViewBackGroundColor));
		
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		setVerticalScrollbarOverlay(true);
		setHorizontalScrollbarOverlay(true);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(true);
		
		WebSettings Webview_settings = getSettings();
		
		Webview_settings.setJavaScriptEnabled(true);
		
		Webview_settings.setDefaultTextEncodingName("utf-8");//設置默認為utf-8
		Webview_settings.setSupportZoom(false);//不支持縮放
		Webview_settings.setBuiltInZoomControls(false);
		
		// Exposes the bridge objects to page scripts under these two global names; the static
		// fields must already be set.
		addJavascriptInterface(csSDKInterface, "VigorWebView"); 	// 自己被哄用的接口
		addJavascriptInterface(csGTWInterface, "GTW_VigorWebView"); // 給GTW被哄用的接口
		Webview_settings.setDomStorageEnabled(true);
		
		setFocusable(true);
	    setFocusableInTouchMode(true);
	    bringToFront();
	    requestFocus();   
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	    {
	        // On 5.0 and later, HTTP resources are blocked on HTTPS pages.
	        Webview_settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    }
		// Every navigation passes through here: a URL whose scheme is registered goes to its
		// command, and any other URL is reloaded into this same view on the UI thread, with true
		// returned in both cases so the WebView does not also handle it.
		VigorWebViewClient csWebViewClient = new VigorWebViewClient(this)
		{	
			 @Override
		    public boolean shouldOverrideUrlLoading(final WebView f_csView, final String f_strUrl)
			 {
				General.log(WebViewElement.this.strTAG, "[Override - shouldOverrideUrlLoading] url = " + f_strUrl, INFO);

				//意外的連結,使用自己註冊的Command,如涵有sms://,intent://等
				Uri uri = Uri.parse(f_strUrl); 
				// getScheme gives null for a URL without a scheme, and since no null key is
				// registered such a URL takes the reload path.
				String scheme = uri.getScheme();
				if(cocsRegisteredCommand.containsKey(scheme))
				{
					cocsRegisteredCommand.get(scheme).execute(uri);
					return true;
				}
				//正常的連結,繼續在runnable中訪問.
				General.runOnUiThread(new Runnable()
				{
					public void run()
					{
						f_csView.loadUrl(f_strUrl);
					}
				});
				return true;
			 }
		};


	    // Must run before the first navigation, because the client reads the map only when a URL
	    // is intercepted.
	    registerCommand();
	    setWebViewClient(csWebViewClient);

	    setWebChromeClient(new WebChromeClient() //在WebChromeClient實現文件上傳相關OpenFileChooser()方法
	    {
			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {

				// Kept until onActivityResult hands the picked URIs back; when no activity can
				// handle the intent it is cleared and false is returned so no pending callback is
				// left.
				uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					General.getMainActivity().startActivityForResult(intent, REQUEST_FILE_PICKER);
				} catch (ActivityNotFoundException e) {
					uploadMessage = null;
					return false;
				}
				return true;
			}
	    	
            // These three signatures carry no override annotation; WebView builds before 5.0 look
            // them up by name, and they store a single-URI callback in mUploadMessage for the
            // older branch of onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                General.getMainActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
                
            }

            public void openFileChooser(ValueCallback callback, String acceptType) {
            	mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Unlike the other two variants, this one accepts any MIME type and ignores
                // acceptType.
                intent.setType("*/*");
                General.getMainActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), REQUEST_FILE_PICKER);
            }
            
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){ 
            	mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                General.getMainActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_PICKER);
            }

	    	@Override
	    	public boolean onJsAlert(WebView view, String url, String message, final JsResult f_csResult) 
	    	{
	    		try
	    		{
	    			// Returning true means the page's alert stays blocked until the JsResult is
	    			// confirmed or cancelled, so each path must call one of them.
	    			new AlertDialog.Builder(General.getMainActivity())
		                .setIcon(android.R.drawable.ic_dialog_alert)
		                .setMessage(message)
		                .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener()
		                {
		                    public void onClick(DialogInterface dialog, int which)
		                    {
		                        f_csResult.confirm();
		                    }
		                })
		                .setCancelable(false)
		                .create()
		                .show();
	    		}
	    		catch(WindowManager.BadTokenException e)
	    		{
	    			// can't show the dialog, just cancel
	    			f_csResult.cancel();
	    		}
	    		
		        return true;
	    	}
	    	@Override
	        public boolean onJsConfirm(WebView view, String url, String message, final JsResult f_csResult)
	        {
	            // OK confirms and Cancel cancels, which sets the script's confirm() return value,
	            // and the dialog cannot be dismissed any other way.
	            new AlertDialog.Builder(General.getMainActivity())
	                .setIcon(android.R.drawable.ic_dialog_info)
	                .setMessage(message)
	                .setPositiveButton(android.R.string.ok,
	                        new DialogInterface.OnClickListener()
	                        {
	                            public void onClick(DialogInterface dialog, int which)
	                            {
	                                f_csResult.confirm();
	                            }
	                        })
	                .setNegativeButton(android.R.string.cancel,
	                        new DialogInterface.OnClickListener() 
                        	{
	                            public void onClick(DialogInterface dialog, int which)
	                            {
	                                f_csResult.cancel();
	                            }
                        	})
	                .setCancelable(false)
	                .create()
	                .show();
	
	            return true;
	        };

			
		});
	    
	    
	    // The WebView fills its RelativeLayout parent; the panel size comes from the container,
	    // not from this view.
	    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));	// 設定全版啦
	}
	
	public RelativeLayout initCloseButton() 
	{
		// Returns the current layout, null when nothing was built before, so callers must handle a
		// null result.
		if(!m_bInitialized || csContext == null)
		{
			return csCloseBtnLayout;
		}

	    csCloseBtn = new Button(csContext);
	    // The pressed state is added first because a StateListDrawable uses the first matching
	    // state, and the empty state set matches every state.
	    StateListDrawable stlistdraw = new StateListDrawable(); 
        stlistdraw.addState(new int[]{ android.R.attr.state_pressed},csContext.getResources().getDrawable(WebViewElement.getResourceId(csContext, "vigor_close_selected", "drawable")));
        stlistdraw.addState(new int[]{}, csContext.getResources().getDrawable(WebViewElement.getResourceId(csContext, "vigor_close_normal", "drawable")));
        csCloseBtn.setBackgroundDrawable(stlistdraw);
	    //設定右側關閉鈕長寬,卻是要與後台圖檔一致,因為圖檔要crop,改變動態長寬會壓縮，縮放影響Sample
        RelativeLayout.LayoutParams closeBtnLP = new RelativeLayout.LayoutParams( (int)(fWidth_px * 0.1 * fCloseBtnWidthPercent), (int)(fWidth_px * 0.1 * fCloseBtnHeightPercent));

        closeBtnLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        closeBtnLP.setMargins((int)(fWidth_px * 0.1 * 0.1 * fCloseBtnWidthPercent), 0, 0, 0);
        
        csCloseBtn.setLayoutParams(closeBtnLP);
	    
	    
	    
	    
	    csCloseBtnLayout = new RelativeLayout(csContext);		// 設定關閉按鈕層
	    csCloseBtnLayout.setBackgroundColor(Color.parseColor("#00000000"));
	    
	    // Touching the transparent area around the button closes the panel the same way as the
	    // button itself; the dialog is dismissed and the listener told only when a listener has
	    // been set.
	    csCloseBtnLayout.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				General.log(strTAG, "[initCloseButton]觸發關閉按鈕背景的 layout ，進行關閉動作", INFO);
				//關閉WebView
			    loadUrl("about:blank");
			    csRelativeLayout.setVisibility(View.INVISIBLE);
			    
			    if(csWebViewButtonListener != null )
			    {
			    	csRelativeLayout.VigorWebViewDialog.dismiss();
			    	csWebViewButtonListener.onButtonClick();
			    }
				
			}
		});
	    
	    csCloseBtnLayout.setOnTouchListener(new View.OnTouchListener() 
	    {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction()) 
				{
			        case MotionEvent.ACTION_DOWN:
		        		General.log(strTAG, "ACTION_DOWN", INFO);
		        		// Swaps the button image by hand because touches on the surrounding layout
		        		// do not reach the button's state list.
		        		csCloseBtn.setBackgroundResource(WebViewElement.getResourceId(csContext, "vigor_close_selected", "drawable"));
			            break;		 
			        case MotionEvent.ACTION_MOVE:
		                break;
			        case MotionEvent.ACTION_UP: 
		        		General.log(strTAG, "ACTION_UP", INFO);	
		        		csCloseBtn.setBackgroundResource(WebViewElement.getResourceId(csContext, "vigor_close_normal", "drawable"));
		        	   break;
			        case MotionEvent.ACTION_CANCEL:
		                break;
			        case MotionEvent.ACTION_OUTSIDE:
		                break;
			        default:
		        		General.log(strTAG, "Unknown Action", ERROR);	
		            break;
			    }				
				// Returning false leaves the event unconsumed, so the layout's click listener
				// still fires on release.
				return false;
			}
		});
	    
		csCloseBtn.setOnClickListener(new View.OnClickListener() 
		{
		   	public void onClick(View v){
				General.log(strTAG, "[initCloseButton] 已按下關閉按鈕", INFO);
				//關閉WebView
			    loadUrl("about:blank");
			    csRelativeLayout.setVisibility(View.INVISIBLE);
			    
			    if(csWebViewButtonListener != null )
			    {
			    	csRelativeLayout.VigorWebViewDialog.dismiss();
			    	csWebViewButtonListener.onButtonClick();
			    }
		   }
		});
		// The layout is the button plus a tenth more: on a 1080 px screen with ratio 1.0 it is
		// (int)118.8, that is 118 px square.
		RelativeLayout.LayoutParams cblp = new RelativeLayout.LayoutParams((int)(fWidth_px * 0.1 * (fCloseBtnWidthPercent + 0.1)), (int)(fWidth_px * 0.1 * (fCloseBtnHeightPercent + 0.1)));
		cblp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Places the layout's right edge at the web window's right edge: 1080 × 0.8 − 118.8 =
		// 745.2, so a 745 px left margin with the window ratio 0.8.
		cblp.setMargins((int)(fWidth_px * fWidthPercent - (fWidth_px * 0.1 * (fCloseBtnWidthPercent + 0.1) )), 0, 0, 0);

		csCloseBtnLayout.setLayoutParams(cblp);
		csCloseBtnLayout.addView(csCloseBtn);
	    
	    return csCloseBtnLayout;
	 }
	
	public void setWebViewButtonListener(IWebViewButtonListener f_csListener)
	{
		// May be null, in which case the close actions only blank and hide the panel without
		// dismissing the dialog.
		csWebViewButtonListener = f_csListener;
	}
	
	public interface IWebViewButtonListener{
		void onButtonClick();
	}
	

	/**
	 * Single-URI callback for the chooser variants before 5.0; uploadMessage holds the array
	 * callback used from 5.0 on.
	 */
	private ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> uploadMessage;
	
	/**
	 * The chooser was started on the main activity, so results arrive here only if the host
	 * activity forwards its own onActivityResult to this method.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
    { 
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)	// ---> 5.0 的邏輯
		{
			// Skips results for other request codes and results arriving when no chooser is
			// pending.
			if (requestCode != REQUEST_FILE_PICKER || uploadMessage == null)
			{
				return ;
			}
			
			Uri[] results = null;
			
			if (resultCode == Activity.RESULT_OK && intent != null) 
			{
				String dataString = intent.getDataString();
				
				if (dataString != null) 
				{
					// A cancelled pick or empty data leaves results null, and null is still
					// delivered so the page's pending chooser ends and another can be opened.
					results = new Uri[]{Uri.parse(dataString)};
				}
			}
			uploadMessage.onReceiveValue(results);
			// Cleared after delivery so a later unrelated result with the same request code is not
			// passed to a callback that was already used.
			uploadMessage = null;
		}
		else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) // ---> 4.4 以下的邏輯
		{
	        Uri result = null;
	        
	        if (requestCode != REQUEST_FILE_PICKER || mUploadMessage == null)
            {
            	return ;
            }
	        if(null == mUploadMessage)
	        {
	        	return ;
	        }
	        
	        if(resultCode == Activity.RESULT_OK && intent != null)
	        {
	            try 
	            {
	                result = intent.getData();
	            } 
	            catch (Exception e) 
	            {
	            
	                e.printStackTrace();
	            }
	            
	        }
	        // 這是關鍵，必須要有，否則選擇沒反應
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
		}
    }
	
	protected void onDraw(Canvas canvas)
	{
		// Requests another draw on every draw pass, so the view keeps redrawing while it is shown.
		invalidate(); 
		
		super.onDraw(canvas);
	}
	
	public boolean ClearAllCookie()
	{
		boolean bWork = false;
		if(!m_bInitialized)
		{
			General.log(strTAG, "[ClearAllCookie] 元件未被初始化", General.LOG_TYPE.WARN);
		} 
		else if (cookieManager != null) 
		{
			// Returns true only when the component was initialized and a cookie manager was
			// obtained; the sync call asks for the removal to be written to storage.
			cookieManager.removeAllCookie();
			CookieSyncManager.getInstance().startSync();
			bWork = true;
		}
		else
		{
			General.log(strTAG, "[ClearAllCookie] cookieManager 元件未被初始化", General.LOG_TYPE.WARN);
		}
		return bWork;
	}
	// 註冊 shouldOverrideUrlLoading 要攔截處理的 scheme
	public void registerCommand()
	{
		// Keys are bare schemes without a colon, matching what Uri.getScheme returns, so sms: and
		// intent: links go to their commands instead of loading in the view.
		cocsRegisteredCommand.put("sms", new SMSCommand());
		cocsRegisteredCommand.put("intent", new IntentCommand());
		
	}
	
}// End of WebViewElement
