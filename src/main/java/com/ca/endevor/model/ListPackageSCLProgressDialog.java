/*
 * Runs a ListPackageSCL operation for one package name and SCL file inside a cancelable progress
 * dialog on the active workbench window, and keeps the outcome for isOK. The flag starts false and
 * is set only after the dialog run returns, so with no active window, an exception or a cancel it
 * stays false.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ListPackageSCLProgressDialog implements Runnable {

	private File fileSCL = null;
	private String packageName = ""; //$NON-NLS-1$
	private boolean ok = false;

	public final boolean isOK() {
		return ok;

	}

	public ListPackageSCLProgressDialog(String packageName, File sclFile) {
		this.packageName = packageName;
		fileSCL = sclFile;

	}

	@Override
	public final void run() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		if (activeWindow == null) {
			return;
		}
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(activeWindow.getShell());
		try {
			ListPackageSCL listPackageSCL = new ListPackageSCL(packageName, fileSCL);
			// The first argument runs the operation in a separate thread; the second shows a
			// cancel button.
			dialog.run(true, true, listPackageSCL);
			ok = (dialog.getReturnCode() != IDialogConstants.CANCEL_ID)
					&& listPackageSCL.isSuccess();
		} catch (InvocationTargetException e1) {
			UIPlugin.logError(e1);
		} catch (InterruptedException e1) {
			UIPlugin.logError(e1);
		}

	}
}
