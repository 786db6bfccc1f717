/*
 * List adapter that shows each shipping center as a row with its branch name, its address and a
 * GPS icon. Rows are inflated from the layout id given at construction. They are recycled through
 * a ViewHolder kept in the row's tag, so findViewById runs only when a new row is inflated.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.dataStructuresshippingCenterStruct;

public class ShippingCenterAdapter extends ArrayAdapter<dataStructuresshippingCenterStruct> {

  public int layoutResId;

  public ShippingCenterAdapter(Context context, int layoutId
    , List<dataStructuresshippingCenterStruct> data) {

    super(context, layoutId, data);
    // The id is kept because getView inflates it itself instead of using ArrayAdapter's default
    // text binding.
    layoutResId = layoutId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    ViewHolder holder = null;
    dataStructuresshippingCenterStruct center = getItem(position);

    if (row == null){
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
          (Context.LAYOUT_INFLATER_SERVICE);
      // With a null parent, the root layout params of the item layout are not applied.
      row = inflater.inflate(layoutResId, null);
      holder = new ViewHolder();
      holder.addressField = (TextView)row.findViewById(R.id.addressField_itemShipCenter);
      holder.branchNameField = (TextView)row.findViewById(R.id.branchNameField_itemShipCenter);
      holder.gpsIcon = (ImageView) row.findViewById(R.id.GPSIcon_itemShipCenter);
      row.setTag(holder);
    }
    else
      // The view is not null so we could assume that the view has all the necessary members
      holder = (ViewHolder)row.getTag();

    holder.branchNameField.setText(center.getBranchName());
    holder.addressField   .setText(center.address);
    // GONE rather than INVISIBLE, so a center without a valid location leaves no empty space for
    // the icon.
    holder.gpsIcon .setVisibility(!center.hasValidGPSLocation()? View.GONE: View.VISIBLE);
    return row;
  }

  /**
   * Inner, non-static class, so each holder keeps a reference to its adapter.
   */
  public class ViewHolder{
    public TextView addressField;
    public TextView branchNameField;
    public ImageView gpsIcon;
  }
}
