package app.ui.cardform.util;

import java.util.Arrays;
import java.util.List;

/**
 * Two-digit month numbers "01".."12", as the expiry field expects them (index 0 is January).
 */
public class MonthNames {
    public static final List<String> months = Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");
}
