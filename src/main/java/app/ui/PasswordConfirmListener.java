package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import net.BrabeNia.BrabeNiaCApp.R;

/**
 * Checks the typed password against the stored one before opening the change-password dialog.
 */
public class PasswordConfirmListener implements DialogActionListener {
        public final String password;
        public final AppBaseActivity activity;
        public final String tag;

        public PasswordConfirmListener(AppBaseActivity activity, String password, String tag) {

            this.activity = activity;
            this.password = password;
            this.tag = tag;
        }

        @Override
        public void onAction(View v, boolean isPositive, AlertDialog dialog) {
            // The match must be exact and is case-sensitive, and v must be the EditText. On a
            // mismatch the dialog stays open and a message is shown. isPositive is ignored.
            if (password.compareTo(((EditText) v).getText().toString()) == 0) {
                dialog.dismiss();
                AppBaseActivity.showChangePasswordDialog(activity, tag, password, false);
            } else
                activity.showMessageById(R.string.wrongPassword);
        }
    }
