/*
 * Lists the configurations supplied by NewRepositoryWizard, shows the selected one's description
 * and reports unavailable ones as errors. Any list selection completes the page so Next works.
 * Finish is allowed only while the selection is available (allowFinish). getNextPage copies the
 * chosen name and description into the wizard's connection. finish does the same, adds a default
 * PackageFilter and registers the connection with RepositoryController.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Configuration;
import com.ca.endevor.model.Connection;
import com.ca.endevor.model.PackageFilter;
import com.ca.endevor.model.RepositoryController;
import com.ca.endevor.service.beans.ConfigurationJsonBean;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Endevor instance selection wizard
 * 
 */

public class EndevorInventorySelectionPage extends WizardPage {

	private Text txtConfigurationDetails;
	private List list;

	private Connection conn;

	/**
	 * updateConfigurationDetail indexes this array with the list's selection index, so the list
	 * must show the entries in array order.
	 */
	private ConfigurationJsonBean[] configurations;
	private ConfigurationJsonBean selectedConfiguration;

	private WizardPage currentpage;
	private NewRepositoryWizard parentwizard;
	/**
	 * Kept apart from page completeness, so an unavailable configuration can still allow Next
	 * while blocking Finish.
	 */
	private boolean allowFinish;

	/**
	 * Create the wizard.
	 */
	public EndevorInventorySelectionPage() {
		super("wizardPage");
		setTitle("SCM Configurations");
		setDescription("Please select configuration to define SCM Inventory");
	}

	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new FormLayout());

		ListViewer listViewer = new ListViewer(container, SWT.BORDER | SWT.V_SCROLL);
		listViewer.setLabelProvider(new InventorySelectionLabelProvider());

		currentpage = this;
		parentwizard = (NewRepositoryWizard) currentpage.getWizard();
		configurations  = parentwizard.getConfigurations();

		listViewer.setContentProvider(new InventorySelectionContentProvider(parentwizard));
		listViewer.setInput(configurations);

		list = listViewer.getList();
		FormData fd_list = new FormData();
		fd_list.height = 120;
		fd_list.width = 130;
		fd_list.top = new FormAttachment(0, 45);
		fd_list.left = new FormAttachment(0, 30);
		list.setLayoutData(fd_list);

		list.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = list.getSelectionIndex();
				// Set true before the status check, so an available selection enables Finish.
				// updateConfigurationDetail sets it back to false when the status is
				// "unavailable".
				allowFinish = true;
				updateConfigurationDetail(index);
				// Marked complete for any selection, including an unavailable one.
				setPageComplete(true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		Label lblScmConfigurations = new Label(container, SWT.NONE);
		FormData fd_lblScmConfigurations = new FormData();
		fd_lblScmConfigurations.bottom = new FormAttachment(list, -5);
		fd_lblScmConfigurations.left = new FormAttachment(0, 30);
		lblScmConfigurations.setLayoutData(fd_lblScmConfigurations);
		lblScmConfigurations.setText("SCM configurations");

		txtConfigurationDetails = new Text(container, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		txtConfigurationDetails.setEditable(false);
		FormData fd_txtConfigurationDetails = new FormData();
		fd_txtConfigurationDetails.width = 200;
		fd_txtConfigurationDetails.height = 120;
		fd_txtConfigurationDetails.left = new FormAttachment(lblScmConfigurations, 45);
		fd_txtConfigurationDetails.right = new FormAttachment(100, -30);
		fd_txtConfigurationDetails.top = new FormAttachment(0, 45);
		txtConfigurationDetails.setLayoutData(fd_txtConfigurationDetails);

		Label lblConfigurationDetails = new Label(container, SWT.NONE);
		FormData fd_lblConfigurationDetails = new FormData();
		fd_lblConfigurationDetails.left = new FormAttachment(lblScmConfigurations, 45);
		fd_lblConfigurationDetails.bottom = new FormAttachment(txtConfigurationDetails, -5);
		lblConfigurationDetails.setLayoutData(fd_lblConfigurationDetails);
		lblConfigurationDetails.setText("Configuration Details");
		// The page starts with nothing selected, so neither Next nor Finish is enabled.
		allowFinish = false;
		setPageComplete(false);
	}

	/*
	 * Proceed to second page if Next button pressed and if page is complete.
	 * 
	 * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
	 */
	@Override
	public boolean canFlipToNextPage() {

		// Next follows page completeness, which only a list selection sets.
		return isPageComplete();
	}

	/**
	 * Stores the selected configuration in the connection and returns the next page.
	 * 
	 * @return
	 */
	@Override
	public IWizardPage getNextPage() {

		parentwizard = (NewRepositoryWizard) getWizard();
		conn = parentwizard.getConn();
		// Depends on selectedConfiguration having been set by a list selection. The stored name is
		// trimmed of surrounding spaces.
		conn.setConfiguration(new Configuration(selectedConfiguration.getName().trim()));
		conn.setConfiguration(new Configuration(selectedConfiguration.getName().trim()));
		conn.setConfDetails(selectedConfiguration.getDescription());

		return super.getNextPage();
	}

	/**
	 * Update the instance details on UI.
	 * 
	 * @param index
	 *            - selected configuration
	 */
	private void updateConfigurationDetail(final int index) {
		// Any later getNextPage or finish reads this field.
		selectedConfiguration = configurations[index];
		txtConfigurationDetails.setText(selectedConfiguration.getDescription());
		
		// Only the exact status "unavailable" is an error, and any other status clears the
		// message. For example, status "unavailable" with message "down" shows "Configuration is
		// not Available: down".
		if (selectedConfiguration.getStatus().equals("unavailable")) {
			setMessage(null);
			setMessage("Configuration is not Available: " + selectedConfiguration.getMessage(), IMessageProvider.ERROR);
			allowFinish = false;

			return;
		} else {

			setMessage(null);
		}

	}

	public boolean canFinish() {
		
		// For example, an available selection gives true, then choosing an unavailable one or
		// pressing Back gives false until a new selection.
		if (allowFinish && isPageComplete())
		{
			return true;	
		}
		else
		{		
			return false;
		}
	}

	public final boolean finish() {

		parentwizard = (NewRepositoryWizard) getWizard();
		conn = parentwizard.getConn();
		conn.setConfiguration(new Configuration(selectedConfiguration.getName().trim()));
		conn.setConfDetails(selectedConfiguration.getDescription());
		// Finishing from this page skips the filter page, so the connection gets a default
		// PackageFilter.
		conn.setPackageFilter(new PackageFilter());

		RepositoryController.getInstance().addConnection(conn,parentwizard.isRefresh());

		return true;
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Going back clears allowFinish, so Finish stays off until the list is selected again.
		allowFinish = false;
		return super.getPreviousPage();
	}
}
