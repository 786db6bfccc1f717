/*
 * After a fresh login completes, ignores the returned login data and asks the cards screen to
 * fetch its cards again, passing 100.
 */
package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;

public class CardsReloginListener implements LoginCompleteListener {

	public final CardsFragment screen;

	public CardsReloginListener(CardsFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onLoginComplete(String accNoMode, String paymentWebsite, Utils_Public_settingsClass settings) {
		// now fetch the card details
		screen.fetchCards(100);
	}

}
