/*
 * Serves all the package commands of the package view from one handler: the command id, minus its
 * common prefix, picks the branch. Each run first needs the package view controller's connection,
 * and without one the command does nothing. The first selected element, when it is a package,
 * gives the package id passed on. Its last-read entry in the connection's package list feeds the
 * notes and cast dialogs. Branches that need input open a dialog first and call the controller
 * only on OK.
 */
package com.ca.endevor.ui.handlers;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.dialogs.CastPackageDialog;
import com.ca.endevor.ui.dialogs.PackageNotesDialog;
import com.ca.endevor.ui.dialogs.ShipPackageDialog;
import com.ca.endevor.ui.views.PackageView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * The package commands of the package view: each one hands the package selected there (if the
 * command needs one) to the package view controller, after asking for what the action needs.
 */
public class PackageHandler extends AbstractHandler {

	/**
	 * Every command id handled here starts with this prefix, and its length is cut off before the
	 * switch. For example, com.ca.endevor.commands.castPackage gives castPackage.
	 */
	private static final String PREFIX = "com.ca.endevor.commands."; //$NON-NLS-1$

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		PackageViewController pvc = PackageViewController.getInstance();
		Connection conn = pvc.getConnection();
		if (conn == null) {
			return null;
		}
		Object selected = HandlerUtil.getCurrentStructuredSelection(event).getFirstElement();
		// name stays null when nothing, or something other than a package, is selected.
		// refreshPackages and newPackage do not use it.
		String name = selected instanceof PackageViewElement ? ((PackageViewElement) selected).getPkgId() : null;
		// the package as last read
		PackageViewElement pve = name == null ? null : conn.getPackageList().getElement(name);
		Shell shell = HandlerUtil.getActiveWorkbenchWindowChecked(event).getShell();
		// An id that matches no case has no effect: there is no default, and arrow cases never
		// fall through to the next case.
		switch (event.getCommand().getId().substring(PREFIX.length())) {
		case "refreshPackages" -> PackageView.refresh(conn); //$NON-NLS-1$
		case "refreshPackage" -> pvc.refreshPackage(name, conn); //$NON-NLS-1$
		case "newPackage" -> pvc.createPackage(null); //$NON-NLS-1$
		case "createPackageLike" -> pvc.createPackage(name); //$NON-NLS-1$
		case "updatePackage" -> pvc.updatePackage(name); //$NON-NLS-1$
		case "updatePackageSCL" -> { //$NON-NLS-1$
			// the local copy that Edit SCL made, or a file the user chooses
			String path = conn.getPackageList().hasLocalSCL(name)
					? conn.getPackageList().getSCLFile(name).getLocation().toOSString()
					: new FileDialog(shell, SWT.OPEN).open();
			// The file dialog returns null when the user cancels, and then nothing is updated.
			if (path != null) {
				pvc.updatePackageSCL(name, path);
			}
		}
		case "updatePackageNotes" -> { //$NON-NLS-1$
			PackageNotesDialog dialog = new PackageNotesDialog(shell,
					Messages.PackageNotesDialog_Area_Dialog_Title + ' ' + name, pve.getBean().getNotes());
			if (dialog.open() == Window.OK) {
				// The dialog's lines are joined with newlines and a final newline is added, so the
				// lines a and b become a, newline, b, newline.
				pvc.updatePackageNotes(name, String.join("\n", dialog.getNotes()) + '\n'); //$NON-NLS-1$
			}
		}
		case "castPackage" -> { //$NON-NLS-1$
			CastPackageDialog dialog = new CastPackageDialog(shell, pve);
			if (dialog.open() == Window.OK) {
				String[] o = dialog.getOptions();
				// The six options go to the controller in the order the cast dialog returns them,
				// and the last argument is null.
				pvc.castPackage(name, o[0], o[1], o[2], o[3], o[4], o[5], null);
			}
		}
		case "approvePackage", "denyPackage" -> { //$NON-NLS-1$ //$NON-NLS-2$
			// Both commands share this branch. The full id tells them apart, and the id also
			// chooses the dialog's title.
			boolean approve = event.getCommand().getId().endsWith("approvePackage"); //$NON-NLS-1$
			PackageNotesDialog dialog = new PackageNotesDialog(shell, (approve ? Messages.PackageNotesDialog_Approve_Text
					: Messages.PackageNotesDialog_Deny_Text) + ' ' + name, null);
			// Canceling leaves the command at once, so neither approve nor deny runs.
			if (dialog.open() != Window.OK) {
				return null;
			}
			if (approve) {
				pvc.approvePackage(name, dialog.getNotes());
			} else {
				pvc.denyPackage(name, dialog.getNotes());
			}
		}
		case "executePackage" -> pvc.executePackage(name); //$NON-NLS-1$
		case "commitPackage" -> pvc.commitPackage(name); //$NON-NLS-1$
		case "resetPackage" -> pvc.resetPackage(name); //$NON-NLS-1$
		case "shipPackage" -> { //$NON-NLS-1$
			ShipPackageDialog dialog = new ShipPackageDialog(shell, name);
			if (dialog.open() == Window.OK) {
				String[] o = dialog.getOptions();
				// The ship dialog's three options are passed in the order it returns them.
				pvc.shipPackage(name, o[0], o[1], o[2]);
			}
		}
		case "deletePackage" -> pvc.deletePackage(name); //$NON-NLS-1$
		case "browsePackageSCL" -> pvc.browseSCLPackage(name); //$NON-NLS-1$
		case "editPackageSCL" -> pvc.editSCLPackage(name, false); //$NON-NLS-1$
		}
		return null;
	}
}
