/*
 * Hosts an AppDriverView full screen. onCreate records the display size in the shared
 * AppDriverConstants fields, passes the intent's IDENTIFIER and CAMPAIGN_ID extras to the view,
 * then sets the view as content and calls show(). The back key is routed by the view's mode, so it
 * reaches the default activity handling only when the view is in MODE_LIST.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

public class AdActivity extends Activity {
    private AppDriverView adView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        
        // Initialize screen dimensions
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        AppDriverConstants.SCREEN_WIDTH = displayMetrics.widthPixels;
        AppDriverConstants.SCREEN_HEIGHT = displayMetrics.heightPixels;
        
        // A display that reports zero or a negative size falls back to 480 wide by 800 high.
        if( AppDriverConstants.SCREEN_WIDTH < 1 ) { AppDriverConstants.SCREEN_WIDTH = 480; }
        if( AppDriverConstants.SCREEN_HEIGHT < 1 ) { AppDriverConstants.SCREEN_HEIGHT = 800; }
 
        Bundle params = getIntent().getExtras();
        adView = new AppDriverView(this);
        // Defaults to the empty string when there are no extras or no IDENTIFIER, so setAdType
        // never receives null.
        String identifier = "";
        if (params != null && params.getString("IDENTIFIER") != null) {
        	identifier = params.getString("IDENTIFIER");
        }
        adView.setAdType(identifier);
        
        // The category is set only when ITEM_IDENTIFIER is present and CAMPAIGN_ID is non-zero;
        // the ITEM_IDENTIFIER value itself is never read.
        if (params != null && params.getString("ITEM_IDENTIFIER") != null && params.getInt("CAMPAIGN_ID", 0) != 0) {
        	adView.setCategory(params.getInt("CAMPAIGN_ID"));
        }
        
        adView.setOrientation(LinearLayout.VERTICAL);
                
        setContentView(adView);
        adView.show();
    }
    
    /**
     * Back steps inside the ad view; it closes the activity only from the list mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch( keyCode ) {
	        case KeyEvent.KEYCODE_BACK: {
	        	// Outside list mode the view consumes the key and false is returned without
	        	// calling super, so the activity stays open.
	        	if (adView.mode != AppDriverView.MODE_LIST) {
	        		adView.goBack();
	        		return false;
	        	}
	        	// In list mode busy is cleared before the key goes on to the default handling.
	        	adView.busy = false;
	            break;
	        }
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
