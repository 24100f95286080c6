/*
 * Hosts a single WebView screen that starts from a packaged asset page or a configured start URL
 * and keeps most link taps inside the view. onCreate configures the WebView and attaches
 * ChromeClient for storage quota and location prompts and WebClient for link routing and the
 * loading spinner, then chooses what to load. WebClient sets the loading flag that
 * onCreateOptionsMenu reads. ChromeClient parks a pending location callback in activity fields,
 * and onRequestPermissionsResult answers it later under request code 1. The lifecycle methods
 * pause, resume and save the WebView in step with the activity.
 */
package com.sys.majlisunnoor;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html22686 extends AndromoActivity {

    WebView webView;
    private int classIndex = -1;

    /**
     * openExternally, geolocationEnabled and zoomEnabled are private and assigned only here, so
     * these values decide link routing, location answers and zoom settings for every instance.
     */
    private boolean openExternally = false;
    /**
     * True between onPageStarted and onPageFinished, so a menu created in mid-load can show the
     * spinner at once.
     */
    private boolean loading = false;
    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    /**
     * Refresh action from the options menu; it is null until onCreateOptionsMenu runs, so every
     * use checks it.
     */
    MenuItem refreshItem;
    
    /**
     * Static, so the flag worked out by isFlagSet is shared by all instances and computed once per
     * process.
     */
    private static AndromoActivity.CachedFlag sharedState = new AndromoActivity.CachedFlag();
    /**
     * Position of this class in the activity_000_classes array, or -1 when it is not listed; set
     * in onCreate.
     */
    int activityIndex = -1;
    
	/**
	 * Calls a public no-argument WebView method by name through reflection. A missing or failing
	 * method is ignored, so onPause and onResume carry on even when the WebView lacks it.
	 */
	private void invokeWebViewMethod(String name) {
		try {
			if (webView != null) {
				Method m = WebView.class.getMethod(name);
				m.invoke(webView);
			}
		} catch (NoSuchMethodException e) {
			//do nothing
		} catch (IllegalAccessException e) {
			//do nothing
		} catch (InvocationTargetException e) {
			//do nothing
		}
	}
	
	private static boolean staysInAssetFolder(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		for (String segment : path.split("[/\\\\]")) {
			if (segment.equals("..")) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
			
	@Override
	protected final boolean isFlagSet(){
	 	// The value is worked out once and cached in sharedState. feature_1 compares two equal
	 	// literals and is always false, so the result is true only when MarketHelper returns a
	 	// market key.
	 	if (!sharedState.resolved) {
    		boolean assignValue = false;
		    boolean feature_1 = !"none".equals("none");
		    if (feature_1) {
		    	assignValue = true;
		    }
		    boolean feature_2 = MarketHelper.getMarketKey((Activity)this) != null;
		    if (feature_2){
		    	assignValue = true;
		    }

    		sharedState.value = assignValue;
    		sharedState.resolved = true;
    	}
    	return sharedState.value;
	 }
	@Override
	protected final void initLayout() {
		setContentView(R.layout.webview_main);
	}
    
    /**
     * Swaps the refresh action for an indeterminate progress view; onPageFinished restores it by
     * clearing the action view.
     */
    protected final void showRefreshProgress() {
        if (refreshItem != null) {
            MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
	 * Called when the activity is first created. 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // result starts at -1 so the first entry yields 0. For example, with entries {"Main",
        // "Html22686"} the loop stops at result 1. If no entry matches, the index stays -1.
        if (activityIndex == -1) {
        	String currentName = getClass().getName();
        	String packageName = this.getPackageName();
        	String packagePrefix = packageName + ".";
        	int result = -1;
        	boolean found = false;
        	String[] classes = getResources().getStringArray(R.array.activity_000_classes);
        	for (String cls : classes) {
        		String fullClassName = packagePrefix + cls;
        		result++;
        		if (currentName.equals(fullClassName)) {
        			found = true;
        			break;
        		}
        	}
        	activityIndex = found ? result : -1;
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.c();
            supportActionBar.a();
        }
        
        // The cookie sync manager must exist before onPause, onResume and onPageFinished call
        // getInstance on it.
        CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);
        
        webView.setWebChromeClient(new ChromeClient());
    	if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
    	}
        webView.setWebViewClient(new WebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases go under the app's private databases folder, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Plugin state is set only on platforms newer than ECLAIR_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // The same zoomEnabled flag drives built-in zoom, zoom support, overview mode and wide
        // viewport, while the on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
		// Downloads go to any app that can view the URL with its MIME type; if none can,
		// UrlHandler.openExternal gets the URL instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
	    		intent.setDataAndType(Uri.parse(url), mimeType);
				try {
					Html22686.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					UrlHandler.openExternal(webView.getContext(), url);
				}
			}
        });
		
		String loadInit = "";
		boolean loadFile = false;
		Intent launch = getIntent();
		if (launch != null) {
			String pageExtra = launch.getStringExtra("com.sys.majlisunnoor.NAVIGATION_PAGE");
			if (pageExtra != null && !pageExtra.equals("")
					&& staysInAssetFolder("file:///android_asset/Html22686" + pageExtra)) {
				loadInit = pageExtra;
				loadFile = true;
			}
		}
		if (loadFile) {
			String baseContent = "file:///android_asset/Html22686";
			if (loadFile) baseContent += loadInit;
			webView.loadUrl(baseContent);
		}
		else {
			// Without a usable extra, saved WebView history is restored when the activity is
			// recreated. Otherwise the start URL from the Html22686_webview_content string is
			// loaded.
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			}
			else {
				webView.loadUrl(getString(R.string.Html22686_webview_content));
			}
		}
		
		
        findViewById(R.id.contentAdLayout);
        AdHelper.setup();
		
	 }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
    	menuInflater.inflate(R.menu.webview_options_menu, menu);
        // The menu can be built after a page has already started loading, when onPageStarted found
        // refreshItem null; the loading flag lets the spinner appear now.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            this.showRefreshProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }
        
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; the activity handles the key only when the
        // WebView can't go back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
			// Reloading fires onPageStarted, which shows the spinner again.
			case R.id.refresh:
                if (webView != null) {
                	webView.reload();
                }
                return true;
		    default:
		        return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView along with the activity and stops cookie syncing; onResume reverses
        // both.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

	/**
	 * Location prompt parked by ChromeClient while the system permission dialog is open;
	 * onRequestPermissionsResult answers it and clears it.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
	private String pendingGeoOrigin = null;
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        // Code 1 is the request code ChromeClient passes to requestPermissions. The result is
        // consumed here only while a prompt is pending. The origin is allowed if the first result
        // is PERMISSION_GRANTED, the answer is not remembered, and the pending fields are cleared
        // so a later result can't answer a stale callback. With nothing pending, control goes on
        // to the superclass.
        case 1: {
        	if (pendingGeoCallback != null && pendingGeoOrigin != null) {
        		boolean allowed = false;
		        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		        	allowed = true;
		        } else {
		        	allowed = false;
		        }
		        pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
            	pendingGeoCallback = null;
            	pendingGeoOrigin = null;
            	break;
        	}
        }
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the WebView history so onCreate can restore it when no navigation extra is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Answers the WebView's requests for more storage and for page location access.
     */
    private final class ChromeClient extends WebChromeClient {

    	@Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the page's estimated size; for example, an estimate of 5 MB sets the
            // quota to 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    	
		@Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        	// While geolocationEnabled is false, every origin is denied. With it on and permission
        	// missing, the callback is parked in activity fields. A rationale dialog may come
        	// first: its OK button requests the permission under code 1, and its Cancel button or
        	// a dismissal denies the origin. With permission held, the origin is allowed at once.
        	// No answer asks the WebView to remember it.
        	if (geolocationEnabled) {
        		if (ContextCompat.checkSelfPermission(Html22686.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        			pendingGeoCallback = callback;
        			pendingGeoOrigin = origin;
        			if (ActivityCompat.shouldShowRequestPermissionRationale(Html22686.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
        	            String title = getString(R.string.location_permission_request);

        	            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        	        		public void onClick(DialogInterface dlg, int btn) {
        	        		   switch (btn) {
	        	        		   case DialogInterface.BUTTON_POSITIVE:
	        	        			   ActivityCompat.requestPermissions(Html22686.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
	        	        			   break;
	        	        		   case DialogInterface.BUTTON_NEGATIVE:
	        	        			   pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
	        	        			   break;
        	        		   }
        	        		}
        	        	};
        	        	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        	    			@Override
        	    			public void onCancel(DialogInterface dialog) {
						        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
        	    			}
    	
        	    		};

        	    		AlertDialog.Builder builder = new AlertDialog.Builder(Html22686.this);
        	            builder.setTitle(title);
        	            builder.setPositiveButton(android.R.string.ok, dialogListener);
        	            builder.setNegativeButton(android.R.string.cancel, dialogListener);
        	            builder.setOnCancelListener(cancelListener);
        	            AlertDialog dialog = builder.create();
        	            dialog.show();
        			}
        			else {
        				ActivityCompat.requestPermissions(Html22686.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        			}
        		}
        		else {
        			callback.invoke(origin, true, false);
        		}
        	}
        	else {
        		callback.invoke(origin, false, false);
        	}
        }

    }
    
    private final class WebClient extends WebViewClient {
    	
    	/**
    	 * Last URL this client loaded or handed to another app; it is reloaded when about:blank is
    	 * requested.
    	 */
    	String lastUrl = "";
    	    	
	    @Override
	    public void onLoadResource(WebView view, String url) {  
	    }
	    
    	@Override
        public void onPageFinished(WebView view, String url) {
			// Clears the spinner and flushes cookies to storage once the page finishes.
			loading = false;
            if (refreshItem != null) {
                MenuItemCompat.setActionView(refreshItem, null);
            }
	    	CookieSyncManager.getInstance().sync();
        }  
        
	    @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loading = true;
			showRefreshProgress();
        }
	    
	    @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
	    
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
		/**
		 * Returning true means the navigation was handled here, either by launching another app or
		 * by calling view.loadUrl directly. UrlHandler gets the first chance at the URL. After
		 * that, tel links open the dialer, with a toast if none exists. mailto, geo, market and
		 * vnd.youtube links open an app for the URI and fall back to loading in the view. For
		 * example, 'tel:123' opens the dialer, while a URL UrlHandler doesn't claim with any other
		 * scheme reaches the final block.
		 */
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean defaultReturn = false;
            if (url != null && !url.equals("") && (Uri.parse(url) != null)) {
				String scheme = null;
				if (Uri.parse(url) != null)
					scheme = Uri.parse(url).getScheme();
				if (UrlHandler.isSpecialUrl(url) && UrlHandler.handleSpecialUrl(Html22686.this, url)) {
					defaultReturn = true;
				}
            	else if (scheme != null) {
            		if (scheme.equals("tel")) {
            			try {
    	            		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
    	            		Html22686.this.startActivity(intent);
            				defaultReturn = true;
            				lastUrl = url;
            			} catch (Exception e) {
            				//Toast to notify not available
        	                Context context = Html22686.this.getApplicationContext();
        	                int duration = Toast.LENGTH_SHORT;
        	
        	                Toast toast = Toast.makeText(context, R.string.dialer_not_available, duration);
        	                toast.show();
            				defaultReturn = true;
            			}
            		}
            		else if (scheme.equals("mailto")) {
            			try {
    	            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	            		Html22686.this.startActivity(intent);
            				defaultReturn = true;
            				lastUrl = url;
            			} catch (Exception e) {
                            view.loadUrl(url);
        	                lastUrl = url;
            				defaultReturn = true;
            			}
            		}
            		else if (scheme.equals("geo")) {
            			try {
    	            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	            		Html22686.this.startActivity(intent);
            				defaultReturn = true;
            				lastUrl = url;
            			} catch (Exception e) {
                            view.loadUrl(url);
        	                lastUrl = url;
            				defaultReturn = true;
            			}
            		}
            		else if (scheme.equals("market")) {
            			try {
    	            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	            		Html22686.this.startActivity(intent);
            				defaultReturn = true;
            				lastUrl = url;
            			} catch (Exception e) {
                            view.loadUrl(url);
        	                lastUrl = url;
            				defaultReturn = true;
            			}
            		}
            		else if (scheme.equals("vnd.youtube")) {
            			try {
    	            		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	            		Html22686.this.startActivity(intent);
            				defaultReturn = true;
            				lastUrl = url;
            			} catch (Exception e) {
                            view.loadUrl(url);
        	                lastUrl = url;
            				defaultReturn = true;
            			}
            		}
            	}
            }
            if (!defaultReturn) {
                // When openExternally is set, non-asset URLs go to UrlHandler.openExternal and
                // asset URLs stay in the view; any failure falls back to loading in the view.
                if (openExternally) {
                    try {
                        if (!URLUtil.isAssetUrl(url)) {
                            try {
                                UrlHandler.openExternal(view.getContext(), url);
                                defaultReturn = true;
                                lastUrl = url;
                            } catch (ActivityNotFoundException e) {
                                view.loadUrl(url);
                                defaultReturn = true;
                                lastUrl = url;
                            }
                        }
                        else {
                            view.loadUrl(url);
                            defaultReturn = true;
                            lastUrl = url;
                        }
                    } catch (Exception e) {
                        view.loadUrl(url);
                        defaultReturn = true;
    	                lastUrl = url;
                    }
                }
                else {
                    // The webkit asset URL is the only case returned as unhandled, which lets the
                    // WebView load it itself. about:blank is replaced by lastUrl so the previous
                    // page reloads.
                    if (!url.equals("file:///android_asset/webkit/")) {
                        if (!url.equals("about:blank")) {
            				view.loadUrl(url);
        	                lastUrl = url;
                        }
                        else {
            				view.loadUrl(lastUrl);
                        }
                        defaultReturn = true;
                    }
                }
            }
            return defaultReturn;
        }

}
}
