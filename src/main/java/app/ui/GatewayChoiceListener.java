package app.ui;

/**
 * Told which payment gateway the user picked in the gateway chooser.
 */
public interface GatewayChoiceListener {
    void onChosen(NationalityType type);
}
