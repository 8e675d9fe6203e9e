package com.ca.endevor.ui.views;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.Messages;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.service.beans.PackageJsonBean;
import com.ca.endevor.ui.handlers.RepositorySelection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the packages of the connection selected in the repository view, one row per package. A
 * package being processed blinks, one whose last action failed is red, and the packages waiting
 * for the user's approval say so.
 */
public class PackageView extends ViewPart implements PropertyChangeListener, ISelectionListener {

	public static final String ID = "com.ca.endevor.PackageView"; //$NON-NLS-1$
	private static final String REPOSITORY_VIEW_ID = "com.ca.endevor.RepositoryView"; //$NON-NLS-1$

	/** Column titles in the column order of the label provider. */
	private static final String[] COLUMNS = { "Package", "Status", "Description", "Type", "Approval", "Window start",
			"Window end", "Created by", "Cast by", "Executed", "Return code" };

	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (String title : COLUMNS) {
			new TableColumn(table, SWT.LEFT).setText(title);
		}
		viewer.setContentProvider((IStructuredContentProvider) input -> ((Connection) input).getPackageList()
				.getPackages().toArray());
		viewer.setLabelProvider(new PackageLabelProvider());
		ContextMenus.register(getSite(), viewer);

		PackageViewController.getInstance().addPropertyChangeListener(this);
		RepositoryController.getInstance().addPropertyChangeListener(this);
		getSite().getPage().addSelectionListener(REPOSITORY_VIEW_ID, this);
		showPackages(PackageViewController.getInstance().getConnection());
		selectionChanged(null, getSite().getPage().getSelection(REPOSITORY_VIEW_ID));
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(REPOSITORY_VIEW_ID, this);
		RepositoryController.getInstance().removePropertyChangeListener(this);
		PackageViewController.getInstance().removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * Shows the packages of the connection of the selected repository node (or of a node under
	 * it); a connection not shown yet is made the current one and its packages are read.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		Connection conn = RepositorySelection.connectionOf(((IStructuredSelection) selection).getFirstElement());
		PackageViewController pvc = PackageViewController.getInstance();
		if (conn != null && conn != pvc.getConnection()) {
			pvc.setConnection(conn);
			refresh(conn);
		}
	}

	/**
	 * Reads the packages of the connection under its package filter, then marks those waiting
	 * for the user's approval, in the background.
	 */
	public static void refresh(final Connection conn) {
		if (conn == null) {
			return;
		}
		Job.create(Messages.PackageViewController_EndevorRefreshPackagesIn + conn.getConnectionName(), monitor -> {
			PackageViewController pvc = PackageViewController.getInstance();
			if (pvc.refreshPackageList(conn, false) == PackageViewController.REFRESH_OK) {
				pvc.getListOfPackagesForApproval(conn);
			}
			return Status.OK_STATUS;
		}).schedule();
	}

	/**
	 * Follows the package events of the controller, and clears the view when its connection is
	 * removed. The events come from any thread.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		final Object value = event.getNewValue();
		if (Messages.PackageViewController_processing.equals(event.getPropertyName())) {
			if (value instanceof PackageViewElement) {
				PackageViewController.getInstance().startIndicationOnElement(viewer, (PackageViewElement) value);
			}
			return;
		}
		Display.getDefault().asyncExec(() -> {
			if (viewer.getControl().isDisposed()) {
				return;
			}
			if (Messages.PackageViewController_packages.equals(event.getPropertyName())) {
				showPackages((Connection) value);
			} else if (Messages.PackageViewController_updatePackages.equals(event.getPropertyName())) {
				viewer.update((Object[]) value, null);
			} else if ("connection".equals(event.getPropertyName()) //$NON-NLS-1$
					&& value == PackageViewController.getInstance().getConnection()) {
				PackageViewController.getInstance().setConnection(null);
			}
		});
	}

	private void showPackages(Connection conn) {
		setContentDescription(conn == null ? "" : conn.getConnectionName()); //$NON-NLS-1$
		if (viewer.getInput() == conn && conn != null) {
			viewer.refresh();
		} else {
			viewer.setInput(conn);
		}
		for (TableColumn column : viewer.getTable().getColumns()) {
			column.pack();
		}
	}

	/**
	 * The texts of a package row; the row's colours tell whether it is processing or failed.
	 */
	private static class PackageLabelProvider extends LabelProvider implements ITableLabelProvider,
			ITableColorProvider {

		@Override
		public String getColumnText(Object element, int columnIndex) {
			PackageViewElement pve = (PackageViewElement) element;
			PackageJsonBean bean = pve.getBean();
			String[] texts = { pve.getPkgId(), bean.getStatus(), bean.getDescription(), bean.getPkgType(),
					pve.isEligibleForApproval() ? "Waiting for you" : null, bean.getWindowStartDate(), //$NON-NLS-1$
					bean.getWindowEndDate(), bean.getCreateUser(), bean.getCastUser(), bean.getExecuteDate(),
					bean.getExecuteRC() };
			return texts[columnIndex] == null ? "" : texts[columnIndex]; //$NON-NLS-1$
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public Color getForeground(Object element, int columnIndex) {
			return ((PackageViewElement) element).getExecStatus() == 4
					? Display.getDefault().getSystemColor(SWT.COLOR_RED)
					: null;
		}

		@Override
		public Color getBackground(Object element, int columnIndex) {
			PackageViewController pvc = PackageViewController.getInstance();
			return pvc.isElementProcessing((PackageViewElement) element) ? (Color) pvc.getCurrentResource() : null;
		}
	}
}
