/*
 * Tests the Zebra label printer plug-in through the host's DevicePluginProvider interface, loaded
 * with ServiceLoader as the host loads it. Most tests set the zpl.printer system property to a
 * file in a temporary folder. While that property is set, ZplPrinterLookup offers one print
 * service that appends each printed label to the file. runPrintStep then runs the plug-in's
 * print-label step, and the tests check the step's result and the file's contents. The property is
 * global to the JVM, so it is cleared after every test.
 */
package com.telratec.st_caplink_zebraprinter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telratec.st_caplink.ST_Caplink;
import com.telratec.st_caplink.communication.DeviceInterface;
import com.telratec.st_caplink.spi.DevicePluginProvider;
import com.telratec.st_caplink.spi.parameter.DeviceTestParameterList;
import com.telratec.st_caplink.spi.parameter.ParameterLabelTemplate;
import com.telratec.st_caplink.testplan.TestPlan;
import com.telratec.st_caplink.testplan.teststeps.TestStep;
import com.telratec.st_caplink.testplan.teststeps.device.DeviceTestStep;
import com.telratec.st_caplink.testplan.teststeps.device.FinalDeviceTestResults;
import com.telratec.st_caplink.testplan.teststeps.logic.GeneratedTextFieldStep;
import com.telratec.st_caplink.testplan.teststeps.logic.TextFieldStep;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ServiceLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZebraPrinterPluginTest {

	/**
	 * Run number of the plan in every test; printConditionIgnoresEarlierRuns uses RUN_ID - 1,
	 * which is 6, to mark a failure from an earlier run.
	 */
	private static final long RUN_ID = 7;

	@TempDir
	Path dir;

	/**
	 * Takes the first registered provider; creating the test object fails if none is on the class
	 * path.
	 */
	private final DevicePluginProvider provider = ServiceLoader.load(DevicePluginProvider.class).findFirst().orElseThrow();

	@AfterEach
	void detachPrinter() {
		// Without this, a printer attached in one test would stay visible to the next, and
		// failsWithoutPrinterOrWhenPrinterCannotWrite expects no printer at its start.
		System.clearProperty("zpl.printer");
	}

	@Test
	void hostFindsPlugin() {
		assertEquals("Zebra Label Printer", provider.getDeviceName());
		assertEquals("0.0.6", provider.getPluginVersion());
	}

	@Test
	void offersOneUsbInterfaceAndKeepsTheSelectedOne() {
		List<DeviceInterface> interfaces = provider.getSupportedInterfaces();
		assertEquals(1, interfaces.size());
		provider.setSelectedInterface(interfaces.get(0));
		// The provider must hand back the very object it was given, not an equal copy.
		assertSame(interfaces.get(0), provider.getSelectedInterface());
	}

	@Test
	void offersOnePrintLabelStepWithoutDeviceParameters() {
		List<DeviceTestStep> tests = provider.getProvidedTests();
		assertEquals(1, tests.size());
		assertEquals(DeviceTestStep.DeviceTestType.PRINTLABEL, tests.get(0).getDeviceTestType());
		assertTrue(provider.getDeviceParameter(tests.get(0)).isEmpty());
	}

	@Test
	void waitsForConnectionAndResponse() {
		DeviceInterface usb = provider.getSupportedInterfaces().get(0);
		provider.setSelectedInterface(usb);
		usb.setConnected(true);
		assertTrue(provider.waitForConnection());
		// waitForResponse is expected to see this message in the selected interface's list.
		usb.getAllMessages().add("ready");
		assertTrue(provider.waitForResponse());
		assertFalse(new TestRunner(null, provider.getSupportedInterfaces().get(0)).waitForResponse());
	}

	@Test
	void printsFilledLabel() throws Exception {
		Path label = attachPrinter();
		TestPlan plan = new TestPlan(RUN_ID);
		plan.addTestStep(new TextFieldStep("serial", "SN-1"));
		plan.addTestStep(new GeneratedTextFieldStep("date", "16/12/2026"));
		// [serial] and [date] take the values of the plan's text field steps at every occurrence,
		// while [lot] has no matching step and stays as written.
		FinalDeviceTestResults result = runPrintStep(plan, "Always", "^XA^FD[serial] [date] [serial] [lot]^FS^XZ");
		assertTrue(result.getResult());
		assertEquals(RUN_ID, result.getRunID());
		assertEquals("^XA^FDSN-1 16/12/2026 SN-1 [lot]^FS^XZ", Files.readString(label));
	}

	@Test
	void printConditionSkipsPrinting() throws Exception {
		Path label = attachPrinter();
		// The first call has a failed step in this run, which blocks "If Test Passed"; the second
		// has no failed step, which blocks "If Test Failed". Both skipped prints still give a
		// passed result.
		assertTrue(runPrintStep(planWithFailedStep(RUN_ID), "If Test Passed", "[serial]").getResult());
		assertTrue(runPrintStep(new TestPlan(RUN_ID), "If Test Failed", "[serial]").getResult());
		// The file is only created on the first write, so its absence proves that neither step
		// printed.
		assertFalse(Files.exists(label));
	}

	@Test
	void printConditionIgnoresEarlierRuns() throws Exception {
		Path label = attachPrinter();
		// The failed result carries run 6 while the plan is run 7, so the failure is not counted
		// and the label prints.
		assertTrue(runPrintStep(planWithFailedStep(RUN_ID - 1), "If Test Passed", "[serial]").getResult());
		assertEquals("SN-1", Files.readString(label));
	}

	@Test
	void failsWithoutPrinterOrWhenPrinterCannotWrite() throws Exception {
		// With no zpl.printer property there is no print service, so the step fails.
		assertFalse(runPrintStep(new TestPlan(RUN_ID), "Always", "label").getResult());
		// The property now names the temp folder itself, so writing to it throws IOException and
		// the job reports a failure.
		System.setProperty("zpl.printer", dir.toString());
		assertFalse(runPrintStep(new TestPlan(RUN_ID), "Always", "label").getResult());
	}

	private Path attachPrinter() {
		// The file does not exist yet; the first label printed creates it.
		Path label = dir.resolve("label.zpl");
		System.setProperty("zpl.printer", label.toString());
		return label;
	}

	/**
	 * Builds a run-7 plan whose serial=SN-1 text field step already holds a failed result from run
	 * failedInRun, so the print condition has a failure to weigh while [serial] still resolves.
	 */
	private TestPlan planWithFailedStep(long failedInRun) {
		TestPlan plan = new TestPlan(RUN_ID);
		TestStep failed = new TextFieldStep("serial", "SN-1");
		failed.setFinalTestResult(new FinalDeviceTestResults(false, failedInRun, ST_Caplink.getCurrentUser()));
		plan.addTestStep(failed);
		return plan;
	}

	/**
	 * Adds the provider's print step last, so the earlier steps come before it, and starts it. It
	 * then polls up to 1000 times at 10 ms, about 10 seconds, and returns null if no result
	 * arrives by then.
	 */
	private FinalDeviceTestResults runPrintStep(TestPlan plan, String printCondition, String template) throws Exception {
		provider.setSelectedInterface(provider.getSupportedInterfaces().get(0));
		DeviceTestStep step = provider.getProvidedTests().get(0);
		step.getTestParameters().add(new DeviceTestParameterList("Print Condition", printCondition));
		step.getTestParameters().add(new ParameterLabelTemplate("Label Template", step, template));
		plan.addTestStep(step);
		provider.setTest(step);
		// startMeasurement must report true even when the step later fails, as it does when no
		// printer is attached.
		assertTrue(provider.startMeasurement());
		for (int i = 0; i < 1000 && step.getFinalTestResult() == null; i++) {
			Thread.sleep(10);
		}
		return step.getFinalTestResult();
	}
}
