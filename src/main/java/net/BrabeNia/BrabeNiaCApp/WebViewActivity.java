/*
 * Shows a web page in a WebView, loaded either from HTML passed in the "script" extra or from the
 * "URL" extra. A wait dialog covers each page load: it starts in onPageStarted and is dismissed in
 * onPageFinished. After the first page finishes, on API 19 and up, the user is offered a camera
 * card scan once. A scan result that arrives with request code 102 is written into the page's form
 * through JavaScript.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import app.ui.AlertDismissClickListener;
import app.ui.AppBaseActivity;
import app.ui.WebPageCardScanClickListener;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class WebViewActivity extends AppBaseActivity {

    //region class level members
    public WebView webView;
    public AppBaseActivity activity;
    /**
     * Set on the first finished page, so the scan offer appears at most once per activity
     * instance, whatever pages load later.
     */
    public boolean cardScanPrompted=false;
    //endregion

    //region onActivityResult

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Four-digit years are cut to two digits, and month and year are zero-padded, so month 3
        // and year 2027 become "03" and "27". The values go into the first form's card number,
        // expiry and CVV fields by name.
        if (requestCode == 102) {
            if(intent!=null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                if(scanResult!=null) {
                    int tempYear=scanResult.expiryYear;
                    if(tempYear>2000)tempYear-=2000;
                    webView.evaluateJavascript("javascript:document.forms[0].elements['TxtCardNo'].value = '"+scanResult.cardNumber+"';", null);
                    webView.evaluateJavascript("javascript:document.forms[0].elements['DrpLstExpMM'].value = '"+String.format("%02d",scanResult.expiryMonth)+"';", null);
                    webView.evaluateJavascript("javascript:document.forms[0].elements['DrpLstExpYY'].value = '"+String.format("%02d",tempYear)+"';", null);
                    webView.evaluateJavascript("javascript:document.forms[0].elements['TxtCVV2'].value = '"+scanResult.cvv+"';", null);

                }
                else {
                    // Reached when the scan extra is present but holds no card.
                    showMessageById(R.string.pleaseRetry);
                }
            }
        }
    }

    //endregion

    //region web page client

    public class WebPageClient extends WebViewClient {
        public final WebViewActivity webViewActivity = WebViewActivity.this;

        //region onPageFinished

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            System.out.println(url);
            // Ends the wait dialog from onPageStarted; this runs for every page, not only the
            // first.
            progressDialog.dismiss();
            // evaluateJavascript, used to fill in the scan, exists only from API 19, so older
            // devices never get the offer.
            if (!cardScanPrompted&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                // Set before the camera check, so a device that cannot scan is not checked or
                // asked again on later pages.
                cardScanPrompted=true;
                try {
                    if (!CardIOActivity.canReadCardWithCamera()) {
                        return;
                    }
                }
                catch(Exception ex){}
                LayoutInflater inflater =getLayoutInflater();
                final View alertLayout = inflater.inflate(R.layout.rotate_notifier_layout, null);
                Resources res=getResources();
                Drawable drawable = res.getDrawable(R.drawable.creditcard_step2_explained);
                ((ImageView) alertLayout.findViewById(R.id.infoToShow)).setImageDrawable(drawable);
                String message = getString(R.string.scanCreditCardByCamera);
                TextView tv=(TextView) alertLayout.findViewById(R.id.rotateLBL_rotateNotifierLayout);
                if (tv!= null) {
                    tv.setText(message);
                }
                final AlertDialog info = AppUtils.showViewDialog(WebViewActivity.this, alertLayout,"", getString(R.string.ok));
                // OK goes to WebPageCardScanClickListener, and the negative button, made visible
                // with a cancel label, goes to AlertDismissClickListener.
                info.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new WebPageCardScanClickListener(WebPageClient.this, info));
                Button btnNegative = info.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setText(R.string.cancel);
                btnNegative.setVisibility(View.VISIBLE);
                btnNegative.setOnClickListener(new AlertDismissClickListener(WebPageClient.this, info));
                info.setCancelable(true);
            }
        }

        //endregion

        // region shouldOverrideUrlLoading
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Keeps every link inside this WebView; returning true tells the WebView the host has
            // handled the URL.
            view.loadUrl(url);
            return true;
        }

        //endregion

        //region onPageStarted

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Dismisses any dialog still showing from an earlier load before the wait dialog is
            // shown again with the loading text.
            if (progressDialog != null && progressDialog.isShowing())progressDialog.dismiss();
            showWaitDialog();
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        //endregion
    }

    //endregion

    //region onCreate

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webview1);
        // progressDialog must already exist at this point; this class never creates it.
        progressDialog.setMessage(getString(R.string.loading));
        webView.setWebViewClient(new WebPageClient());
        // JavaScript is enabled so loaded pages can run their scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        String script = getIntent().getStringExtra("script");
        // HTML in the "script" extra takes priority and is loaded with an empty base URL. The
        // "URL" extra is used only when that HTML is null or empty.
        if(script!=null && !script.isEmpty()) {
            webView.loadDataWithBaseURL("", script, "text/html", "UTF-8", "");
        }
        else {
            String url = getIntent().getStringExtra("URL");
            webView.loadUrl(url);
        }
    }

    //endregion

}
