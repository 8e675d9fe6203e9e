/*
 * Last page of NewRepositoryWizard: it embeds a PackageFilterDialogPage to collect package
 * filtering options. createControl captures the wizard's connection. finish then stores the
 * dialog's filter on that connection and registers the connection with RepositoryController. So
 * createControl must run before finish.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageFilter;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.ui.PackageFilterDialogPage;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Endevor filter wizard
 * 
 */
public class EndevorInventoryFilterPage extends WizardPage {

	/**
	 * Created with the page, but its widgets exist only after createControl builds them into this
	 * page's container.
	 */
	private PackageFilterDialogPage packageFilterDialog = new PackageFilterDialogPage();
	private NewRepositoryWizard parentwizard;
	private Connection conn;
	private PackageFilter packageFilterOptions;
	
	/**
	 * Create the wizard.
	 */
	public EndevorInventoryFilterPage() {
		super("wizardPage");
		setTitle("SCM Filtering Options");
		setDescription("Please specify SCM repository filtering options");
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);		
		setControl(container);
		container.setLayout(new FormLayout());
		
		parentwizard = (NewRepositoryWizard)getWizard();
		// This connection is the one finish later modifies and registers.
		conn = parentwizard.getConn();
		
		packageFilterDialog.createControl(container);
		packageFilterDialog.initializeDefaults();

	}

	public final boolean finish() {
		
		parentwizard = (NewRepositoryWizard)getWizard();
		
		// The filter is read from the dialog at finish time, so it holds the user's last edits.
		setPackageFilteringOptions();
		conn.setPackageFilter(packageFilterOptions);
		// The wizard's isRefresh flag is passed on to RepositoryController with the connection.
		RepositoryController.getInstance().addConnection(conn,parentwizard.isRefresh());
		
		return true;
	}

	/*
	 * No more pages is following this page 
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	@Override
	public final boolean canFlipToNextPage() {

		// Next is always disabled because this page is last.
		return false;
	}

	@Override
	/*
	 * No more pages is following this page 
	 */
	public IWizardPage getNextPage() {
		// Returns null so the wizard finds no page after this one.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.DialogPage#getPreviousPage()
	 */
	@Override
	public final IWizardPage getPreviousPage() {
		return super.getPreviousPage();
	}

	
	private void setPackageFilteringOptions() {
		packageFilterOptions = packageFilterDialog.getPackageFilter();
	}
	
}
