/*
 * TextView that sets the bundled Lato regular font from assets in each of its three constructors.
 * The font is skipped in the layout editor preview, where isInEditMode is true. The typeface is
 * loaded from assets again for every instance.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	public MyTextView(Context context) {
		super(context);
		applyCustomFont();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyCustomFont();
	}

	public final void applyCustomFont() {
		if(!isInEditMode())
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));
	}
}
