/*
 * Fetches a change-level summary for each selected element with a blocking list job, stores it in
 * the shared ElementSummaryModel and asks the UI thread to show the summary view. summaryType
 * picks the query: 0 sends "ELE" and 1 sends "COMP".
 */
package com.ca.endevor.element;

import com.ca.endevor.jobs.EndevorPluginJobManager;
import com.ca.endevor.jobs.elements.ListElementsJob;
import com.ca.endevor.model.ElementSummaryModel;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.ElementChangeLvl;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.ui.UIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;

public class GetSummary implements IRunnableWithProgress {

    private List<EndevorModelEntity> entityList;
    private int summaryType;

    /**
     * summaryType == 0 Element <p>
     *	              1  Component
     * @param entityList
     * @param summaryType
     */
    public GetSummary(List<EndevorModelEntity> entityList, int summaryType) {
        this.summaryType = summaryType;
        this.entityList = entityList;
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        String msg;
        if(summaryType == 0) {
        	msg = Messages.GetSummary_ProcessingSummaryElement;
        } else {
        	msg = Messages.GetSummary_ProcessingSummaryComponent;
        }
        monitor.beginTask(msg, entityList.size());

        // Non-Element entries still count as work and still open the view, but fetch nothing.
        for (EndevorModelEntity entity : entityList) {
            if (monitor.isCanceled())
                return;
            if ((entity instanceof Element)) {
                Element e = (Element) entity;
                // An empty result ends the run, so the view is not opened for that element and
                // later elements are not processed.
                if(!getSummary(e,monitor)) {
                	return;
                }
            }
            monitor.worked(1);
            // Posted asynchronously, so the view may open after run() returns. Each element
            // replaces the model's summary, so the model ends holding the last one fetched.
            Display.getDefault().asyncExec(new Runnable () {

				@Override
				public void run() {
					try {
						UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.ca.endevor.SumaryView");
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}

            });
        }
    }

    private boolean getSummary(Element e,IProgressMonitor monitor) {
    	String dataQuery = "";
    	// A summaryType other than 0 or 1 leaves the query empty.
    	if(summaryType == 1) {
    		dataQuery = "COMP";
    	}
    	if(summaryType == 0) {
    		dataQuery = "ELE";
    	}
    	ListElementsJob<ElementChangeLvl> listJob = new ListElementsJob<ElementChangeLvl>(e,true,dataQuery, ElementChangeLvl.class);
    	EndevorPluginJobManager.getInstance().scheduleBlocking(listJob);
    	LinkedList<ElementChangeLvl> summary = listJob.getElemList();
    	if (summary.isEmpty()) {
    		return false;
    	}
        ElementSummaryModel.INSTANCE.setSummary(summary);
    	return true;

    }
}
