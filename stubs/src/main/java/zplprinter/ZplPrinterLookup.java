// Stand-in for the Zebra label printer: while the system property zpl.printer names a file, javax.print
// finds one print service whose name contains "ZPL", and each label printed on it is appended to that file.
package zplprinter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class ZplPrinterLookup extends PrintServiceLookup {

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// The flavor and attributes are ignored, so the service is returned even though
		// isDocFlavorSupported always answers false. The JDK contract returns only services that
		// support the given combination.
		return getPrintServices();
	}

	@Override
	public PrintService[] getPrintServices() {
		String file = System.getProperty("zpl.printer");
		return file == null ? new PrintService[0] : new PrintService[] { new ZplPrintService(file) };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return null;
	}

	static class ZplPrintService implements PrintService {
		private final String file;

		ZplPrintService(String file) {
			this.file = file;
		}

		@Override
		public String getName() {
			return "ZPL label printer (" + file + ")";
		}

		@Override
		public String toString() {
			return getName();
		}

		@Override
		public DocPrintJob createPrintJob() {
			return new ZplPrintJob(this);
		}

		@Override
		public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		@Override
		public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		@Override
		public PrintServiceAttributeSet getAttributes() {
			// Null here, where the PrintService contract returns an attribute set.
			return null;
		}

		@Override
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
			return null;
		}

		@Override
		public DocFlavor[] getSupportedDocFlavors() {
			return new DocFlavor[0];
		}

		@Override
		public boolean isDocFlavorSupported(DocFlavor flavor) {
			return false;
		}

		@Override
		public Class<?>[] getSupportedAttributeCategories() {
			return new Class<?>[0];
		}

		@Override
		public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
			return false;
		}

		@Override
		public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
			return null;
		}

		@Override
		public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
			return null;
		}

		@Override
		public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
			return false;
		}

		@Override
		public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
			return null;
		}

		@Override
		public ServiceUIFactory getServiceUIFactory() {
			return null;
		}
	}

	static class ZplPrintJob implements DocPrintJob {
		private final ZplPrintService service;
		private final List<PrintJobListener> listeners = new CopyOnWriteArrayList<PrintJobListener>();

		ZplPrintJob(ZplPrintService service) {
			this.service = service;
		}

		/** Appends the document's bytes to the printer's file, then tells the listeners how it went. */
		@Override
		public void print(Doc doc, PrintRequestAttributeSet attributes) {
			boolean written;
			try {
				// The bytes are written whatever the document's flavor is. A failed write is only
				// printed and passed to the listeners, never thrown as the PrintException that
				// DocPrintJob.print declares.
				Files.write(Paths.get(service.file), doc.getStreamForBytes().readAllBytes(), StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
				written = true;
			} catch (IOException e) {
				e.printStackTrace();
				written = false;
			}
			PrintJobEvent event = new PrintJobEvent(this, written ? PrintJobEvent.JOB_COMPLETE : PrintJobEvent.JOB_FAILED);
			for (PrintJobListener listener: listeners) {
				if (written) {
					listener.printJobCompleted(event);
				} else {
					listener.printJobFailed(event);
				}
			}
		}

		@Override
		public PrintService getPrintService() {
			return service;
		}

		@Override
		public PrintJobAttributeSet getAttributes() {
			return null;
		}

		@Override
		public void addPrintJobListener(PrintJobListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removePrintJobListener(PrintJobListener listener) {
			listeners.remove(listener);
		}

		@Override
		public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
		}

		@Override
		public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
		}
	}
}
