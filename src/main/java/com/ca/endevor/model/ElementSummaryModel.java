package com.ca.endevor.model;

import com.ca.endevor.model.entities.ElementChangeLvl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedList;

import org.eclipse.swt.widgets.Display;

/**
 * The change levels last listed for an element or its components, shown by the summary view.
 * Listeners get a "summary" event on the UI thread each time the summary is set.
 */
public enum ElementSummaryModel {
	INSTANCE;

	private LinkedList<ElementChangeLvl> summary = new LinkedList<ElementChangeLvl>();
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public void setSummary(LinkedList<ElementChangeLvl> summary) {
		synchronized (this) {
			this.summary = summary == null ? new LinkedList<ElementChangeLvl>() : summary;
		}
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				pcs.firePropertyChange("summary", null, getSummary()); //$NON-NLS-1$
			}
		});
	}

	public synchronized LinkedList<ElementChangeLvl> getSummary() {
		return summary;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
