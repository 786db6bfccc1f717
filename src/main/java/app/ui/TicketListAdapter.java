/*
 * Fills ticket list rows from the item_problem layout, reusing recycled row views and keeping
 * their four text views in a ViewHolder stored as the row's tag. Each row shows the ticket's date,
 * description, status and special message. The status text is colored by ticket state and worded
 * for an Arabic or non-Arabic locale.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.publicCallCenterTicket;

import app.util.AppUtils;

public class TicketListAdapter extends ArrayAdapter<publicCallCenterTicket> {
	public Context context;

	/**
	 * The resourceId goes only to ArrayAdapter; getView always inflates R.layout.item_problem. The
	 * saved context chooses the status wording.
	 */
	public TicketListAdapter(Context context, int resourceId, List<publicCallCenterTicket> items) {
		super(context, resourceId, items);
		this.context = context;
	}

	/**
	 * Caches a row's text views so a reused row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView dateField;
		public TextView descField;
		public TextView statusField;
		public TextView msgField;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		publicCallCenterTicket rowItem = getItem(position);

		// A null convertView means no row can be reused, so a new row is inflated and its holder
		// stored as the tag; otherwise the holder saved at inflation is read back.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_problem, null);
			holder = new ViewHolder();

			holder.dateField = (TextView) convertView.findViewById(R.id.problemDateField_itemProblemLayout);
			holder.descField = (TextView) convertView.findViewById(R.id.problemDescField_itemProblemLayout);
			holder.statusField = (TextView) convertView.findViewById(R.id.problemStatusField_itemProblemLayout);
			holder.msgField = (TextView) convertView.findViewById(R.id.specialMsgToUserField_itemProblemLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Closed is checked first, then unassigned, so a closed ticket gets the closed color
		// whatever its assignment; open and assigned tickets get the third color.
		if (rowItem.isClosed) {
			holder.statusField.setTextColor(Color.rgb(34, 177, 76));
		} else if (!rowItem.isAssigned) {
			holder.statusField.setTextColor(Color.rgb(214, 158, 0));
		} else {
			holder.statusField.setTextColor(Color.rgb(0, 162, 232));
		}

		// The Arabic flag comes from the context's locale language containing "ar" (for example
		// "ar" gives true, "en" false). With no context it comes from AppUtils.isArabic().
		holder.statusField.setText(rowItem.getStatusForUser(context == null ? AppUtils.isArabic() : context.getResources().getConfiguration().locale.getLanguage().toLowerCase().contains("ar")));
		holder.descField.setText(rowItem.issueDtls);
		holder.dateField.setText(rowItem.inputDate);
		holder.msgField.setText(rowItem.specialMsgToUser);

		return convertView;
	}

}
