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
			final ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();
			AppBaseActivity.addCommonParams(true, true, requestParams, screen.activity);
			requestParams.add(RequestManager.newParam("FRF", screen.getDeviceFingerprint()));
			requestParams.add(RequestManager.newParam("userName", userName));
			requestParams.add(RequestManager.newParam("paddedCC", paddedCardNumber));
			// setting to true removes the card
			requestParams.add(RequestManager.newParam("isDeleted", Boolean.valueOf(true)));
			requestParams.add(RequestManager.newParam("description", ""));
			// The deletion request times out after 40000 ms, which is 40 seconds.
			request.timeoutMs = 40000;
			// This must run before the request, because screen.progressOverlay is passed to
			// executeWithView.
			screen.createProgressOverlay();
			// The reply is parsed as Utils_ResultCodeClass and handled by a DeleteCardResultCallback
			// for this screen.
			request.executeWithView(Utils_ResultCodeClass.class, XorDecoder.decodeEmptyFallback(),
					"updateUserCreditCards", requestParams, "POST", screen.progressOverlay,
					new DeleteCardResultCallback(screen), screen, null);
		}
	}

}
