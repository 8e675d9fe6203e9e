package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.actionopts.DeleteActionOptions;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that collects delete options. On OK it writes into the options object passed to the
 * constructor. The return code is OK or CANCEL; when the delete SCL goes to a package, the
 * buttons are Append (OK) and Overwrite (OVERWRITE).
 */
public class DeleteActionOptionsDialog extends Dialog {

    public static final int OK = 0;
    public static final int CANCEL = 1;
    /**
     * The SCL replaces the package's SCL instead of being appended to it.
     */
    public static final int OVERWRITE = 10;

    private DeleteActionOptions options;
    private String contextPackage;
    private IPreferenceStore store;

    private Button btn_OverrideSignout;
    private Text text_ccid;
    private Text text_comment;
    private Button btn_SetAsDefault;
    private Button btn_AlwaysOpen;

    /**
     * Red foreground used to mark a field that fails validation.
     */
    private Color color = new Color(null, 255, 0, 0);

    /**
     * @param multipleElements not used: the options apply to all elements at once
     * @param contextPackage "" for a delete on the server, else the package the SCL goes to
     */
    public DeleteActionOptionsDialog(Shell parentShell, DeleteActionOptions options, boolean multipleElements,
                                     String contextPackage) {
        super(parentShell);
        this.store = UIPlugin.getDefault().getPreferenceStore();
        this.options = options;
        this.contextPackage = contextPackage;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        if (!contextPackage.isEmpty()) {
            new Label(container, SWT.NONE).setText(Messages.ActionOptionsDialog_captionToPackage + ": " //$NON-NLS-1$
                    + contextPackage);
        }

        Group grpGeneralOptions = new Group(container, SWT.NONE);
        grpGeneralOptions.setText(Messages.Pref_ActOpt_GenOpt);
        grpGeneralOptions.setLayout(new GridLayout(1, false));
        grpGeneralOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btn_OverrideSignout = new Button(grpGeneralOptions, SWT.CHECK);
        btn_OverrideSignout.setText(Messages.DeleteActionOptionsDialog_btn_override_signout_text);
        btn_OverrideSignout.setSelection(options.isOverrideSignout());

        Group grp_CCIDCom = new Group(container, SWT.NONE);
        grp_CCIDCom.setText(Messages.Move_ActOptDialog_grp_CCIDComment);
        grp_CCIDCom.setLayout(new GridLayout(2, false));
        grp_CCIDCom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Label lbl_CCID = new Label(grp_CCIDCom, SWT.NONE);
        lbl_CCID.setText(Messages.Move_ActOptDialog_lbl_CCID);
        lbl_CCID.setToolTipText(Messages.Move_ActOptDialog_lbl_CCID_ToolTip);
        text_ccid = new Text(grp_CCIDCom, SWT.BORDER);
        text_ccid.setLayoutData(new GridData(135, SWT.DEFAULT));
        text_ccid.setTextLimit(12);
        text_ccid.setText(options.getCcid() != null ? options.getCcid() : "");
        Label lbl_Comment = new Label(grp_CCIDCom, SWT.NONE);
        lbl_Comment.setText(Messages.Move_ActOptDialog_lbl_Comment);
        lbl_Comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
        text_comment = new Text(grp_CCIDCom, SWT.BORDER);
        text_comment.setLayoutData(new GridData(350, SWT.DEFAULT));
        text_comment.setTextLimit(40);
        text_comment.setText(options.getComment() != null ? options.getComment() : "");

        btn_SetAsDefault = new Button(container, SWT.CHECK);
        btn_SetAsDefault.setText(Messages.DeleteActionOptionsDialog_btnsetAsDefault_text);
        btn_AlwaysOpen = new Button(container, SWT.CHECK);
        btn_AlwaysOpen.setText(Messages.DeleteActionOptionsDialog_btnAlwaysOpen);
        btn_AlwaysOpen.setSelection(store.getBoolean("pref_ao_del_always_open_ao_dialog"));
        return container;
    }

    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.DeleteActionOptionsDialog_DialogCaption);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        if (contextPackage.isEmpty()) {
            createButton(parent, OK, IDialogConstants.OK_LABEL, true);
        } else {
            createButton(parent, OK, Messages.ActionOptionsDialog_btnAppend_text, true)
                    .setToolTipText(Messages.ActionOptionsDialog_btnAppend_toolTipText);
            createButton(parent, OVERWRITE, Messages.ActionOptionsDialog_btnOverwrite_text, false)
                    .setToolTipText(Messages.ActionOptionsDialog_btnOverwrite_toolTipText);
        }
        createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected final void buttonPressed(int buttonId) {
        // The inherited handler deals with the OK and CANCEL ids only.
        if (buttonId == OVERWRITE) {
            if (validateFields()) {
                performApply();
                setReturnCode(OVERWRITE);
                close();
            }
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected final void okPressed() {
        if (validateFields()) {
            performApply();
            super.okPressed();
        }
    }

    private void performApply() {
        options.setOverrideSignout(btn_OverrideSignout.getSelection());
        options.setCcid(text_ccid.getText().trim());
        options.setComment(text_comment.getText().trim());
        if (btn_SetAsDefault.getSelection()) {
            store.setValue("pref_ao_del_override_signout", btn_OverrideSignout.getSelection());
        }
        store.setValue("pref_ao_del_always_open_ao_dialog", btn_AlwaysOpen.getSelection());
    }

    /**
     * CCID and comment are checked as the preferences require; SCL for a package always needs a
     * CCID. A failing field turns red and its message is shown.
     */
    private boolean validateFields() {
        text_ccid.setForeground(null);
        text_comment.setForeground(null);
        String message = TextUtils.validateCCID(text_ccid.getText(),
                store.getBoolean("pref_require_ccid") || !contextPackage.isEmpty(), true);
        Text failed = text_ccid;
        if (message.isEmpty()) {
            message = TextUtils.validateComment(text_comment.getText(),
                    store.getBoolean("pref_always_show_ci_desc_label"), true);
            failed = text_comment;
        }
        if (message.isEmpty()) {
            return true;
        }
        failed.setForeground(color);
        MessageDialog.openError(getShell(), Messages.Move_ActOptDialog_MessageBox_Caption, message);
        return false;
    }
}
