package com.ca.endevor.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Display;

/**
 * Event plumbing of the controllers, and the "processing" indication: while an element is marked
 * as processing, its viewer is redrawn with the frames of resourcesArray in turn (images for tree
 * nodes, colours for packages), each shown for its entry of delayArray in milliseconds.
 */
public abstract class AbstractProcessingSupport {

	/** Frames shorter than this are shown this long, so a GIF without delays does not spin. */
	private static final int MIN_DELAY = 100;

	protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	protected int numberOfResources;
	protected int[] delayArray;
	protected Resource[] resourcesArray;

	private final List<IProcessIndicationElement> processingElements = new ArrayList<IProcessIndicationElement>();
	/** Elements being animated, with the viewer that shows each; touched on the UI thread only. */
	private final Map<IProcessIndicationElement, StructuredViewer> indications = new LinkedHashMap<IProcessIndicationElement, StructuredViewer>();
	private boolean resourcesLoaded = false;
	private boolean timerRunning = false;
	private int currentIndex = 0;

	/**
	 * Fills numberOfResources, delayArray and resourcesArray. Called once, on the UI thread, when
	 * the first indication starts.
	 */
	protected abstract void loadResourceArrays();

	/**
	 * Marks the element as processing and tells the listeners with the given property, the
	 * element as new value. A listener starts the indication with startIndicationOnElement.
	 */
	public void setProcessingForElement(IProcessIndicationElement element, String propertyName) {
		if (element == null) {
			return;
		}
		synchronized (processingElements) {
			if (!processingElements.contains(element)) {
				processingElements.add(element);
			}
		}
		pcs.firePropertyChange(propertyName, null, element);
	}

	/**
	 * Ends the indication and redraws the element with its usual look. Calling it again, or for
	 * an element that is not processing, does no harm.
	 */
	public void removeProcessingElement(final IProcessIndicationElement element) {
		if (element == null) {
			return;
		}
		synchronized (processingElements) {
			processingElements.remove(element);
		}
		Display display = Display.getDefault();
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				StructuredViewer viewer = indications.remove(element);
				if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed()) {
					viewer.update(element, null);
				}
			}
		});
	}

	public boolean isElementProcessing(IProcessIndicationElement element) {
		synchronized (processingElements) {
			return processingElements.contains(element);
		}
	}

	/**
	 * @return the frame to show now, or null when there are no frames
	 */
	public Resource getCurrentResource() {
		Resource[] resources = resourcesArray;
		if (resources == null || resources.length == 0) {
			return null;
		}
		return resources[currentIndex % resources.length];
	}

	/**
	 * Animates the element in the viewer for as long as it is processing. May be called from any
	 * thread; the work is done on the UI thread.
	 */
	public void startIndicationOnElement(final StructuredViewer viewer, final IProcessIndicationElement element) {
		if (viewer == null || element == null) {
			return;
		}
		final Display display = Display.getDefault();
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!resourcesLoaded) {
					resourcesLoaded = true;
					loadResourceArrays();
				}
				if (!isElementProcessing(element)) {
					return;
				}
				indications.put(element, viewer);
				if (!timerRunning) {
					timerRunning = true;
					display.timerExec(getDelay(), new Runnable() {
						@Override
						public void run() {
							if (nextFrame()) {
								display.timerExec(getDelay(), this);
							} else {
								timerRunning = false;
							}
						}
					});
				}
				if (viewer.getControl() != null && !viewer.getControl().isDisposed()) {
					viewer.update(element, null);
				}
			}
		});
	}

	/**
	 * Shows the next frame on every element still processing and drops the others, redrawn.
	 * 
	 * @return true while some element is still being animated
	 */
	private boolean nextFrame() {
		if (numberOfResources > 0) {
			currentIndex = (currentIndex + 1) % numberOfResources;
		}
		Iterator<Map.Entry<IProcessIndicationElement, StructuredViewer>> iterator = indications.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<IProcessIndicationElement, StructuredViewer> entry = iterator.next();
			StructuredViewer viewer = entry.getValue();
			if (viewer.getControl() == null || viewer.getControl().isDisposed()) {
				iterator.remove();
				continue;
			}
			if (!isElementProcessing(entry.getKey())) {
				iterator.remove();
			}
			viewer.update(entry.getKey(), null);
		}
		return !indications.isEmpty();
	}

	private int getDelay() {
		int[] delays = delayArray;
		if (delays == null || delays.length == 0) {
			return MIN_DELAY;
		}
		return Math.max(delays[currentIndex % delays.length], MIN_DELAY);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}
}
