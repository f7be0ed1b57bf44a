/*
 * Plugs the label-print test into the host application. It declares one device test of type
 * PRINTLABEL and a USB interface, and stores the test step and interface the host selects. On
 * startMeasurement it hands both to a TestRunner on a new thread. Several query methods return
 * null or empty values, and the print outcome reaches the host only through the test step's final
 * result.
 */
package com.telratec.st_caplink_zebraprinter;

import com.telratec.st_caplink.bo.Command;
import com.telratec.st_caplink.communication.DeviceInterface;
import com.telratec.st_caplink.spi.DevicePluginProvider;
import com.telratec.st_caplink.spi.parameter.DeviceTestParameter;
import com.telratec.st_caplink.testplan.teststeps.TestStep;
import com.telratec.st_caplink.testplan.teststeps.device.DeviceTestStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

public class ZebraPrinter_Provider implements DevicePluginProvider {
	
	DeviceInterface deviceInterface;
	DeviceTestStep testStep;
	TestRunner testRunner;
	

	@Override
	public String getDeviceName() {
		return "Zebra Label Printer";
	}

	@Override
	public String getPluginVersion() {
		return "0.0.6";
	}

	@Override
	public List<String> getSupportedFirmwareVersions() {
		return null;
	}

	@Override
	public Map<String, Command> getSupportedCommands() {
		return null;
	}

	@Override
	public List<DeviceInterface> getSupportedInterfaces() {
		// Offers only the USB interface, obtained from the DeviceInterface factory.
		List<DeviceInterface> interfaces = new ArrayList<DeviceInterface>();
		interfaces.add(DeviceInterface.getDeviceCommuncation(DeviceInterface.DeviceCommuncationType.USB));
		return interfaces;
	}

	@Override
	public void setDeviceSettings(List<Pair<String, String>> settingsList) {
		
	}

	@Override
	public boolean waitForResponse() {
		// Polls the selected interface about once per millisecond, up to 60000 times, for a
		// message; returns false only when the counter runs out. setSelectedInterface must have
		// been called first.
		int timeout = 60000;
		while(deviceInterface.getAllMessages().isEmpty() && timeout > 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			timeout--;
		}
		return timeout != 0;
	}

	@Override
	public boolean waitForConnection() {
		// Same polling loop as waitForResponse, but waiting for the connection flag with 10000
		// tries.
		int timeout = 10000;
		while(!deviceInterface.isConnected() && timeout > 0) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			timeout--;
		}
		return timeout != 0;
	}

	@Override
	public DeviceInterface getSelectedInterface() {
		return this.deviceInterface;
	}

	@Override
	public void setSelectedInterface(DeviceInterface selectedInterface) {
		this.deviceInterface = selectedInterface;
		
	}

	@Override
	public List<DeviceTestStep> getProvidedTests() {
		List<DeviceTestStep> providedTests = new ArrayList<DeviceTestStep>();
		// Passes itself into the step it provides, linking that step back to this provider.
		providedTests.add(DeviceTestStep.getDeviceTestStep(DeviceTestStep.DeviceTestType.PRINTLABEL, this));
		return providedTests;
	}

	@Override
	public void setTest(DeviceTestStep testStep) {
		this.testStep = testStep;
		
	}

	@Override
	public boolean startMeasurement() {
		// Builds a new runner from the step and interface set at this moment, so setTest and
		// setSelectedInterface must come first. Returns true as soon as the thread starts; the
		// print result arrives later through the step, and each further call starts another
		// independent thread.
		testRunner = new TestRunner(testStep, deviceInterface);
		Thread testThread = new Thread(testRunner);
		testThread.start();
		return true;
	}

	@Override
	public void stopMeasurement() {
		
	}

	@Override
	public List<DeviceTestParameter> getDeviceParameter(TestStep testStep) {
		// Returns an empty, modifiable list, so this device adds no parameters of its own here.
		return new ArrayList<>(Arrays.asList(new DeviceTestParameter[0]));
	}

	@Override
	public String getFirstValCaption(TestStep testStep) {
		return null;
	}

	@Override
	public String getSecondValCaption(TestStep testStep) {
		return null;
	}

	@Override
	public String getTestMessage() {
		return null;
	}

	@Override
	public String getTestMessageResponse() {
		return null;
	}
	

}
