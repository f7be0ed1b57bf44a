// Stand-in for the host program's ST_Caplink type: only what the plug-in calls.
package com.telratec.st_caplink;

public class ST_Caplink {

	public static String getCurrentUser() {
		return System.getProperty("user.name");
	}
}
