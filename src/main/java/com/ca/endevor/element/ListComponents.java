/*
 * Fetches and stores the input and output components of each Element in a list, under a progress
 * monitor. run walks the list and skips entries that are not Elements. For each Element it calls
 * getComponents and then asks the UI thread to show the component view. getComponents runs a
 * blocking print job, parses the job's output stream with ReadWithScanner, and stores the result
 * on both the shared ComponentModel and the element. It returns null when the job fails or reading
 * throws.
 */
package com.ca.endevor.element;

import com.ca.endevor.core.utils.ReadWithScanner;
import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.PrintElementJob;
import com.ca.endevor.model.Component;
import com.ca.endevor.model.ComponentModel;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Project;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.ui.UIPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;

/**
 * The Class ListComponents.
 */
public class ListComponents implements IRunnableWithProgress {
	
	 /** The element list. */
 	private List<EndevorModelEntity> elementList;
	 
 	 /**
	  * Instantiates a new list components.
	  *
	  * @param elementList the element list
	  */
	 public ListComponents(List<EndevorModelEntity> elementList) {
		 this.elementList = elementList;
	 }
	
	 /**
 	 * Instantiates a new list components.
 	 */
 	public ListComponents() {
	    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The total is the full list size, but only Element entries call worked, so skipped
		// entries leave the bar short of its end.
		monitor.beginTask(Messages.ListComponents_ProcessingComponentList, elementList.size());
		for (EndevorModelEntity entity : elementList) {
			// Cancellation is checked only between elements, so a print job already running is
			// left to finish.
			if (monitor.isCanceled()){
				return;}
			Element ele = null;
			if (entity instanceof Element) {
				ele = (Element) entity;
				// The returned list is not used here; results reach the view through
				// ComponentModel and the element.
				getComponents(ele, monitor);
				monitor.worked(1);
				// asyncExec queues the view opening on the UI thread without waiting. It is
				// requested after every Element, even one whose getComponents returned null.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						try {
							UIPlugin.getDefault().getWorkbench()
							.getActiveWorkbenchWindow().getActivePage().showView("com.ca.endevor.ComponetView");
						} catch (PartInitException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	
	}

	/**
	 * Gets the components.
	 *
	 * @param e the element
	 * @param monitor the monitor
	 * @return the components
	 */
	public List<Component> getComponents(Element e, IProgressMonitor monitor){
		List<Component> components = null; 
		Project endevorProject = e.getProject();
		Connection conn = endevorProject.getConnectionObject();
		PrintElementJob printJob = new PrintElementJob(conn,
				e, 7, true);
		// The stream and result are read right after this call, so this relies on scheduleBlocking
		// returning only once the job is done.
		EndevorPluginJobManager.getInstance().scheduleBlocking(printJob);
		InputStream resultStream = printJob.getStream();
		// On a null stream or ERROR severity, neither the model nor the element is changed, so the
		// element keeps its earlier components.
		if (resultStream == null || printJob.getResult().getSeverity() == IStatus.ERROR) {
			// check for connection errors occured during reading
			return null;
		}
		try {
			String name = e.getName();
			if (name.length() > 10) {
				name = name.substring(0, 9);
			}

			ReadWithScanner rws = new ReadWithScanner(resultStream);
			rws.processLineByLine();
			components =rws.getComponents();
			resultStream.close();
			// An empty list is still stored on the model and the element; the only sign of it is
			// the logged warning.
			if (components.isEmpty()) {
				UIPlugin.logWarning("[" + conn.getConnectionName() + "] - No Input and Output Components available for the Element"); //$NON-NLS-1$
			}
			ComponentModel.INSTANCE.setComponents(components, e);
		} catch (IOException ex) {
			// After an IOException the error is logged and the method returns null before
			// e.setComponents is reached.
			UIPlugin.logError(ex);
			return null;
		}

		e.setComponents(components);
		return components;
	}
	
}
