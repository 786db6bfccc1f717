package app.ui;

/**
 * Delivers three string values at once. Each caller sets what they mean.
 */
public interface StringTripleCallback{
  void onValues(String value1, String value2, String value3);
}
