/*
 * Runs one label-printing device step on its own thread. It first uses the step's "Print
 * Condition" parameter and the results of the current run to decide whether to print at all. It
 * then fills the label template's bracketed placeholders with values from text-field steps in the
 * same test plan and sends the text as raw bytes to the first print service whose name contains
 * "ZPL". It blocks until the print job reports an outcome, which is written back as the step's
 * final result; a skipped print also counts as a pass. JobCompleteMonitor carries the job events
 * from the print service's callback thread to the runner thread.
 */
package com.telratec.st_caplink_zebraprinter;

import com.google.common.collect.Iterables;
import com.telratec.st_caplink.ST_Caplink;
import com.telratec.st_caplink.communication.DeviceInterface;
import com.telratec.st_caplink.spi.parameter.DeviceTestParameterList;
import com.telratec.st_caplink.spi.parameter.ParameterLabelTemplate;
import com.telratec.st_caplink.spi.parameter.ParameterLabelTemplateVariable;
import com.telratec.st_caplink.testplan.TestPlan;
import com.telratec.st_caplink.testplan.teststeps.TestStep;
import com.telratec.st_caplink.testplan.teststeps.device.DeviceTestStep;
import com.telratec.st_caplink.testplan.teststeps.device.FinalDeviceTestResults;
import com.telratec.st_caplink.testplan.teststeps.logic.GeneratedTextFieldStep;
import com.telratec.st_caplink.testplan.teststeps.logic.TextFieldStep;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.event.PrintJobAdapter;
import javax.print.event.PrintJobEvent;

public class TestRunner implements Runnable {
	private final DeviceTestStep testStep;
	private final DeviceInterface deviceInterface;
	
	Double maxVal = Double.MIN_VALUE;
	Double minVal = Double.MAX_VALUE;
	private final DecimalFormat scientificFormat = new DecimalFormat("0.#####E0");

	public TestRunner(DeviceTestStep testStep, DeviceInterface deviceInterface) {
		this.testStep = testStep;
		this.deviceInterface = deviceInterface;
	}

