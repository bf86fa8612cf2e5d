package com.lanrono.remoteapp.stb;

/**
 * One found box. The defaults are "" rather than null, so reading ip or model before it is filled
 * in still works.
 */
final class DeviceInfo
{
	/*
	 * DeviceInfo Class Data Members.
	 * 
	 * ip:                    ip address.
	 * model:                 model name.
	 * selected:              is selected(true or false).
	 * imageResource:         image resource.
	 */
	String	ip;
	String	model;
	boolean selected;

	int     imageResource;
	
	/*
	 * DeviceInfo Method Definitions.
	 */
	DeviceInfo()
	{
		ip = "";
		model = "";
		selected = false;

		imageResource = 0;
	}
}
