package com.ca.endevor.ui.wizards;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.actionopts.AddActionOptions;
import com.ca.endevor.model.Project;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The element to add: its system, subsystem, name, type and processor group at the environment and
 * stage of the add options, with CCID, comment and the add flags. The page writes them into the
 * wizard's add options.
 */
public class AddElementInfoPage extends WizardPage {

	private static final String PREF_OVERRIDE_SIGNOUT = "pref_ao_add_override_signout"; //$NON-NLS-1$
	private static final String PREF_GENERATE_AFTER_ADD = "pref_ao_add_generate_after_add"; //$NON-NLS-1$

	private Project project;
	private IPreferenceStore store;

	private Text textSystem;
	private Text textSubsystem;
	private Text textName;
	private Text textType;
	private Text textProcGroup;
	private Text textCcid;
	private Text textComment;
	private Button btnOverrideSignout;
	private Button btnGenerateAfterAdd;

	/**
	 * @param project the project the element is added to; null when the wizard lets the user choose
	 */
	public AddElementInfoPage(Project project) {
		super("addElementInfoPage"); //$NON-NLS-1$
		setTitle(Messages.AddElementInfoPage_title);
		setDescription(Messages.AddElementInfoPage_description);
		this.project = project;
		this.store = UIPlugin.getDefault().getPreferenceStore();
	}

	@Override
	public void createControl(Composite parent) {
		AddActionOptions options = ((AddElementWizard) getWizard()).getAddOptions();
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(2, false));

		Label location = new Label(container, SWT.NONE);
		location.setText(com.ca.endevor.ui.Messages.Pref_ActOpt_Environment + " " + text(options.getEnvironment())
				+ "   " + com.ca.endevor.ui.Messages.Pref_ActOpt_Stage + " " + text(options.getStage())); //$NON-NLS-1$ //$NON-NLS-2$
		location.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// A project on every system or subsystem ("*") leaves the choice to the user.
		textSystem = createText(container, com.ca.endevor.ui.Messages.Pref_ActOpt_System,
				"*".equals(options.getSystem()) ? null : options.getSystem(), 0); //$NON-NLS-1$
		textSubsystem = createText(container, com.ca.endevor.ui.Messages.Pref_ActOpt_Subsystem,
				"*".equals(options.getSubsystem()) ? null : options.getSubsystem(), 0); //$NON-NLS-1$
		textName = createText(container, Messages.AddElementInfoPage_Name, options.getElementName(), 0);
		textType = createText(container, Messages.AddElementInfoPage_Type, options.getType(), 0);
		// An update keeps the element it updates.
		textSystem.setEnabled(!options.isDoUpdate());
		textSubsystem.setEnabled(!options.isDoUpdate());
		textName.setEnabled(!options.isDoUpdate());
		textType.setEnabled(!options.isDoUpdate());
		textProcGroup = createText(container, Messages.AddElementInfoPage_ProcGroup, options.getProcessGroupId(), 8);
		String ccid = options.getCcid();
		String comment = options.getComment();
		if (project != null) {
			ccid = ccid == null ? project.getCCID() : ccid;
			comment = comment == null ? project.getDescription() : comment;
		}
		textCcid = createText(container, com.ca.endevor.ui.Messages.Move_ActOptDialog_lbl_CCID, ccid, 12);
		textComment = createText(container, com.ca.endevor.ui.Messages.Move_ActOptDialog_lbl_Comment, comment, 40);

		btnOverrideSignout = new Button(container, SWT.CHECK);
		btnOverrideSignout.setText(com.ca.endevor.ui.Messages.ADD_ActOptDialog_btn_override_signout_text);
		btnOverrideSignout.setToolTipText(com.ca.endevor.ui.Messages.ADD_ActOptDialog_btn_override_signout_ToolTip);
		btnOverrideSignout.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnOverrideSignout.setSelection(store.contains(PREF_OVERRIDE_SIGNOUT) ? store.getBoolean(PREF_OVERRIDE_SIGNOUT)
				: options.isOverrideSignout());
		btnGenerateAfterAdd = new Button(container, SWT.CHECK);
		btnGenerateAfterAdd.setText(com.ca.endevor.ui.Messages.ADD_ActOptDialog_btn_generate_after_add_text);
		btnGenerateAfterAdd.setToolTipText(com.ca.endevor.ui.Messages.ADD_ActOptDialog_btn_generate_after_add_ToolTip);
		btnGenerateAfterAdd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		btnGenerateAfterAdd.setSelection(store.contains(PREF_GENERATE_AFTER_ADD)
				? store.getBoolean(PREF_GENERATE_AFTER_ADD) : options.isGenerateAfterAdd());
		updatePageComplete();
	}

	private static String text(String value) {
		return value == null ? "" : value; //$NON-NLS-1$
	}

	private Text createText(Composite container, String label, String value, int limit) {
		new Label(container, SWT.NONE).setText(label);
		Text text = new Text(container, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (limit > 0) {
			text.setTextLimit(limit);
		}
		text.setText(text(value));
		text.addModifyListener(e -> updatePageComplete());
		return text;
	}

	/**
	 * The system, subsystem, element name and type are needed.
	 */
	private void updatePageComplete() {
		setPageComplete(!textSystem.getText().trim().isEmpty() && !textSubsystem.getText().trim().isEmpty()
				&& !textName.getText().trim().isEmpty() && !textType.getText().trim().isEmpty());
	}

	/**
	 * Writes the page into the wizard's add options. For an element that is signed out to another
	 * user, asks whether to override the signout.
	 * 
	 * @return 1 when the add must not go on (a field is wrong, or the question was cancelled), else 0
	 */
	public int updateAddElementParameters() {
		setErrorMessage(null);
		String message = TextUtils.validateCCID(textCcid.getText(), store.getBoolean("pref_require_ccid"), true); //$NON-NLS-1$
		if (message.isEmpty()) {
			message = TextUtils.validateComment(textComment.getText(),
					store.getBoolean("pref_always_show_ci_desc_label"), true); //$NON-NLS-1$
		}
		if (!message.isEmpty()) {
			setErrorMessage(message);
			return 1;
		}
		AddElementWizard wizard = (AddElementWizard) getWizard();
		AddActionOptions options = wizard.getAddOptions();
		// The service keeps names in upper case, and so does the element's local file.
		options.setSystem(textSystem.getText().trim().toUpperCase());
		options.setSubsystem(textSubsystem.getText().trim().toUpperCase());
		options.setElementName(textName.getText().trim().toUpperCase());
		options.setType(textType.getText().trim().toUpperCase());
		options.setProcessGroupId(textProcGroup.getText().trim());
		options.setCcid(textCcid.getText().trim());
		options.setComment(textComment.getText().trim());
		options.setOverrideSignout(btnOverrideSignout.getSelection());
		options.setGenerateAfterAdd(btnGenerateAfterAdd.getSelection());
		if (wizard.getElement() != null
				&& UIPlugin.getDefault().determineOverride(wizard.getElement(), wizard.isMultipleElements(), options,
						true) == Dialog.CANCEL) {
			return 1;
		}
		return 0;
	}

	/**
	 * Keeps the choice of the two check boxes for the next add. They are stored as text, so that
	 * false is kept too: a boolean equal to the store's default, false, would be removed.
	 */
	public void updatePreferenceStore() {
		store.setValue(PREF_OVERRIDE_SIGNOUT, String.valueOf(btnOverrideSignout.getSelection()));
		store.setValue(PREF_GENERATE_AFTER_ADD, String.valueOf(btnGenerateAfterAdd.getSelection()));
	}
}
