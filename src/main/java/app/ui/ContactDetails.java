package app.ui;

/**
 * Holds 3 strings.
 */
public class ContactDetails {
    public String primary = "";
    public String secondary = "";
    public String tertiary = "";
}
