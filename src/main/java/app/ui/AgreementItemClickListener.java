/*
 * Turns a tap on an agreement list row into a load of that agreement, reusing the activity's
 * stored username and password and passing false as the last argument.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_AgreementDetails;

public class AgreementItemClickListener implements AdapterView.OnItemClickListener {
    public final AgreementActivity activity;

    public AgreementItemClickListener (AgreementActivity activity){
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // The adapter must hold Utils_Public_AgreementDetails items, because any other type makes
        // this cast throw.
        Utils_Public_AgreementDetails agreement=(Utils_Public_AgreementDetails)parent.getItemAtPosition(position);
        activity.loadAgreement(activity.username, activity.password, agreement.agreeNo, false);
    }
}
