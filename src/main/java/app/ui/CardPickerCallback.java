package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

/**
 * A card choice ends either in onSelected with the card and the password typed for the list, or in
 * onDismissed.
 */
public interface CardPickerCallback {
    public void onSelected(userCCDetailsStruct selCard, String password);
    public void onDismissed();
}
