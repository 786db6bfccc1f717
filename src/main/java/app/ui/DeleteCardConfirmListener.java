package app.ui;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

/** Callback that deletes a saved credit card once the user confirms. */
public class DeleteCardConfirmListener implements ConfirmCallback {

	public final CardsFragment screen;
	public final String userName;
	public final String paddedCardNumber;

	/**
	 * paddedCardNumber is sent as given under "paddedCC", and no padding is applied here.
	 */
	public DeleteCardConfirmListener(CardsFragment screen,
							  String userName, String paddedCardNumber) {
		this.screen = screen;
		this.userName = userName;
		this.paddedCardNumber = paddedCardNumber;
	}

	@Override
	public void onResult(boolean confirmed, Object[] params) {
		// if yes clicked, then delete credit card
		if (confirmed) {
			final RequestManager request =
					AppBaseActivity.createRequest(screen.getHostActivity(), screen.getStringResource(R.string.progressing));
			final ArrayList<RequestParam> params2 = new ArrayList<RequestParam>();
			AppBaseActivity.addCommonParams(true, true, params2, screen.activity);
			params2.add(RequestManager.newParam("FRF", screen.getTitleText()));
			params2.add(RequestManager.newParam("userName", userName));
			params2.add(RequestManager.newParam("paddedCC", paddedCardNumber));
			// setting to true removes the card
			params2.add(RequestManager.newParam("isDeleted", Boolean.valueOf(true)));
			params2.add(RequestManager.newParam("description", ""));
			// The deletion request times out after 40000 ms, which is 40 seconds.
			request.timeoutMs = 40000;
			// This must run before the request, because screen.adapter is passed to
			// executeWithView.
			screen.createAdapter();
			// The reply is parsed as Utils_ResultCodeClass and handled by a DeleteCardResultCallback
			// for this screen.
			request.executeWithView(Utils_ResultCodeClass.class, XorDecoder.decodeEmptyFallback(),
					"updateUserCreditCards", params2, "POST", screen.adapter,
					new DeleteCardResultCallback(screen), screen, null);
		}
	}

}
