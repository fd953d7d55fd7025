/*
 * Shows the service agreement page in a WebView with built-in zoom controls, under a header whose
 * left button closes the screen. The ServiceAgreement client makes links tapped inside the page
 * load in the same WebView instead of leaving it.
 */
package com.nordaza.code.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordaza.beijing.R;
import com.nordaza.code.base.BaseActivity;

public class ServcieAgreementActivity extends BaseActivity {

	private WebView wv_register_service_agreement_webview = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.register_service_agreement_activity);
    	wv_register_service_agreement_webview = (WebView)this.findViewById(R.id.wv_register_service_agreement_webview);
    	//加载需要显示的网页
    	wv_register_service_agreement_webview.loadUrl("http://www.agreement.example/");
    	//设置Web视图
    	wv_register_service_agreement_webview.setWebViewClient(new ServiceAgreement());	
    	// Lets the user zoom the agreement text with the platform's pinch and zoom controls.
    	wv_register_service_agreement_webview.getSettings().setBuiltInZoomControls(true);
    }
    
	 @Override
	    protected void initHeader() {
	    	showTitle("服务协议");
            showLeftButton("注册");
            showLeftButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	ServcieAgreementActivity.this.finish();
                }
            });
        }
	    
	
        class ServiceAgreement extends WebViewClient {  
	        public ServiceAgreement(){  
	        } 
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Loads the tapped URL in this same view; returning true tells the WebView that
                // the client has already handled the URL.
                view.loadUrl(url);  
                return true;  
            }  
        }  
}
