/*
 * Adds an untyped Object value to the result code class, so callers must cast it to the expected
 * type.
 */
package net.BrabeNia.BrabeNiaCApp.WCFClasses;

import androidx.annotation.Keep;

@Keep
public class Utils_ResultCodeWithValue extends Utils_ResultCodeClass {
   public Object value;
}
