package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public class ReceiptTouchListener implements View.OnTouchListener {
	public final NewUserFragment owner;
	public final EditText editText;

	public ReceiptTouchListener(NewUserFragment owner, EditText editText) {
		super();
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Index 2 of getCompoundDrawablesRelative is the end drawable (order: start, top, end,
		// bottom). It must be set on the field.
		int DRAWABLE_END = 2;

		// The touch is on the drawable when its x in the field is within the drawable's width of the
		// right edge. For example, field width 700 and drawable width 60 give x ≥ 640.
		boolean rightSideClick = event.getX() >= (editText.getWidth() - editText
				.getCompoundDrawablesRelative()[DRAWABLE_END].getBounds().width());

		boolean leftSideClick = false;

		// In right-to-left layouts the end drawable sits on the left
		if (AppUtils.isArabic(owner.getContext())) {
			rightSideClick = false;
			// For example, drawable width 60 gives x ≤ 60.
			leftSideClick = event.getX() <= (editText
					.getCompoundDrawablesRelative()[DRAWABLE_END].getBounds().width());
		}

		// Only a finger lift on the drawable opens the receipt image, in an untitled transparent
		// dialog. Tapping the image closes it, and returning true consumes the touch.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& (rightSideClick || leftSideClick)) {
			if (rightSideClick || leftSideClick) {
				Context context = owner.getContext();
	
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
	
				ImageView receiptImage = new ImageView(context);
				receiptImage.setImageResource(R.drawable.meterno_receipt);
	
				dialog.addContentView(receiptImage, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				receiptImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	
				dialog.show();
				return true;
			}
		} else if (!rightSideClick && !leftSideClick) {
			NewUserFragment.showDatePicker(owner, editText, true);
		}

		return false;
	}

}
