/*
 * Collects the ID, description, type, options and SCL source of a package, and turns them into the
 * parameters of a define request. setPackageName and setModelPackage have to be called before
 * createControl, which reads both to prefill the ID and copy-from fields. A non-null package name
 * also locks the ID and loads the other values from the matching package in the current
 * connection's package list. getDefinePackageParameters reads the widgets, so it needs the built
 * page, and takes its notes from any PackageNotesPage of the same wizard.
 */
package com.ca.endevor.ui.wizards;

import com.ca.endevor.model.Connection;
import com.ca.endevor.model.DefinePackageParameters;
import com.ca.endevor.model.PackageViewController;
import com.ca.endevor.model.PackageViewElement;
import com.ca.endevor.service.beans.PackageJsonBean;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The package to define or update: its ID, description, type and options, and where its SCL
 * comes from (a local file, another package, or a member of a data set).
 */
public class DefinePackagePage extends WizardPage {

	/**
	 * Null defines a new package; a name means an update, which locks the ID field and prefills
	 * the other values from the package list.
	 */
	private String packageName;
	/**
	 * Prefills the copy-from field, so the new package starts from that package's SCL.
	 */
	private String modelPackage;

	private Text textPkgId;
	private Text textDescription;
	private Button btnStandard;
	private Button btnEmergency;
	private Button btnSharable;
	private Button btnBackout;
	private Button btnPromotion;
	private Button btnAppend;
	private Button btnValidateSCL;
	private Text textSclFile;
	private Text textCopyFrom;
	private Text textImportDsn;
	private Text textImportMember;

	public DefinePackagePage() {
		super("definePackagePage"); //$NON-NLS-1$
		setTitle(com.ca.endevor.ui.Messages.CreatePackageWizard_DefinePackagePage_Title);
		setDescription(com.ca.endevor.ui.Messages.CreatePackageWizard_DefinePackagePage_Description);
	}

	/**
	 * @param packageName the package to update, or null to define a new one
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param modelPackage the package whose SCL the new one starts from, or null
	 */
	public void setModelPackage(String modelPackage) {
		this.modelPackage = modelPackage;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(3, false));

		// At most 16 characters; when updating, it shows the name being updated.
		textPkgId = createText(container, Messages.DefinePackagePage_PackageId, packageName, 16);
		// An existing package keeps its ID.
		textPkgId.setEnabled(packageName == null);
		// The listener is added after createText has set the prefill, so that text fires no event;
		// the end of createControl sets the first completeness instead.
		textPkgId.addModifyListener(e -> setPageComplete(!textPkgId.getText().trim().isEmpty()));
		textDescription = createText(container, Messages.DefinePackagePage_Description, null, 50);

		new Label(container, SWT.NONE).setText(Messages.DefinePackagePage_Type);
		btnStandard = new Button(container, SWT.RADIO);
		btnStandard.setText(Messages.DefinePackagePage_Standard);
		// Standard is the default; a loaded package may switch it to emergency further down.
		btnStandard.setSelection(true);
		btnEmergency = new Button(container, SWT.RADIO);
		btnEmergency.setText(Messages.DefinePackagePage_Emergency);

		btnSharable = createCheck(container, Messages.DefinePackagePage_Sharable);
		btnBackout = createCheck(container, Messages.DefinePackagePage_Backout);
		btnPromotion = createCheck(container, Messages.DefinePackagePage_Promotion);

