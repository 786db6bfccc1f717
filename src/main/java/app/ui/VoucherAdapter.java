/*
 * Shows voucher rows and, when given a selection listener, makes them checkable with per-position
 * checked and enabled flags. getView fills each row from its voucher and flags, then attaches a
 * VoucherCheckListener that writes the checkbox state back into checkedStates.
 * notifyDataSetChanged sorts the vouchers before redrawing and reorders both flag lists to match,
 * so the flags travel with their vouchers.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;

public class VoucherAdapter extends ArrayAdapter<VoucherClass> {
    public List<VoucherClass> vouchers;
    public ArrayList<Boolean> checkedStates;
    /**
     * A true entry disables that row's checkbox, because getView passes the negated value to
     * setEnabled.
     */
    public ArrayList<Boolean> enabledStates;

    public VoucherSelectionListener selectionListener;

    /**
     * True only when a selection listener was given; the two state lists exist only in that case
     * and stay null otherwise.
     */
    public boolean checkable = false;

    public VoucherAdapter(Context context, int textViewResourceId, List<VoucherClass> vouchers, VoucherSelectionListener selectionListener) {
        super(context, textViewResourceId, vouchers);

        this.vouchers = vouchers;

        if (selectionListener != null) {
            checkable = true;
            this.selectionListener = selectionListener;

            // Starts with one false per voucher. States follow positions, not vouchers, so they
            // stay aligned only while the list keeps its size; a sort moves them along.
            checkedStates = new ArrayList<>(vouchers.size());
            for (int i = 0; i < this.vouchers.size(); i++)
                checkedStates.add(false);

            enabledStates = new ArrayList<>(vouchers.size());
            for (int i = 0; i < this.vouchers.size(); i++)
                enabledStates.add(false);
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        VoucherClass voucher = getItem(position);

        ViewHolder holder;

        // Non-checkable lists inflate a fresh row every time, which also keeps a red unpaid colour
        // from carrying over to another voucher's row.
        if (convertView == null || !checkable) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_voucher, null);

            holder = new ViewHolder();

            holder.voucherNoView = (TextView) convertView.findViewById(R.id.voucherNoLBL_itemVoucherLayout);
            holder.voucherDateView = (TextView) convertView.findViewById(R.id.voucherDateField);
            holder.dueDateView = (TextView) convertView.findViewById(R.id.voucherDueDateField);
            holder.debtsView = (TextView) convertView.findViewById(R.id.debtsLBL);
            holder.unpaidView = (TextView) convertView.findViewById(R.id.unpaidVouchersLBL);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkVoucherCheckbox);
            holder.cartImage = (ImageView) convertView.findViewById(R.id.cartImage_itemVoucherLayout);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
            // The old listener is removed first so that the setChecked calls below do not write
            // into checkedStates through a listener bound to another position.
            holder.checkBox.setOnCheckedChangeListener(null);

            holder.checkBox.setChecked(checkedStates.get(position));
            holder.checkBox.setEnabled(!enabledStates.get(position));
            if (checkedStates.get(position))
                holder.cartImage.setVisibility(View.VISIBLE);
            else
                holder.cartImage.setVisibility(View.GONE);
        }

        holder.voucherNoView.setText(voucher.voucherNo);
        holder.voucherDateView.setText(AppUtils.formatDate(voucher.voucherDate));
        holder.dueDateView.setText(AppUtils.formatDate(voucher.lastDueDate));
        holder.debtsView.setText("[" +
                String.valueOf(voucher.netAMT) + getContext().getResources().getString(R.string.NIS)+ " ]");
        holder.unpaidView.setText("[" +
                String.valueOf(voucher.remainAMT) + getContext().getResources().getString(R.string.NIS)+ " ]");

        if (checkable) {
            holder.checkBox.setChecked(checkedStates.get(position));
            holder.checkBox.setEnabled(!enabledStates.get(position));
            if (holder.checkBox.isChecked())
                holder.cartImage.setVisibility(View.VISIBLE);
            else
                holder.cartImage.setVisibility(View.GONE);
            // Each bind creates a new listener holding the current position, so a recycled row's
            // checkbox writes to the voucher that row now shows.
            holder.checkBox.setOnCheckedChangeListener(new VoucherCheckListener(this, position));
        }
        else
            holder.checkBox.setVisibility(View.GONE);

        // Red marks an unpaid remainder only in read-only lists; checkable rows keep the layout's
        // colour.
        if (!checkable &&
            voucher.remainAMT != 0.0f)
            holder.unpaidView.setTextColor(Color.RED);

        return convertView;
    }

    public void setCartVisibility(int visibility, View convertView) {
        convertView.findViewById(R.id.cartImage_itemVoucherLayout)
                .setVisibility(visibility);
    }

    /**
     * Sorts, then notifies. Checkable lists order by voucherDate, newest first, and their states
     * move with their vouchers.
     */
    @Override
    public void notifyDataSetChanged() {
        // Copy of the order before sorting, used below to find each voucher's old index.
        final List<VoucherClass> unsorted = new ArrayList<>(vouchers);

        // keep sort() from triggering a nested notification
        setNotifyOnChange(false);
        // ArrayAdapter sorts the list it was given, which is the same list vouchers points to. The
        // sort is stable, so a comparator that always returns 0 keeps non-checkable lists in their
        // existing order.
        sort(new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                VoucherClass l = (VoucherClass)lhs, r = (VoucherClass)rhs;
                // reverse comparison: newest vouchers first
                return checkable ? r.voucherDate.compareTo(l.voucherDate) : 0;
            }
        });
        if (checkable) {
            ArrayList<Boolean> checked = new ArrayList<>(), enabled = new ArrayList<>();
            for (VoucherClass v : vouchers) {
                // indexOf uses equals, so two equal vouchers both take the flags from the first
                // one's old position. Example: old order A (January), B (March) with checked
                // [true, false] becomes B, A with checked [false, true].
                checked.add(checkedStates.get(unsorted.indexOf(v)));
                enabled.add(enabledStates.get(unsorted.indexOf(v)));
            }
            checkedStates = checked;
            enabledStates = enabled;
        }
        setNotifyOnChange(true);
        super.notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView voucherNoView;
        public TextView voucherDateView;
        public TextView dueDateView;
        public TextView debtsView;
        public TextView unpaidView;
        public CheckBox checkBox;
        public ImageView cartImage;
    }
}
