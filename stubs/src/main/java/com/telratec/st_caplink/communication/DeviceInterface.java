// Stand-in for the host program's DeviceInterface: only what the plug-in and the host's part call.
package com.telratec.st_caplink.communication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceInterface {

	public enum DeviceCommuncationType {
		USB
	}

	private final List<String> messages = new CopyOnWriteArrayList<String>();
	private volatile boolean connected;

	public static DeviceInterface getDeviceCommuncation(DeviceCommuncationType type) {
		return new DeviceInterface();
	}

	public List<String> getAllMessages() {
		return messages;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
