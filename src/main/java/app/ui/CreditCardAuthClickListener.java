/*
 * Handles the confirm action of a credit-card authorization dialog. It requires a non-blank
 * authorization code and description, then builds the parameters: the common ones, the device
 * fingerprint, the user name, the padded card number and both trimmed inputs. It then hides the
 * dialog and posts an authorizeCreditCard request with a progress overlay. DialogResultCallback
 * for the owning fragment gets the response, with the dialog passed in the extra data array.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class CreditCardAuthClickListener implements DialogActionListener {
    public final CardsFragment owner;
    public final EditText authCodeField;
    public final EditText descriptionField;
    public final String userName;
    public final String paddedCardNumber;

    public CreditCardAuthClickListener(CardsFragment owner, EditText authCodeField, EditText descriptionField, String userName, String paddedCardNumber) {
        this.owner=owner;
        this.authCodeField=authCodeField;
        this.descriptionField=descriptionField;
        this.userName = userName;
        this.paddedCardNumber = paddedCardNumber;
    }

    @Override
    public void onAction(View dialogLayout, boolean isPositive, final AlertDialog dialogAuthCC) {
            // The action proceeds only when isPositive is true; false returns without touching the
            // dialog.
            if(!isPositive)
                return;

            // Text is trimmed before the check, so a field holding only spaces counts as empty;
            // the toast is shown and the dialog stays open.
            if(authCodeField.getText().toString().trim().isEmpty() || descriptionField.getText().toString().trim().isEmpty()) {
                owner.showToast(R.string.allFieldsMustBeFilled);
                return;
            }
            //call method
            String authCode = authCodeField.getText().toString().trim();
            String description = descriptionField.getText().toString().trim();

            RequestManager myRequest= AppBaseActivity.createRequest(owner.getActivity(),
                    owner.getString(R.string.progressing));

            final ArrayList<RequestParam> wsParams=new ArrayList<>();
            AppBaseActivity.addCommonParams(true,true,wsParams,owner.activity);
            wsParams.add(RequestManager.newParam("FRF", owner.getDeviceFingerprint()));

            wsParams.add(RequestManager.newParam("userName", userName));
            wsParams.add(RequestManager.newParam("paddedCC", paddedCardNumber));
            wsParams.add(RequestManager.newParam("authCode", authCode));
            wsParams.add(RequestManager.newParam("description", description));
            // hide() keeps the dialog object alive rather than dismissing it, so the same dialog
            // can still be reached through the extra data given to the callback.
            dialogAuthCC.hide();

            // The timeout and createProgressOverlay must both come before executeWithView starts the
            // request.
            myRequest.timeoutMs = 40000;
            owner.createProgressOverlay();

            myRequest.executeWithView(Utils_ResultCodeClass.class,
                    XorDecoder.decodeEmptyFallback(),
                    "authorizeCreditCard", wsParams,
                    "POST",
                    owner.progressOverlay,
                    new DialogResultCallback(owner),owner,new Object[]{dialogAuthCC});

    }
}
