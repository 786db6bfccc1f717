/*
 * Touch listener that, when a finger lifts over the field's end compound drawable, opens a dialog
 * showing the iconResId image and consumes the event. A tap on the image closes the dialog. The
 * hit test uses screen coordinates on both sides, measuring from the field's left edge when
 * AppUtils.isArabic is true and from its right edge otherwise. Any other touch returns false, so
 * the field keeps its normal handling.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.AppUtils;

public final class ImageDialogTouchListener implements View.OnTouchListener {
    public final Context context;
    public final EditText editText;
    public final int iconResId;

    public ImageDialogTouchListener(Context context, EditText editText, int iconResId) {
        this.context = context;
        this.editText = editText;
        this.iconResId = iconResId;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Index 2 of getCompoundDrawablesRelative is the end drawable, which sits on the left in a
        // right-to-left layout; hence the two branches.
        final int DRAWABLE_RIGHT = 2;

        // Down and move events fall through to return false.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int[] location = new int[2];
            editText.getLocationOnScreen(location);
            boolean shouldOpen = false;

            // context must be an Activity for this cast. Raw X is a screen coordinate, which
            // matches getLocationOnScreen. Example: field at x=100, width 500, drawable 40 wide.
            // The isArabic branch hits at x ≤ 140, the other branch at x ≥ 560.
            if(AppUtils.isArabic((Activity) context)){
                if (location[0] + editText.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width() >= event.getRawX()) {
                    shouldOpen = true;
                }
            }
            else{
                if(event.getRawX() >= (location[0]+editText.getWidth() - editText.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width())){
                    shouldOpen = true;
                }
            }

            if(shouldOpen) {
                // The transparent window background and the fill-parent layout leave only the
                // image visible.
                Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView img =  new ImageView(this.context);
                img.setImageResource(iconResId);
                dialog.addContentView(img, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
                img.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Consuming the lift stops the EditText from also treating it as a tap.
                return true;
            }
        }
        return false;
    }
}