	@Override
	public void run() {
		testStep.setTestStatus("Checking conditions...");
		// Looks up the optional parameter named "Print Condition"; when it is absent the label is
		// printed regardless of earlier results.
		DeviceTestParameterList printCondition = (DeviceTestParameterList) Iterables.tryFind(testStep.getTestParameters(),
				deviceParameter -> "Print Condition".equals(deviceParameter.getParameterName())).orNull();
		boolean allPassed = checkIfAllStepsPassed();
		if(printCondition != null) {
			// Printing is skipped, with a passing result, only when the condition contradicts the
			// run outcome, e.g. "If Test Passed" while some step of this run failed. Any other
			// chosen value, including one matching neither string, falls through to printing.
			if((printCondition.getChosenVal().equals("If Test Passed") && allPassed == false) || (printCondition.getChosenVal().equals("If Test Failed") && allPassed == true)) {
				testStep.setFinalTestResult(new FinalDeviceTestResults(true, testStep.getTestplan().getRunID(), ST_Caplink.getCurrentUser()));
				return;
			}
		}

		String templateStr = "";
		testStep.setTestStatus("Generate Label...");
		// The label template is taken from the first parameter of that type, and its placeholders
		// are filled before any printer is contacted.
		ParameterLabelTemplate template = (ParameterLabelTemplate) Iterables.tryFind(testStep.getTestParameters(),
				deviceParameter -> deviceParameter instanceof ParameterLabelTemplate).orNull();
		templateStr = findTemplateVariablesAndSubstitute(template, template.getTestStep().getTestplan());

		Date now = new Date(); // java.util.Date, NOT java.sql.Date or java.sql.Timestamp!
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		String date_string = format.format(now);
		
		testStep.setTestStatus("Connecting to printer...");
		//Creating Printer
		PrintService psZebra = null;
		String sPrinterName = null;
		try {
			// Looks up all print services without a flavor filter and keeps the first whose name
			// contains "ZPL"; an exception during lookup is only printed, leaving no printer
			// found.
			PrintService[] aservices = PrintServiceLookup.lookupPrintServices(null, null);

			//Search for Zebra Printer
			for (int i = 0; i < aservices.length; i++) {
				if (aservices[i].getName().contains("ZPL")) {
					psZebra = aservices[i]; 
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Without a matching printer the step fails and nothing is sent.
		if (psZebra == null) {
			testStep.setFinalTestResult(new FinalDeviceTestResults(false, testStep.getTestplan().getRunID(), ST_Caplink.getCurrentUser()));
			return;
		}
		
		System.out.println("Found printer: " + psZebra);
		DocPrintJob job = psZebra.createPrintJob();
	    // The listener is attached before print is called so that an event fired during or right
	    // after printing still reaches the monitor.
	    JobCompleteMonitor monitor = new JobCompleteMonitor();
	    job.addPrintJobListener(monitor);

	    // The text is encoded with the platform default charset and sent as AUTOSENSE, leaving the
	    // print service to detect the data format.
	    byte[] by = templateStr.getBytes();
	    DocFlavor flavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	    Doc doc = new SimpleDoc(by, flavor, null);	    
	    System.out.println("Print Label...");

	    // send print data to printer
		try {
			job.print(doc, null);
			// Blocks until the monitor sees completion, failure, cancellation or no-more-events; a
			// non-completed outcome becomes a PrintException so it shares the failure path below.
			monitor.waitForJobCompletion();
			if(monitor.getCompleted() == false) {
				throw new PrintException();
			}
			testStep.setFinalTestResult(new FinalDeviceTestResults(true, testStep.getTestplan().getRunID(), ST_Caplink.getCurrentUser()));
		} catch (PrintException e) {
			e.printStackTrace();
			testStep.setFinalTestResult(new FinalDeviceTestResults(false, testStep.getTestplan().getRunID(), ST_Caplink.getCurrentUser()));
		}
		return;
	}



	/**
	 * Replaces every "[name]" occurrence for each template variable with the value of a
	 * TextFieldStep or GeneratedTextFieldStep of the same name in the template's own test plan.
	 * For example, template "SN: [Serial]" with a text field step named Serial holding A12 yields
	 * "SN: A12". Placeholders without a matching step stay as written, and once one is replaced,
	 * later steps with the same name find nothing left to replace.
	 */
	public String findTemplateVariablesAndSubstitute(ParameterLabelTemplate template, TestPlan testPlan){
		String templateStr = template.getTemplate();
		
		for (ParameterLabelTemplateVariable templateVar: template.getTemplateVariables()) {
			// A template whose step has no test plan comes back unchanged.
			if(template.getTestStep().getTestplan() != null) {
				for(TestStep step: template.getTestStep().getTestplan()) {
					if(step instanceof TextFieldStep) {
						TextFieldStep textFieldStep = (TextFieldStep) step;
						if(templateVar.getName().equals(textFieldStep.getName())) {
							System.out.println("[" + templateVar.getName() + "]");
							templateStr = templateStr.replace("[" + templateVar.getName() + "]", textFieldStep.getValue());
						}
					} else if(step instanceof GeneratedTextFieldStep) {
						GeneratedTextFieldStep generatedTextFieldStep = (GeneratedTextFieldStep) step;
						if(templateVar.getName().equals(generatedTextFieldStep.getName())) {
							System.out.print("[" + templateVar.getName() + "]");
							System.out.println("Value: " + generatedTextFieldStep.getValue());
							templateStr = templateStr.replace("[" + templateVar.getName() + "]", generatedTextFieldStep.getValue());
						}
					}
				}
			}
		}
		System.out.println(templateStr);

		return templateStr;
	}
	


	/**
	 * Collects the final results of the plan's steps, keeps only those carrying the plan's current
	 * run ID, and returns false at the first failed one. Steps without a result are ignored, so a
	 * plan with no results for this run counts as passed.
	 */
	private boolean checkIfAllStepsPassed() {
		List<FinalDeviceTestResults> resultsList = new ArrayList<FinalDeviceTestResults>();
		for(TestStep step: testStep.getTestplan()) {
			if(step.getFinalTestResult() != null) {
				resultsList.add(step.getFinalTestResult());
			}
		}
		resultsList = resultsList.stream().filter(result -> result.getRunID() == testStep.getTestplan().getRunID()).collect(Collectors.toList());
		for(FinalDeviceTestResults result: resultsList) {
			if(result.getResult() == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Polls the device interface about once per millisecond, up to 5000 times, for any message.
	 * Returns true as soon as one arrives and false when the counter reaches zero; an interrupt is
	 * printed and polling carries on.
	 */
	public boolean waitForResponse() {
		int timeout = 5000;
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

	/**
	 * Turns print job events into one outcome another thread can wait for. completed and done are
	 * set together under the object's lock, and done is never reset, so one monitor serves a
	 * single job.
	 */
	private static class JobCompleteMonitor extends PrintJobAdapter {
		private boolean completed = false;
		private boolean done = false;

		/**
		 * Cancellation and failure both end the wait with completed set to false.
		 */
		public void printJobCanceled(PrintJobEvent pje) {
			System.out.println("printJobCanceled");
			signalFailed();
		}

		public void printJobCompleted(PrintJobEvent pje) {
			System.out.println("printJobCompleted");
			signalCompletion();
		}

		public void printJobFailed(PrintJobEvent pje) {
			System.out.println("printJobFailed");
			signalFailed();
		}

		/**
		 * No-more-events is treated like completion, so a service that sends only this event still
		 * counts as success.
		 */
		public void printJobNoMoreEvents(PrintJobEvent pje) {
			System.out.println("printJobNoMoreEvents");
			signalCompletion();
		}
		
	      public void printDataTransferCompleted(PrintJobEvent pje)
	      {
	         System.out.println("Daten wurden zum Drucker geschickt!");
	      }

		/**
		 * notify wakes the runner thread blocked in waitForJobCompletion, and because done stays
		 * true, a wait that starts after the event returns at once.
		 */
		private void signalCompletion() {
			synchronized (this) {
				completed = true;
				done = true;
				notify();
			}
		}
		private void signalFailed() {
			synchronized (this) {
				completed = false;
				done = true;
				notify();
			}
		}
		/**
		 * Waits until the job reports its completion, failure, cancellation or no-more-events,
		 * also when that event came before this call. If interrupted, completed keeps its last
		 * value, which starts as false, and run then treats the job as failed.
		 */
		public synchronized void waitForJobCompletion() {
			try {
				while(!done) {
					wait();
				}
			} catch (InterruptedException e) {
			}
		}
		
		public boolean getCompleted() {
			return completed;
		}
	}
	
}
