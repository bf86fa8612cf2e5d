/*
 * Shows each DeviceInfo as one row of R.layout.item, with the model name on the first line and the
 * IP address on the second. getView reuses a recycled row when Android passes one, and stores the
 * row's TextView in its tag so findViewById runs once per newly inflated row.
 */
package com.lanrono.remoteapp.stb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrono.remoteapp.R;

import java.util.ArrayList;

public final class DeviceListAdapter extends ArrayAdapter<DeviceInfo>
{
	/*
	 * DeviceListAdapter Class Data Members.
	 * 
	 * context: android context.
	 * devices: DeviceInfo list.
	 */
	Context context;
	private ArrayList<DeviceInfo> devices;
	
	/*
	 * DeviceListAdapter Method Definitions.
	 */
	public DeviceListAdapter(Context context, ArrayList<DeviceInfo> devices)
	{
		// Handing the same list to the superclass keeps getCount and getItem in step with the
		// devices that getView reads by position.
		super(context, R.layout.item, devices);
		this.context = context;
		this.devices = devices;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		
		if( convertView == null )
		{
			final LayoutInflater layoutInf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			itemView = layoutInf.inflate(R.layout.item, null);
			
			itemView.setTag(R.id.textView1, itemView.findViewById(R.id.textView1));
		}
		
		final TextView itemText = (TextView)itemView.getTag(R.id.textView1);
		
		itemText.setText
		(
			devices.get(position).model + "\n" + devices.get(position).ip
		);
		
		return itemView;
	}
}
