/*
 * Enum of two constants whose constructor does nothing.
 */
package app.ui;

public enum NationalityType {
    BOP,
    ISRAELI;

    NationalityType() {
    }
}
