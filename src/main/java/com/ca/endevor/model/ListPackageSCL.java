/*
 * Runs the package SCL listing as a task inside a progress dialog. run passes the package name and
 * target file to PackageViewController.listSCLPackage, reporting indeterminate progress. Any
 * exception sets success to false and shows its message in an error dialog. The dialog is opened
 * on the UI thread through syncExec, which blocks run until the dialog call returns.
 */
package com.ca.endevor.model;

import com.ca.endevor.ui.UIPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class ListPackageSCL implements IRunnableWithProgress {
	
	private String packageName = ""; //$NON-NLS-1$
	private File sclFile = null;
	/**
	 * Starts as true and is set to false only by a failure in run, so callers should read it after
	 * run returns.
	 */
	private boolean success = true;

	public boolean isSuccess() {
		return success;
	}
	
	ListPackageSCL(String packageName, File sclFile) {
		this.packageName = packageName;
		this.sclFile = sclFile;
	}		
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		PackageViewController pvc = PackageViewController.getInstance();
		// indeterminate progress
		monitor.beginTask(UIPlugin.bind("ListPackageSCLProgressDialog.Text"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$

		try {
			pvc.listSCLPackage(packageName, sclFile, monitor);
		} catch (final Exception e) {
			success = false;
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							UIPlugin.bind("ListPackageSCLProgressDialog.ErrorPopup.Title"), e.getMessage()); //$NON-NLS-1$
				}
			});
		}
	}
}
