/*
 * Applies a pick from ZoneActivity's province, city or county list, chosen by pickerType. Picking
 * a province sets the city to its first entry and the county to that city's first. Picking a city
 * resets the county the same way, and empty lists blank the lower buttons and clear their enabled
 * flags. The stored indices drive the lookups of later picks.
 */
package com.garrebex.passerby.activity;

import android.view.View;
import android.widget.AdapterView;

class ZonePickerItemClickListener implements AdapterView.OnItemClickListener
{
    final ZoneActivity activity;

    // 1 = province, 2 = city, 3 = county
    final int pickerType;

    ZonePickerItemClickListener(ZoneActivity activity, int pickerType)
    {
        this.activity = activity;
        this.pickerType = pickerType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (pickerType == 1)
        {
            activity.provinceIndex = position;
            activity.provinceButton.setText(activity.provinces.get(position).getProvince());
            // A province with no cities blanks both lower buttons and clears both enabled flags.
            if (activity.provinces.get(position).getCity_list().size() < 1)
            {
                activity.cityButton.setText("");
                activity.zoneButton.setText("");
                activity.cityEnabled = false;
                activity.countyEnabled = false;
            }
            else
            {
                activity.cityEnabled = true;
                activity.cityButton.setText(activity.provinces.get(position).getCity_list().get(0).getCity());
                // Reset to 0 to match the button text, since city and county picks look up lists
                // through provinceIndex and cityIndex.
                activity.cityIndex = 0;
                if (activity.provinces.get(position).getCity_list().get(0).getCounty_list().size() < 1)
                {
                    activity.zoneButton.setText("");
                    activity.countyEnabled = false;
                }
                else
                {
                    activity.countyEnabled = true;
                    activity.zoneButton.setText(activity.provinces.get(position).getCity_list().get(0).getCounty_list().get(0).getCounty());
                }
            }
        }
        else if (pickerType == 2)
        {
            activity.cityIndex = position;
            activity.cityButton.setText(activity.provinces.get(activity.provinceIndex).getCity_list().get(position).getCity());
            // Looks up the new city with the province picked earlier, so provinceIndex must
            // already be valid.
            if (activity.provinces.get(activity.provinceIndex).getCity_list().get(position).getCounty_list().size() < 1)
            {
                activity.zoneButton.setText("");
                activity.countyEnabled = false;
            }
            else
            {
                activity.countyEnabled = true;
                // cityIndex was just set to position, so this reads the same city as the size
                // check above.
                activity.zoneButton.setText(activity.provinces.get(activity.provinceIndex).getCity_list().get(activity.cityIndex).getCounty_list().get(0).getCounty());
            }

        }
        else if (pickerType == 3)
        {
            activity.countyIndex = position;
            // Uses both stored indices, so the county list is the one for the current province and
            // city.
            activity.zoneButton.setText(activity.provinces.get(activity.provinceIndex).getCity_list().get(activity.cityIndex).getCounty_list().get(position).getCounty());
        }
        // Runs for every pickerType, including values outside 1 to 3, so the dialog always closes.
        activity.pickerDialog.dismiss();
    }
}
