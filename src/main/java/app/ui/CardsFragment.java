/*
 * Shows the signed-in user's saved credit cards, fetched from the server after the user types a
 * password. onCreateView picks the path: for payments it first checks the server setting and, when
 * paying by card token is not allowed, runs noTokenAction and returns early; when a noTokenAction
 * exists it offers a new-card button and a saved-card button; otherwise it asks for the password
 * at once. The password dialog stores the text in a field and calls fetchCards, which posts the
 * request after a delay with a progress overlay; the card list goes to CreditCardListCallback and
 * failures go to onError.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_UserCCDetailsListClass;

import org.apache.http.conn.HttpHostConnectException;

public class CardsFragment extends BaseFragment implements ErrorCallback, Observer {
	public ProgressOverlay progressOverlay;
	/**
	 * When true, the request asks for cards usable for payments and onCreateView checks the
	 * token-payment setting before building the screen.
	 */
	public boolean forPayments = false;
	/**
	 * Set by the password dialog and read by fetchCards when the delayed request is built.
	 */
	public String password = "";
	/**
	 * Holds whatever getActivity() returned at construction until the view is created and it is reassigned.
	 */
	public Activity activity = getActivity();
	/**
	 * Run with a null view when the server disallows token payments; whether it is set also
	 * decides if the two payment buttons are shown.
	 */
	public View.OnClickListener noTokenAction = null;
	public CardPickerCallback resultListener = null;

	public View contentView;
	public ViewGroup container;
	public LayoutInflater inflater;

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The setting check only runs when the host is an AppBaseActivity; its early return skips
		// inflation, so contentView keeps whatever it held before.
		if (this.forPayments && getActivity() != null && getActivity() instanceof AppBaseActivity) {
			// check saved cards setting
			if (!AppBaseActivity.getServerSettings((AppBaseActivity) getActivity()).getIsAllowedToPayByCardsToken()) {
				if (this.noTokenAction != null) {
					this.noTokenAction.onClick(null);
				}
				return this.contentView;
			}
		}

		this.inflater = inflater;
		this.container = container;
		this.contentView = inflater.inflate(net.BrabeNia.BrabeNiaCApp.R.layout.list_with_title, container, false);
		// showPasswordPrompt, createProgressOverlay and onError all use this field, so it has to
		// be set before the password prompt below.
		this.activity = getActivity();

		if (this.forPayments && null != this.noTokenAction) {
			ViewGroup controlLayout = (ViewGroup) this.contentView.findViewById(net.BrabeNia.BrabeNiaCApp.R.id.controlLayout);

			Button btn = (Button) controlLayout.findViewById(net.BrabeNia.BrabeNiaCApp.R.id.controlBtn1);
			controlLayout.setVisibility(View.VISIBLE);
			btn.setVisibility(View.VISIBLE);
			btn.setText(getString(net.BrabeNia.BrabeNiaCApp.R.string.PayByNewCC));
			btn.setOnClickListener(new ForwardingClickListener(this));


			btn = (Button) controlLayout.findViewById(net.BrabeNia.BrabeNiaCApp.R.id.controlBtn2);
			btn.setVisibility(View.VISIBLE);
			btn.setText(getString(net.BrabeNia.BrabeNiaCApp.R.string.payBySavedCC));
			btn.setOnClickListener(new SavedCardClickListener(this));
		} else {
			// Without the payment buttons the password is asked for right away, and the card
			// request is posted 300 ms after the dialog is answered.
			showPasswordPrompt(300);
		}


		setTextViewText(this.contentView, net.BrabeNia.BrabeNiaCApp.R.id.title_listWithTitleLayout, getString(net.BrabeNia.BrabeNiaCApp.R.string.myCards));

		return this.contentView;
	}

	/**
	 * delay is passed on to fetchCards; the dialog input is a masked password field, and its text
	 * replaces whatever the password field held.
	 */
	public final void showPasswordPrompt(int delay) {
		BaseActivity.showInputDialog(this.activity,
				getString(net.BrabeNia.BrabeNiaCApp.R.string.pleaseEnterYourPassword),
				getString(net.BrabeNia.BrabeNiaCApp.R.string.ok),
				getString(net.BrabeNia.BrabeNiaCApp.R.string.cancel),
				"", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
				new DialogActionListener() {
					@Override
					public void onAction(View inputView, boolean isPositive, AlertDialog dialog) {
						password = ((EditText) inputView).getText().toString();
						dialog.dismiss();
						fetchCards(delay);
					}
				},
				null, null
		);
	}

	/**
	 * Needs activity and container from onCreateView; a new overlay is made for each request.
	 */
	public final void createProgressOverlay() {
		progressOverlay = new ProgressOverlay(this.activity,
				this.container,activity);
	}

	@Override
	public void onError(HttpTask task, Exception error, Object[] extraData) {
		String errorBody;
		// Checked in order: no network wins over any exception, and only an exact
		// HttpHostConnectException, not a subclass, maps to the server-down text.
		if (!isNetworkAvailable()) {
			errorBody = this.activity.getString(net.BrabeNia.BrabeNiaCApp.R.string.noInternetConnection);
		} else if (error != null && error.getClass() == HttpHostConnectException.class) {
			errorBody = this.activity.getString(net.BrabeNia.BrabeNiaCApp.R.string.serverDown);
		} else {
			// A timeout whose message is "Read timed out" becomes the error label, a colon and
			// that message; a null error shows the word null.
			errorBody = this.activity.getString(net.BrabeNia.BrabeNiaCApp.R.string.error) + ": " + (error == null ? "null" : error.getMessage());
		}
		showErrorMessage(errorBody);
	}

	public final void fetchCards(final int delay) {
		// new Handler() binds to the calling thread's Looper, the main thread for both callers
		// here, so the request setup runs on the UI thread after delay milliseconds.
		Handler handler = new android.os.Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RequestManager request = AppBaseActivity.createRequest(getActivity(), getString(net.BrabeNia.BrabeNiaCApp.R.string.progressing));
				List<RequestParam> params = new ArrayList();
				AppBaseActivity.addCommonParams(true, true, params, activity);
				params.add(RequestManager.newParam("FRF", getDeviceFingerprint()));
				params.add(RequestManager.newParam("userName", AppBaseActivity.getSessionUser()));
				params.add(RequestManager.newParam("password", password));
				params.add(RequestManager.newParam("getForPayments", forPayments));
				// 40000 ms gives the server 40 seconds before the request times out.
				request.timeoutMs = 40000;
				// The overlay is created just before execution so it uses the current container,
				// and it is handed to executeWithView.
				createProgressOverlay();
				request.executeWithView(Utils_Public_UserCCDetailsListClass.class, XorDecoder.decodeEmptyFallback(), "getUserCreditCards", params,
						"POST", progressOverlay, new CreditCardListCallback(CardsFragment.this), CardsFragment.this, null);
			}
		}, delay);
	}
}