		Group grpSource = new Group(container, SWT.NONE);
		grpSource.setText(Messages.DefinePackagePage_Source);
		grpSource.setLayout(new GridLayout(3, false));
		grpSource.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		textSclFile = createText(grpSource, Messages.DefinePackagePage_SclFile, null, 0);
		((GridData) textSclFile.getLayoutData()).horizontalSpan = 1;
		Button btnBrowse = new Button(grpSource, SWT.PUSH);
		btnBrowse.setText(Messages.DefinePackagePage_Browse);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// open returns null when the dialog is cancelled, which leaves the field as it
				// was.
				String file = new FileDialog(getShell(), SWT.OPEN).open();
				if (file != null) {
					textSclFile.setText(file);
				}
			}
		});
		textCopyFrom = createText(grpSource, Messages.DefinePackagePage_CopyFrom, modelPackage, 16);
		textImportDsn = createText(grpSource, Messages.DefinePackagePage_ImportDsn, null, 44);
		textImportMember = createText(grpSource, Messages.DefinePackagePage_ImportMember, null, 8);
		btnAppend = createCheck(grpSource, Messages.DefinePackagePage_Append);
		btnValidateSCL = createCheck(grpSource, Messages.DefinePackagePage_ValidateSCL);

		// Runs once every widget exists, so loaded values overwrite the defaults above; a null
		// name or a package not in the list keeps the defaults.
		PackageJsonBean bean = packageBean(packageName);
		if (bean != null) {
			textDescription.setText(bean.getDescription() == null ? "" : bean.getDescription()); //$NON-NLS-1$
			// Type "E" selects emergency and any other value, null included, selects standard, so
			// exactly one radio stays on; for example "S" gives standard.
			btnStandard.setSelection(!"E".equals(bean.getPkgType())); //$NON-NLS-1$
			btnEmergency.setSelection("E".equals(bean.getPkgType())); //$NON-NLS-1$
			btnSharable.setSelection("Y".equals(bean.getSharable())); //$NON-NLS-1$
			btnBackout.setSelection("Y".equals(bean.getBackout())); //$NON-NLS-1$
			// Unlike the other flags, promotion is on for "P", not "Y".
			btnPromotion.setSelection("P".equals(bean.getPromotion())); //$NON-NLS-1$
		}
		// An update starts complete because its ID is fixed; a new package stays incomplete until
		// the ID field's listener sees a non-blank ID.
		setPageComplete(packageName != null);
	}

	/**
	 * @return the package of that name in the current connection's package list, or null
	 */
	static PackageJsonBean packageBean(String packageName) {
		Connection conn = PackageViewController.getInstance().getConnection();
		// A null name or no current connection gives null without touching the package list.
		PackageViewElement pve = packageName == null || conn == null ? null
				: conn.getPackageList().getElement(packageName);
		return pve == null ? null : pve.getBean();
	}

	private Text createText(Composite parent, String label, String value, int limit) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		// Spans two of the three grid columns, so label and field fill a row.
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		if (limit > 0) {
			text.setTextLimit(limit);
		}
		// Null leaves the field empty.
		if (value != null) {
			text.setText(value);
		}
		return text;
	}

	private Button createCheck(Composite parent, String label) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		// Spans all three columns, so each check box takes a row of its own.
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		return button;
	}

	/**
	 * @return the values of this page, with the notes of the notes page when it was shown
	 */
	public DefinePackageParameters getDefinePackageParameters() {
		// Stays null when the wizard has no notes page.
		String notes = null;
		// Every page is checked; with more than one notes page the last one's notes win.
		for (IWizardPage page : getWizard().getPages()) {
			if (page instanceof PackageNotesPage) {
				notes = ((PackageNotesPage) page).getNotes();
			}
		}
		// Package ID, copy-from package, data set and member are trimmed and upper-cased, while
		// the description and the local file path keep their case; the type goes as the word
		// Standard or Emergency.
		return new DefinePackageParameters(textPkgId.getText().trim().toUpperCase(), textDescription.getText().trim(),
				btnStandard.getSelection() ? "Standard" : "Emergency", //$NON-NLS-1$ //$NON-NLS-2$
				btnPromotion.getSelection(), btnSharable.getSelection(), btnBackout.getSelection(),
				btnAppend.getSelection(), 0, null, null, null, null, textCopyFrom.getText().trim().toUpperCase(),
				textImportDsn.getText().trim().toUpperCase(), textImportMember.getText().trim().toUpperCase(), null,
				textSclFile.getText().trim(), btnValidateSCL.getSelection(), notes);
	}
}
