/*
 * Builds a vertical layout with a JavaScript-enabled WebView above a black control strip that
 * holds a reload button. It passes page loading and back navigation through to that web view. Link
 * handling, reload and press feedback go to listener classes that keep a reference to this layout
 * and reach its webView field.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AdWebViewLayout extends LinearLayout {

	WebView webView;
	ImageButton reloadButton;

	public AdWebViewLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewLinkClient(this));
		reloadButton = new ImageButton(context);
		reloadButton.setBackgroundResource(android.R.drawable.ic_menu_rotate);
		reloadButton.setOnClickListener(new ReloadClickListener(this));

		RelativeLayout controlsLayout = new RelativeLayout(context);
		// The RelativeLayout params are built from LinearLayout params, so the button wraps its
		// content.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Aligns the button to the parent's right edge and also centres it in the parent. Margins
		// are 5 at the top and bottom and 10 on the right.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		buttonParams.setMargins(0, 5, 10, 5);
		controlsLayout.addView(reloadButton, buttonParams);

		controlsLayout.setBackgroundColor(Color.BLACK);
		reloadButton.setOnTouchListener(new PressAlphaTouchListener(this));

		// Weight 1 lets the web view take the height left over once the control strip is measured.
		this.addView(webView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		this.addView(controlsLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

}
