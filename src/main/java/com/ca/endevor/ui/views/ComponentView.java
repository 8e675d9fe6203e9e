package com.ca.endevor.ui.views;

import com.ca.endevor.element.RetrieveAndOpenElements;
import com.ca.endevor.model.Component;
import com.ca.endevor.model.ComponentModel;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.handlers.ElementsHandler;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows the input and output components last listed for an element. Opening a component that is
 * an element of the element's project retrieves it and opens it in the editor.
 */
public class ComponentView extends ModelTableView {

	private static final String[] COLUMNS = { "Input or output", "Component", "Type", "Environment", "Stage",
			"System", "Subsystem", "Level" };

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		viewer.addDoubleClickListener(
				event -> open((Component) ((IStructuredSelection) event.getSelection()).getFirstElement()));
		showElement();
	}

	@Override
	protected String[] getColumns() {
		return COLUMNS;
	}

	@Override
	protected List<?> getRows() {
		return ComponentModel.INSTANCE.getComponents();
	}

	@Override
	protected String getText(Object row, int column) {
		Component c = (Component) row;
		String[] texts = { c.isInput() ? "Input" : "Output", c.getName(), c.getType(), c.getEnvironment(), c.getStage(), //$NON-NLS-1$ //$NON-NLS-2$
				c.getSystem(), c.getSubsystem(), c.getVvll() };
		return texts[column];
	}

	@Override
	protected void listen(boolean add) {
		if (add) {
			ComponentModel.INSTANCE.addPropertyChangeListener(this);
		} else {
			ComponentModel.INSTANCE.removePropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		showElement();
	}

	/** Names the element whose components are shown. */
	private void showElement() {
		Element ele = ComponentModel.INSTANCE.getElement();
		if (ele != null && !viewer.getControl().isDisposed()) {
			setContentDescription(ele.getFullName());
		}
	}

	/**
	 * Opens the component as the open action opens an element, when it is an element of the
	 * project the components were listed in.
	 */
	private void open(Component c) {
		Element owner = ComponentModel.INSTANCE.getElement();
		if (c == null || owner == null) {
			return;
		}
		for (Element ele : owner.getProject().fetchMapElementsList()) {
			if (ele.getName().equals(c.getName()) && ele.getTypeName().equals(c.getType())
					&& ele.getEnvironment().getName().equals(c.getEnvironment())
					&& ele.getStage().getSequenceNumberAsString().equals(c.getStage())
					&& ele.getSystem().getName().equals(c.getSystem())
					&& ele.getSubsystem().getName().equals(c.getSubsystem())) {
				ElementsHandler.run(getSite().getShell(),
						new RetrieveAndOpenElements(Collections.singletonList(ele)));
				return;
			}
		}
		MessageDialog.openInformation(getSite().getShell(), getPartName(),
				UIPlugin.bind("ComponentView.NotAnElement", c.getName(), owner.getProject().getName())); //$NON-NLS-1$
	}
}
