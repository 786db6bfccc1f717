/*
 * Binds announcement objects to recycled rows of the item_announcement layout for a list view.
 * Each new row caches its four child views in a ViewHolder stored as the row's tag, so later rows
 * skip the lookups. Header and description text come from the announcement. The date is added to
 * the description only in some cases. Seen state and the hard-coded flag choose the "new" label
 * and the icon.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.BrabeNiaAnnouncementClass;

import app.util.AppUtils;

public class AnnouncementAdapter extends ArrayAdapter<BrabeNiaAnnouncementClass> {


    /**
     * The SharedPreferences argument is accepted but not kept or used.
     */
    public AnnouncementAdapter(Context context, int resource, List<BrabeNiaAnnouncementClass> objects, SharedPreferences sharedPreferences) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BrabeNiaAnnouncementClass announcement = getItem(position);
        ViewHolder viewHolder = null;

        // Inflation and view lookup happen only for a fresh row; a recycled row brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_announcement, null);
            viewHolder = new ViewHolder();
            viewHolder.headerView = (TextView) convertView.findViewById(R.id.announceHeader_itemAnnouncementLayout);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.announceDesc_itemAnnouncementLayout);
            viewHolder.newLabel = (TextView) convertView.findViewById(R.id.newLBL_itemAnnouncementLayout);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iconTypeImg_itemAnnouncementLayout);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        String splitDate = " ";

        // getDesc and getHeader receive the context cast to Activity, so the adapter must be built
        // with an Activity context or this cast throws.
        String desc = announcement.getDesc((Activity) getContext());
        // The date is appended when there is no description text or when the item is hard-coded.
        // For example, a null description becomes "" and then " " plus the formatted date.
        if (desc == null || desc.isEmpty() || announcement.hardCoded) {
            if(desc == null)desc="";
            desc +=  splitDate + AppUtils.formatDate(announcement.getAnnounceDate());
        }

        viewHolder.descView.setText(desc);
        viewHolder.headerView.setText(announcement.getHeader((Activity) getContext()));
        // Seen items show an empty label; unseen ones show the localized "new" string.
        viewHolder.newLabel.setText(announcement.isSeen ? "" : AppUtils.getResourceString(getContext(), R.string.newString));
        // The icon is set only if the row has an icon view; hard-coded items get the notification
        // icon and all others get the announcement icon.
        if (announcement.hardCoded && viewHolder.iconView != null) {
            viewHolder.iconView.setImageResource(R.mipmap.ic_notification_flat);
        } else if (viewHolder.iconView != null) {
            viewHolder.iconView.setImageResource(R.mipmap.ic_announce_flat);
        }
        return convertView;
    }

    /**
     * Caches one row's child views so getView can rebind them without calling findViewById again.
     */
    public class ViewHolder {
        public TextView headerView;
        public TextView newLabel;
        public TextView descView;
        public ImageView iconView;
    }

}
