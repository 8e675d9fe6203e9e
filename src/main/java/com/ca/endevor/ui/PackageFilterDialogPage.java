/*
 * Builds a form made of a name field, eight status check boxes and three read-only combos, and
 * converts between that form and a PackageFilter. createControl must run first, because it creates
 * the widgets that setPackageFilter, initializeDefaults and getPackageFilter use. setPackageFilter
 * writes a filter into the widgets and getPackageFilter reads them back into a new filter,
 * matching check boxes to the Status constructor by position and combo items to enum constants by
 * ordinal.
 */
package com.ca.endevor.ui;

import com.ca.endevor.model.PackageFilter;
import com.ca.endevor.ui.wizards.Messages;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The package filter form: a package name (wildcards allowed), the package statuses to list, and
 * the package type, promotion and enterprise choices, where the first entry of each means all.
 * It is embedded in a parent with a FormLayout.
 */
public class PackageFilterDialogPage extends DialogPage {

	private Text textName;
	/**
	 * In the order of the PackageFilter.Status constructor.
	 */
	private Button[] statusButtons;
	private Combo comboType;
	private Combo comboPromotion;
	private Combo comboEnterprise;

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Attached at top, left and right with 5-pixel margins and with no bottom attachment, so
		// the form takes its preferred height and stretches with the parent's width.
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 5);
		fd_composite.left = new FormAttachment(0, 5);
		fd_composite.right = new FormAttachment(100, -5);
		composite.setLayoutData(fd_composite);
		// Two columns: each row holds a label and its control, and the status group spans both
		// columns.
		composite.setLayout(new GridLayout(2, false));

		new Label(composite, SWT.NONE).setText(Messages.PackageFilter_Name);
		textName = new Text(composite, SWT.BORDER);
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Group grpStatus = new Group(composite, SWT.NONE);
		grpStatus.setText(Messages.PackageFilter_Status);
		// Four equal columns lay the eight check boxes out in two rows of four.
		grpStatus.setLayout(new GridLayout(4, true));
		grpStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// The order of this array sets the button indexes that setPackageFilter and
		// getPackageFilter rely on; reordering it here alone mismatches every status.
		String[] statuses = { Messages.PackageFilter_InEdit, Messages.PackageFilter_InApproval,
				Messages.PackageFilter_Approved, Messages.PackageFilter_InExecution, Messages.PackageFilter_Executed,
				Messages.PackageFilter_Committed, Messages.PackageFilter_Denied, Messages.PackageFilter_ExecFailed };
		statusButtons = new Button[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			statusButtons[i] = new Button(grpStatus, SWT.CHECK);
			statusButtons[i].setText(statuses[i]);
		}

		comboType = createCombo(composite, Messages.PackageFilter_Type, Messages.PackageFilter_All,
				Messages.PackageFilter_Standard, Messages.PackageFilter_Emergency);
		comboPromotion = createCombo(composite, Messages.PackageFilter_Promotion, Messages.PackageFilter_All,
				Messages.PackageFilter_PromotionOnly, Messages.PackageFilter_NoPromotion);
		comboEnterprise = createCombo(composite, Messages.PackageFilter_Enterprise, Messages.PackageFilter_All,
				Messages.PackageFilter_EnterpriseOnly, Messages.PackageFilter_NoEnterprise);
		setControl(composite);
	}

	/**
	 * The items are in the order of the constants of the matching PackageFilter enum.
	 */
	private Combo createCombo(Composite parent, String label, String... items) {
		new Label(parent, SWT.NONE).setText(label);
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		combo.setItems(items);
		return combo;
	}

	/**
	 * Shows the values of a new PackageFilter, which filters nothing.
	 */
	public void initializeDefaults() {
		setPackageFilter(new PackageFilter());
	}

	public void setPackageFilter(PackageFilter filter) {
		// A null name shows as an empty field, which getPackageFilter reads back as "*".
		textName.setText(filter.getPackageName() == null ? "" : filter.getPackageName()); //$NON-NLS-1$
		PackageFilter.Status status = filter.getPackageStatus();
		boolean[] selected = { status.isInedit(), status.isInapproval(), status.isApproved(),
				status.isInexecution(), status.isExecuted(), status.isCommitted(), status.isDenied(),
				status.isExecfailed() };
		for (int i = 0; i < selected.length; i++) {
			statusButtons[i].setSelection(selected[i]);
		}
		// Selecting by ordinal needs each combo's items in enum order; ordinal 0 selects the first
		// item, the All entry.
		comboType.select(filter.getPackageType().ordinal());
		comboPromotion.select(filter.getPackagePromotion().ordinal());
		comboEnterprise.select(filter.getEnterprisePackage().ordinal());
	}

	public PackageFilter getPackageFilter() {
		// Trimming makes a blank name empty, so "  " becomes "*" below.
		String name = textName.getText().trim();
		PackageFilter.Status status = new PackageFilter.Status(statusButtons[0].getSelection(),
				statusButtons[1].getSelection(), statusButtons[2].getSelection(), statusButtons[3].getSelection(),
				statusButtons[4].getSelection(), statusButtons[5].getSelection(), statusButtons[6].getSelection(),
				statusButtons[7].getSelection());
		// Each combo needs a selection, set by setPackageFilter or initializeDefaults; with none,
		// getSelectionIndex returns -1 and values()[-1] throws ArrayIndexOutOfBoundsException.
		return new PackageFilter(name.isEmpty() ? "*" : name, status, //$NON-NLS-1$
				PackageFilter.PackageType.values()[comboType.getSelectionIndex()],
				PackageFilter.PackagePromotion.values()[comboPromotion.getSelectionIndex()],
				PackageFilter.EnterprisePackage.values()[comboEnterprise.getSelectionIndex()]);
	}
}
