package com.ca.endevor.ui.views;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * A table of the rows a model holds, one column per detail, shown again whenever the model tells
 * that it changed.
 */
public abstract class ModelTableView extends ViewPart implements PropertyChangeListener {

	protected TableViewer viewer;

	/** @return the column titles */
	protected abstract String[] getColumns();

	/** @return the rows the model holds now */
	protected abstract List<?> getRows();

	/** @return the text of the row in the column */
	protected abstract String getText(Object row, int column);

	/** Starts (add) or stops listening to the model. */
	protected abstract void listen(boolean add);

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (String title : getColumns()) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(title);
			column.setWidth(100);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new TableLabelProvider());
		viewer.setInput(getRows());
		listen(true);
		getSite().setSelectionProvider(viewer);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!viewer.getControl().isDisposed()) {
			viewer.setInput(getRows());
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		listen(false);
		super.dispose();
	}

	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			String text = ModelTableView.this.getText(element, columnIndex);
			return text == null ? "" : text; //$NON-NLS-1$
		}
	}
}
