/*
 * Customer name, mobile and user name, each starting as an empty string.
 */
package app.ui;

/**
 * Holds 3 strings.
 */
public class ContactDetails {
    public String customerName = "";
    public String mobile = "";
    public String userName = "";
}
