package com.ca.endevor.ui.preferences;

import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page that shows or hides the delete, generate and move options dialogs, which
 * those dialogs can turn off themselves.
 */
public class CAPreferencesActionOptions extends PreferencePage implements IWorkbenchPreferencePage
{
	private static final String[] KEYS = { "pref_ao_del_always_open_ao_dialog", //$NON-NLS-1$
			"pref_ao_gen_always_open_ao_dialog", "pref_ao_move_always_open_ao_dialog" }; //$NON-NLS-1$ //$NON-NLS-2$

	private Button[] buttons = new Button[KEYS.length];

	/**
	 * The Preference page contents creation
	 *
	 * @param parent Composite parent composite
	 *
	 * @return Control the control for the preference page
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		buttons[0] = createCheckBox(composite, Messages.Pref_ActOpt_Delete_btn_AlwaysOpenAODialog,
				Messages.Pref_ActOpt_Delete_btn_AlwaysOpenAODialog_ToolTip);
		buttons[1] = createCheckBox(composite, Messages.Pref_ActOpt_Generate_btn_AlwaysOpenAODialog,
				Messages.Pref_ActOpt_Generate_btn_AlwaysOpenAODialog_ToolTip);
		buttons[2] = createCheckBox(composite, Messages.Pref_ActOpt_btn_AlwaysOpenAODialog,
				Messages.Pref_ActOpt_btn_AlwaysOpenAODialog_ToolTip);
		IPreferenceStore store = doGetPreferenceStore();
		for (int i = 0; i < KEYS.length; i++)
			buttons[i].setSelection(store.getBoolean(KEYS[i]));
		return composite;
	}

	private Button createCheckBox(Composite parent, String sLabel, String sToolTip)
	{
		Button button = new Button(parent, SWT.LEFT | SWT.CHECK);
		button.setText(sLabel);
		button.setToolTipText(sToolTip);
		return button;
	}

	/* 
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {}

	/**
	 * The current values are stored
	 */
	protected void performApply()
	{
		IPreferenceStore store = doGetPreferenceStore();
		for (int i = 0; i < KEYS.length; i++)
			store.setValue(KEYS[i], buttons[i].getSelection());
	}

	/**
	 * The default values are used; nothing is stored until Apply or OK.
	 */
	@Override
	protected void performDefaults()
	{
		super.performDefaults();
		IPreferenceStore store = doGetPreferenceStore();
		for (int i = 0; i < KEYS.length; i++)
			buttons[i].setSelection(store.getDefaultBoolean(KEYS[i]));
	}

	/**
	 * Perform OK operation (save values).
	 *
	 * @return boolean True if performance OK has been done.
	 */
	public boolean performOk()
	{
		performApply();
		return true;
	}

	protected IPreferenceStore doGetPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}
}
