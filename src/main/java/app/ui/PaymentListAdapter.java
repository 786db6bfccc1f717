package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_PaymentBaseClass;

/**
 * Adapter for displaying payment items.
 */
public class PaymentListAdapter extends ArrayAdapter<Utils_Public_PaymentBaseClass> {

    /**
     * The id that references the ListView row layout to use.
     */
    public int layoutResId;

    /**
     * Create a new adapter.
     * @param context The activity context.
     * @param layoutResourceId The id of the row design to use (XML).
     * @param objects The items to display.
     */
    public PaymentListAdapter(Context context, int layoutResourceId, List<
            Utils_Public_PaymentBaseClass> objects
    ) {
        super(context, layoutResourceId, objects);
        layoutResId = layoutResourceId;
    }

    /**
     * Constructs a ListView row with the items in it.
     * @param position The position of the items.
     * @param convertView The row view object.
     * @param parent The parent ListView.
     * @return The new view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Utils_Public_PaymentBaseClass payment = getItem(position);
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.paymentDateField = (TextView) convertView.findViewById(R.id.paymentDateField_itemPaymentLayout);
            holder.paymentAmountField = (TextView) convertView.findViewById(R.id.paymentAMTField_itemPaymentLayout);
            holder.voucherNoField = (TextView) convertView.findViewById(R.id.voucherNoField_itemPaymentLayout);
            holder.paymentTypeImage = (ImageView) convertView.findViewById(R.id.paymentTypeImg_itemPaymentLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.paymentDateField.setText(AppUtils.formatDate(payment.paymentDate));
        holder.paymentAmountField.setText(String.valueOf(payment.paidAMT)+getContext().getResources().getString(R.string.NIS));
        holder.voucherNoField.setText(payment.voucherNo);

        // Set image (payment type)
        int paymentType = payment.getPaymentTypeInt();
        if(payment.getPaymentForInt() == Utils_Public_PaymentBaseClass.CHARGE_METER) {
            if (paymentType == Utils_Public_PaymentBaseClass.VISA)
                holder.paymentTypeImage.setImageResource(R.mipmap.ic_charge_meter_visa);
            else if (paymentType == Utils_Public_PaymentBaseClass.CHEQUE)
                holder.paymentTypeImage.setImageResource(R.mipmap.ic_charge_meter_check);
            else
                holder.paymentTypeImage.setImageResource(R.mipmap.ic_charge_meter_cash);
        } else {
            if (paymentType == Utils_Public_PaymentBaseClass.VISA)
                holder.paymentTypeImage.setImageResource(R.mipmap.ic_pay_bill_visa);
            else if (paymentType == Utils_Public_PaymentBaseClass.CHEQUE)
                holder.paymentTypeImage.setImageResource(R.mipmap.ic_pay_bill_check);
            else
                holder.paymentTypeImage.setImageResource(R.mipmap.ic_pay_bill_cash);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView paymentDateField;
        public TextView paymentAmountField;
        public TextView voucherNoField;
        public ImageView paymentTypeImage;
    }
}
