package app.ui;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

/**
 * A card choice ends either in onSelected with the card and an extra value, or in onDismissed.
 */
public interface ActionCallback2 {
    public void onSelected(userCCDetailsStruct selCard, String addVal);
    public void onDismissed();
}
