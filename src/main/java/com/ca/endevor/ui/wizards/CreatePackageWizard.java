/*
 * Two-page wizard that defines a package. The define page is pre-filled with the package and model
 * names, then a notes page follows. Finish passes the define page's parameters to
 * PackageViewController. setPackageName and setModelPackageName take effect only when called
 * before addPages.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.PackageViewController;

import org.eclipse.jface.wizard.Wizard;

/**
 * Define package wizard
 *         
 */

public class CreatePackageWizard extends Wizard {
	
	private DefinePackagePage packagedefinePage;
	private String packageName;
	private String modelPackageName;
	
	public CreatePackageWizard() {
		super();
		this.setWindowTitle(com.ca.endevor.ui.Messages.CreatePackageWizard_Title);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public final void addPages() {
		packagedefinePage = new DefinePackagePage();
		packagedefinePage.setPackageName(packageName);
		packagedefinePage.setModelPackage(modelPackageName);
		addPage(packagedefinePage);
		// The notes page gets the package name when it is created, and a later setPackageName does
		// not reach it.
		addPage(new PackageNotesPage(this.packageName));
	}
	
	@Override
	public final boolean performFinish() {
		
		// The second argument is true only when no package name was supplied.
		PackageViewController.getInstance().definePackage(
				this.packagedefinePage.getDefinePackageParameters(), this.packageName == null);
				
		return true;
	}
	
	/**
	 * @param packageName the packageName to set
	 */
	public final void setPackageName(final String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * @param modelPackageName the modelPackageName to set
	 */
	public final void setModelPackageName(final String modelPackageName) {
		this.modelPackageName = modelPackageName;
	}

	@Override
	public final boolean canFinish() {
		// Finish depends only on the page being shown, not on the other page.
		return this.getContainer().getCurrentPage().isPageComplete();
	}
}
