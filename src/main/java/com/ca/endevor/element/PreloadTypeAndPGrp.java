/*
 * Preloads, for each Element in the list, the types of its environment, stage and system through
 * the element's connection. When at least one type is returned, it also loads the processor groups
 * for the element's type name in that location. Each element counts for two units of progress, one
 * per load. Other entities are skipped, and the loop stops at cancellation.
 */
package com.ca.endevor.element;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.EndevorModelEntity;
import com.ca.endevor.model.entities.Type;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * The Class PreloadTypeAndPGrp.
 */
public class PreloadTypeAndPGrp implements IRunnableWithProgress {

	private List<EndevorModelEntity> elementList;

	public PreloadTypeAndPGrp(List<EndevorModelEntity> elementList) {
		this.elementList = elementList;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		Iterator<EndevorModelEntity> iterator = elementList.iterator();
		// Two units per entry. Non-Element entries add no work, so the bar may not reach its end.
		monitor.beginTask("Loading Types and Processor Groups ...", elementList.size() * 2);
		while (iterator.hasNext() && !monitor.isCanceled()) {
			EndevorModelEntity entity = iterator.next();
			if (entity instanceof Element) {
				Element element = (Element) entity;
				Connection conn = element.getProject().getConnectionObject();
				monitor.setTaskName("Loading Types for Element " + element.getFullName() + " ..."); //$NON-NLS-1$ //$NON-NLS-2$
				List<Type> typesList = conn.loadAndGetTypes(element
						.getEnvironment().getName(), element.getStage()
						.getName(), element.getSystem().getName());

				// The generic-type update runs before the processor-group load, which reads
				// element.getTypeName() afterwards.
				if (element.getType().isGeneric()) {
					element.updateTypeFromList(typesList);
				}
				monitor.worked(1);
				// An empty type list skips the processor-group load, but the second unit below is
				// still counted.
				if (typesList.size() > 0) {
					monitor.setTaskName("Loading Processor Groups for Element " + element.getFullName() + " ..."); //$NON-NLS-1$ //$NON-NLS-2$
					conn.loadAndGetProcessorGroups(element.getTypeName(), element
							.getEnvironment().getName(), element.getStage()
							.getName(), element.getSystem().getName());
				}
				monitor.worked(1);
			}
		}
		monitor.done();
	}
}
