/*
 * Renders one row per agreement for a list view. getView reuses a row or builds one, then fills in
 * the name, an agreement label and the addressArab text, and picks a building icon. The label uses
 * the agreement nickname, or a hint plus the agreement number when the nickname is empty. The icon
 * comes from immovableType first. usageType is read only when immovableType is present but matches
 * none of the listed codes. Any other case shows a generic building image.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_AgreementDetails;

public class AgreementAdapter extends ArrayAdapter<Utils_Public_AgreementDetails> {
    public int layoutResId;
    public Context context;

    public AgreementAdapter(Context context, int layoutResourceId, List<Utils_Public_AgreementDetails> items) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Utils_Public_AgreementDetails struct = getItem(position);
        LinearLayout view;

        // A new row is an empty LinearLayout with the layout resource inflated into it
        // (attachToRoot true), so every row this adapter returns is a LinearLayout, which is what
        // the cast in the else branch relies on.
        if (convertView == null) {
            view = new LinearLayout(getContext());

            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(layoutResId, view, true);
        }
        else
            view = (LinearLayout) convertView;

        // These ids must exist in the inflated layout; findViewById returns null otherwise and the
        // setText calls below would throw.
        TextView nameView = (TextView)view.findViewById(R.id.nameField);
        TextView agreeNoView = (TextView)view.findViewById(R.id.agreeNoField_agreementDtls);
        TextView addressView = (TextView)view.findViewById(R.id.addressField);
        ImageView imageView = (ImageView)view.findViewById(R.id.realtyImg_itemAgreement);

        nameView.setText(struct.getFullName());
        // getAgreementNick() must not return null, since isEmpty is called on it. Example: nick ""
        // and agreeNo 123 give the hint string, then ". 123"; nick "Home" gives the agreement
        // string, then ". Home".
        agreeNoView.setText(
            (
                struct.getAgreementNick().isEmpty() ?
                context.getString(R.string.agreementNoHint) + ". " + struct.agreeNo
                :
                context.getString(R.string.agreement) + ". " + struct.getAgreementNick()
            )
        );
        addressView.setText(struct.addressArab);

        // A null or empty immovableType skips both lookups and shows the unknown-building icon.
        if (struct.immovableType != null && !struct.immovableType.isEmpty()) {
            // compareTo(...) == 0 is exact string equality, so "01" or " 1" match none of the
            // codes. Several codes share an icon: "2", "54", "84" and "86" all give ic_shop, and
            // "15", "16" and "20" give ic_hospital.
            if (struct.immovableType.compareTo("1") == 0)
                imageView.setImageResource(R.mipmap.ic_home_gw);
            else if (struct.immovableType.compareTo("2") == 0)
                imageView.setImageResource(R.mipmap.ic_shop);
            else if (struct.immovableType.compareTo("3") == 0)
                imageView.setImageResource(R.mipmap.ic_school);
            else if (struct.immovableType.compareTo("4") == 0)
                imageView.setImageResource(R.mipmap.ic_mosque);
            else if (struct.immovableType.compareTo("6") == 0)
                imageView.setImageResource(R.mipmap.ic_factory);
            else if (struct.immovableType.compareTo("7") == 0)
                imageView.setImageResource(R.mipmap.ic_bank);
            else if (struct.immovableType.compareTo("7") == 0)
                imageView.setImageResource(R.mipmap.ic_companies);
            else if (struct.immovableType.compareTo("15") == 0 ||
                     struct.immovableType.compareTo("16") == 0 ||
                     struct.immovableType.compareTo("20") == 0)
                imageView.setImageResource(R.mipmap.ic_hospital);
            else if (struct.immovableType.compareTo("25") == 0)
                imageView.setImageResource(R.mipmap.ic_church);
            else if (struct.immovableType.compareTo("33") == 0)
                imageView.setImageResource(R.mipmap.ic_gas_station);
            else if (struct.immovableType.compareTo("34") == 0)
                imageView.setImageResource(R.mipmap.ic_resort);
            else if (struct.immovableType.compareTo("54") == 0)
                imageView.setImageResource(R.mipmap.ic_shop);
            else if (struct.immovableType.compareTo("58") == 0)
                imageView.setImageResource(R.mipmap.ic_factory);
            else if (struct.immovableType.compareTo("73") == 0)
                imageView.setImageResource(R.mipmap.ic_apartment);
            else if (struct.immovableType.compareTo("84") == 0 ||
                    struct.immovableType.compareTo("86") == 0)
                imageView.setImageResource(R.mipmap.ic_shop);
            else if (struct.usageType != null &&
                    !struct.usageType.isEmpty()) {
                // Reached only for an immovableType outside the codes above. Example:
                // immovableType "5" with usageType "4" shows ic_farm_house, while immovableType
                // "5" with usageType "9" shows ic_unknown_building.
                if (struct.usageType.compareTo("1") == 0)
                    imageView.setImageResource(R.mipmap.ic_home_gw);
                else if (struct.usageType.compareTo("2") == 0)
                    imageView.setImageResource(R.mipmap.ic_shop);
                else if (struct.usageType.compareTo("3") == 0)
                    imageView.setImageResource(R.mipmap.ic_factory);
                else if (struct.usageType.compareTo("4") == 0)
                    imageView.setImageResource(R.mipmap.ic_farm_house);
                else
                    imageView.setImageResource(R.mipmap.ic_unknown_building);
            }
            else
                imageView.setImageResource(R.mipmap.ic_unknown_building);
        }
        else
            imageView.setImageResource(R.mipmap.ic_unknown_building);

        return view;
    }
}
