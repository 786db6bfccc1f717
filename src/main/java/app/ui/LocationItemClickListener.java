package app.ui;

import android.view.View;
import android.widget.AdapterView;

import net.BrabeNia.BrabeNiaCApp.LocationsActivity;

public class LocationItemClickListener implements AdapterView.OnItemClickListener {

    public final LocationsActivity activity;

    public LocationItemClickListener(LocationsActivity activity){
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        d.c.a.b.e.r.d_2.b(activity, (String) parent.getAdapter().getItem(position));
    }
}
