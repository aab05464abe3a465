/*
 * Stores and reads a MAC address string for each device uuid in the private connect_pref.dat
 * preferences file, under the key prefix followed by the uuid.
 */
package com.connectsdk;

import android.content.Context;
import android.content.SharedPreferences;

public class ConnectPreferences {
	final private Context context;
	final private String pref_file = "connect_pref.dat";
	final private String pref_mac_address = "pref_mac_address_";
	
	public ConnectPreferences(Context context) {
		super();
		this.context = context;
	}
	
	public String getMacAddress(String uuid) {
		SharedPreferences settings = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
		// Returns null when no address was saved for uuid; for example, a uuid "abc" reads the key
		// "pref_mac_address_abc".
		return settings.getString(pref_mac_address + uuid, null);
	}

	public void setMacAddress(String uuid, String mac) {
		SharedPreferences settings = context.getSharedPreferences(pref_file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(pref_mac_address + uuid, mac);
		editor.apply();
	}
}
