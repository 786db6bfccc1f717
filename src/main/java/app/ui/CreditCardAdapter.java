/*
 * Builds one row per saved card by inflating layoutId and filling in the card's description and
 * padded number. The row is then wired by mode. In payment mode the whole row reports the card to
 * resultListener. Otherwise the delete button opens a yes/no confirm answered by
 * DeleteCardConfirmListener, and the authorize button opens an input dialog handled by
 * CreditCardAuthClickListener. The fragment, user name and password given at construction are
 * passed on to these listeners.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.userCCDetailsStruct;

/**
 * Rows of the user's saved cards. In payment mode a tap picks the card (with the password typed
 * for the list); otherwise a card can be deleted, and an unverified one authorised with its code.
 */
public class CreditCardAdapter extends ArrayAdapter<userCCDetailsStruct> {
    public final Activity activity;
    public final int layoutId;
    public final CardsFragment fragment;
    /**
     * May be null, in which case taps in payment mode do nothing.
     */
    public final CardPickerCallback resultListener;
    public final boolean forPayments;
    /**
     * userName goes to the delete and authorise listeners, while password is passed only to
     * onSelected.
     */
    public final String userName;
    public final String password;

    public CreditCardAdapter(Activity activity, int layoutId, List<userCCDetailsStruct> cards, CardsFragment fragment,
                             CardPickerCallback resultListener, boolean forPayments, String userName, String password) {
        super(activity, layoutId, cards);
        this.activity = activity;
        this.layoutId = layoutId;
        this.fragment = fragment;
        this.resultListener = resultListener;
        this.forPayments = forPayments;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final userCCDetailsStruct card = getItem(position);
        // A fresh row is inflated on each call and convertView is never reused, so no listener
        // from an earlier card can stay on a recycled row.
        View row = activity.getLayoutInflater().inflate(layoutId, parent, false);
        BaseActivity.setTextById(row, R.id.descriptionField_itemCreditCard, card.description);
        BaseActivity.setTextById(row, R.id.paddedCCField_itemCreditCard, card.paddedCC);
        View deleteBtn = row.findViewById(R.id.deleteBtn_itemCreditCard);
        View authorizeBtn = row.findViewById(R.id.authorizeBtn_itemCreditCard);
        deleteBtn.setVisibility(forPayments ? View.GONE : View.VISIBLE);
        // For example, forPayments false with isVerified false gives VISIBLE. If either is true
        // the button is GONE, so verified cards never offer authorisation.
        authorizeBtn.setVisibility(forPayments || card.isVerified ? View.GONE : View.VISIBLE);
        if (forPayments) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultListener != null)
                        resultListener.onSelected(card, password);
                }
            });
        } else {
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete listener identifies the card by its padded number together with
                    // the user name, and the dialog is titled with the card description.
                    new DialogHelper().showConfirmDialog(activity, card.description, activity.getString(R.string.areYouSure),
                            activity.getString(R.string.yes), activity.getString(R.string.no), false,
                            new DeleteCardConfirmListener(fragment, userName, card.paddedCC), null);
                }
            });
            authorizeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog body is a vertical layout of two fields: the code the user
                    // received, and a description pre-filled with the card's current one.
                    LinearLayout fields = new LinearLayout(activity);
                    fields.setOrientation(LinearLayout.VERTICAL);
                    EditText authCode = new EditText(activity);
                    authCode.setHint(R.string.enterCodeReceived);
                    EditText description = new EditText(activity);
                    description.setHint(R.string.cardDesc);
                    description.setText(card.description);
                    fields.addView(authCode);
                    fields.addView(description);
                    // The listener is given the EditText views themselves rather than their text,
                    // so it can read whatever the user types before confirming.
                    new DialogHelper().createInputDialog(activity, activity.getString(R.string.verify),
                            activity.getString(R.string.ok), activity.getString(R.string.cancel), "", 0, null, null,
                            fields, false, new CreditCardAuthClickListener(fragment, authCode, description, userName, card.paddedCC), null);
                }
            });
        }
        return row;
    }
}
