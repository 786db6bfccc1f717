/*
 * Builds input and yes/no confirmation dialogs and records their outcome in the result, dismissed
 * and cancelled flags, which the button listeners set. In modal mode, initReflection first looks
 * up the message queue's hidden next method and the message target field. pumpMessageQueue then
 * takes and dispatches the thread's messages itself until a button sets dismissed, so the calling
 * method returns only after the user answers. In non-modal mode the methods return right after
 * showing the dialog, and the answer arrives only through the listener or callback.
 */
package app.ui;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.BrabeNia.BrabeNiaCApp.R;

public class DialogHelper {

	/**
	 * Every button listener sets dismissed, which ends the pumpMessageQueue loop; cancelled
	 * records a negative press in the input dialog; result records a positive press in the confirm
	 * dialog.
	 */
	public boolean result = false;
	public boolean dismissed = false;
	public boolean cancelled = false;

	// Reflective access to the looper's message queue
	public Method nextMethod = null;
	/**
	 * targetField reads a message's handler so pumpMessageQueue can dispatch to it; both
	 * reflective members stay null until initReflection succeeds.
	 */
	public Field targetField = null;

	/**
	 * Returns null when modal reflection setup fails, or after a modal wait that ended with the
	 * negative button; otherwise it returns the input view, either the one passed in or the one
	 * built here.
	 */
	public View createInputDialog(Context context, String title, String positive, String negative, String hint,
			int inputType, Integer length, View titleView, View inputView, boolean modal, final DialogActionListener positiveAction,
			final DialogActionListener negativeAction) {

		if (modal && !initReflection()) {
			return null;
		}

		// A null title view is replaced by the header built from the title text.
		if (titleView == null)
			titleView = createHeader(context, title);
		
		// With no input view given, a vertical layout holding one EditText is built; the button
		// listeners look up its id, R.id.inputField_modalDialog, to hand the field to the actions.
		if(inputView == null) {
			LinearLayout v = new LinearLayout(context);
			v.setOrientation(LinearLayout.VERTICAL);

			EditText inputField = new EditText(context);
			inputField.setPaddingRelative(inputField.getPaddingStart(), 60, inputField.getPaddingEnd(),
					inputField.getPaddingBottom());
			inputField.setId(R.id.inputField_modalDialog);
			inputField.setInputType(inputType);
			inputField.setHint(hint);

			// A length adds a LengthFilter after any existing filters, so those keep applying;
			// with one existing filter the new array holds two and the length filter comes last.
			if (length != null) {
				InputFilter[] oldFilters = inputField.getFilters();
				InputFilter[] newFilters = null;
				if (oldFilters == null) {
					newFilters = new InputFilter[1];
				}
				else {
					InputFilter[] clone = oldFilters.clone();
					newFilters = new InputFilter[oldFilters.length + 1];
					System.arraycopy(clone, 0, newFilters, 0, clone.length);
				}
				newFilters[newFilters.length - 1] = new InputFilter.LengthFilter(length);
				inputField.setFilters(newFilters);
			}
			v.addView(inputField);
			inputView = v;
		}
		// The input view always gets 30 pixels of top and bottom padding and keeps its start and
		// end padding.
		inputView.setPaddingRelative(inputView.getPaddingStart(), 30, inputView.getPaddingEnd(), 30);
		
		final View innerView = inputView; // Close over by listeners
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setCancelable(false);
		alert.setCustomTitle(titleView);
		alert.setView(inputView);
		
		// The builder gets null listeners and the real ones are set on the buttons after show(),
		// because builder listeners dismiss the dialog on any press; this way the action decides
		// when to close it.
		alert.setPositiveButton(positive, null);
		alert.setNegativeButton(negative, null);

		// Show dialog
		final AlertDialog dialog = alert.create();
		dialog.show();
		
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissed = true;
				cancelled = false;
				// The action gets the EditText when the input view has one with that id, and
				// otherwise the whole input view; with no action, the press just dismisses the
				// dialog.
				if (positiveAction != null && innerView.findViewById(R.id.inputField_modalDialog) != null) {
					positiveAction.onAction(innerView.findViewById(R.id.inputField_modalDialog), true, dialog);
				}
				else {
					if(positiveAction == null) {
						dialog.dismiss();
					}
					else
						positiveAction.onAction(innerView, true, dialog);
				}
			}
		});
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissed = true;
				cancelled = true;
				// With no negative action the dialog is cancelled rather than dismissed.
				if (negativeAction != null && innerView.findViewById(R.id.inputField_modalDialog) != null) {
					negativeAction.onAction(innerView.findViewById(R.id.inputField_modalDialog), false, dialog);
				}
				else {
					if(negativeAction == null) {
						dialog.cancel();
					}
					else
						negativeAction.onAction(innerView, false, dialog);
				}
			}
		});

		// Pump until the dialog is finished
		if (modal)
			pumpMessageQueue();

		if (cancelled)
			return null;
		else
			return inputView;

	}

	/**
	 * Stacks the title text above a full-width divider 3 pixels high in the dialog header color.
	 */
	public View createHeader(Context c, String title) {
		LinearLayout dialogTitle = new LinearLayout(c);
		dialogTitle.setOrientation(LinearLayout.VERTICAL);

		TextView titleView = new TextView(c);
		titleView.setPaddingRelative(60, 10, 0, 0);
		titleView.setText(title);
		titleView.setTextAppearance(c, R.style.MyInputHeaderTextAppearance);
		
		dialogTitle.addView(titleView);

		View line = new View(c);
		line.setLayoutParams(new ActionBar.LayoutParams(
		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3)));
		line.setBackgroundColor(c.getResources().getColor(R.color.dialogHeadLineColor));
		dialogTitle.addView(line);

		return dialogTitle;
	}

	/**
	 * Needs a successful initReflection first. It resets dismissed, then takes each next message
	 * from the current thread's queue and dispatches it to its handler, so input and drawing go on
	 * while the caller stays blocked. The button listeners run inside dispatchMessage and set
	 * dismissed. A message without a handler also ends the loop. Reflection errors are printed and
	 * the loop tries again.
	 */
	public final void pumpMessageQueue() {
		dismissed = false;
		Message msg = null;
		MessageQueue queue = Looper.myQueue();
		while (!dismissed) {
			msg = null;
			try {
				msg = (Message) nextMethod.invoke(queue);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (msg != null) {
				Handler target = null;
				try {
					target = (Handler) targetField.get(msg);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (target == null) {
					dismissed = true;
				} else {
					target.dispatchMessage(msg);
				}
				msg.recycle();
			}
		}
	}

	/**
	 * Returns false when modal reflection setup fails. In modal mode it returns the user's choice,
	 * true for positive; in non-modal mode it returns false at once and only the callback gets the
	 * answer, with args.
	 */
	public final boolean showConfirmDialog(Context context, String title, String message, String positive, String negative,
			boolean modal, final ConfirmCallback callback, final Object[] args) {

		if (modal && !initReflection()) {
			return false;
		}

		result = false;
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setTitle(title);
		alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissed = true;
				result = true;
				dialog.dismiss();
				if (callback != null)
					callback.onResult(true, args);
			}
		});

		alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissed = true;
				result = false;
				dialog.cancel();
				if (callback != null)
					callback.onResult(false, args);
			}
		});

		final AlertDialog dialog = alert.create();
		dialog.show();
		if (modal)
			pumpMessageQueue();
		return result;
	}

	/**
	 * Get required references to the internal message queue via reflection.
	 */
	@SuppressWarnings("rawtypes")
	public final boolean initReflection() {
		// Any failed lookup prints its stack trace and returns false, so the modal methods return
		// before building a dialog.
		Class MessageQueueClass = null, MessageClass = null;
		try {
			MessageQueueClass = Class.forName("android.os.MessageQueue");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			MessageClass = Class.forName("android.os.Message");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			nextMethod = MessageQueueClass.getDeclaredMethod("next");
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return false;
		}
		nextMethod.setAccessible(true);
		try {
			targetField = MessageClass.getDeclaredField("target");
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}
		targetField.setAccessible(true);
		return true;
	}

}
