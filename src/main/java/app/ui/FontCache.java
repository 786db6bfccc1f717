/*
 * Keeps one Typeface per asset path in a static Hashtable, so repeated lookups reuse the loaded
 * font instead of reading the asset again.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces loaded from the app's assets, each loaded once.
 */
public class FontCache {
    private static final Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(Context context, String assetPath) {
        Typeface typeface = fontCache.get(assetPath);
        if (typeface == null) {
            // The context is used only for its assets, so any Context works.
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            fontCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
