package com.ca.endevor.model;

import com.ca.endevor.model.entities.Element;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * The components last listed for an element, shown by the components view. Listeners get a
 * "components" event on the UI thread each time the list is set.
 */
public enum ComponentModel {
	INSTANCE;

	private List<Component> components = new ArrayList<Component>();
	private Element element;
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public void setComponents(List<Component> components, Element element) {
		synchronized (this) {
			this.components = components == null ? new ArrayList<Component>() : components;
			this.element = element;
		}
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				pcs.firePropertyChange("components", null, element); //$NON-NLS-1$
			}
		});
	}

	public synchronized List<Component> getComponents() {
		return components;
	}

	public synchronized Element getElement() {
		return element;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
