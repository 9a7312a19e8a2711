/*
 * Builds the ad dialog in code on each call: a vertical layout with the Close button on top and a
 * WebView below that loads SERVER_URL plus "ad". It then records in CustomPDFViewerActivity's
 * static flags that the ad is showing and no longer due.
 */
package com.rennenor.tp24.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rennenor.tp24.activity.CustomPDFViewerActivity;

/**
 * The full screen advertisement: the server's ad page in a full screen dialog with a Close button.
 */
public class FullScreenDialog {

	public static void displayFullScreenAdvertisement(Activity activity) {
		// While isAddDisplayed is set, calls return without building a second dialog.
		if (CustomPDFViewerActivity.isAddDisplayed) {
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(close);
		WebView webView = new WebView(activity);
		// Links inside the ad leave the dialog for the system's handler.
		webView.setWebViewClient(new AppWebViewClient(activity));
		webView.loadUrl(PdfServerRequest.SERVER_URL + "ad");
		layout.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dialog.setContentView(layout);
		dialog.show();
		CustomPDFViewerActivity.isAddDisplayed = true;
		CustomPDFViewerActivity.isFullAdd = false;
	}
}
