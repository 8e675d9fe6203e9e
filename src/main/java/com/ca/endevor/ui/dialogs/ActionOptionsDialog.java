package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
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
 * What the move, generate and delete options dialogs share: the package the SCL goes to, the
 * element, the CCID and comment fields and their checks, and the buttons. The return code is OK,
 * CANCEL or CANCEL_ALL; when the SCL goes to a package, the buttons are Append (OK), Overwrite
 * (OVERWRITE) and Cancel.
 */
public abstract class ActionOptionsDialog extends Dialog {

    public static final int OK = 0;
    public static final int CANCEL = 1;
    /**
     * Stops the remaining elements too; offered when several elements go to the service.
     */
    public static final int CANCEL_ALL = 6;
    /**
     * The SCL replaces the package's SCL instead of being appended to it.
     */
    public static final int OVERWRITE = 10;

    protected final IPreferenceStore store;
    protected final boolean multipleElements;
    protected final String contextPackage;
    protected Text text_ccid;
    protected Text text_comment;

    private final String okLabel;
    private final String cancelLabel;
    private final String cancelAllLabel;

    /**
     * Red foreground used to mark a field that fails validation.
     */
    private Color color = new Color(null, 255, 0, 0);

    /**
     * @param multipleElements offers Cancel All, labelled cancelAllLabel, when there is no
     *            context package
     * @param contextPackage "" to act on the server, else the package the SCL goes to
     */
    protected ActionOptionsDialog(Shell parentShell, boolean multipleElements, String contextPackage,
                                  String okLabel, String cancelLabel, String cancelAllLabel) {
        super(parentShell);
        this.store = UIPlugin.getDefault().getPreferenceStore();
        this.multipleElements = multipleElements;
        this.contextPackage = contextPackage;
        this.okLabel = okLabel;
        this.cancelLabel = cancelLabel;
        this.cancelAllLabel = cancelAllLabel;
    }

    /**
     * The dialog area, headed by the package the SCL goes to, if any.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        if (!contextPackage.isEmpty()) {
            new Label(container, SWT.NONE).setText(Messages.ActionOptionsDialog_captionToPackage + ": " //$NON-NLS-1$
                    + contextPackage);
        }
        return container;
    }

    /**
     * The name, type and location of the element.
     */
    protected final void createElementInfo(Composite container, Element element) {
        Group grpElementInfo = new Group(container, SWT.NONE);
        grpElementInfo.setText(Messages.Pref_ActOpt_ElementInfo);
        grpElementInfo.setLayout(new GridLayout(2, true));
        grpElementInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_ElementName + " " + element.getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Type + " " + element.getTypeName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Environment + " "
                + element.getEnvironment().getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_System + " " + element.getSystem().getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Stage + " " + element.getStage().getName());
        new Label(grpElementInfo, SWT.NONE).setText(Messages.Pref_ActOpt_Subsystem + " "
                + element.getSubsystem().getName());
    }

    protected final Button createCheck(Composite parent, String text, String toolTip, boolean selected) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(text);
        button.setToolTipText(toolTip);
        button.setSelection(selected);
        return button;
    }

    /**
     * The CCID and comment fields, filled with the values given (null for none).
     */
    protected final void createCcidComment(Composite container, String ccid, String comment) {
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
        text_ccid.setText(ccid != null ? ccid : "");
        Label lbl_Comment = new Label(grp_CCIDCom, SWT.NONE);
        lbl_Comment.setText(Messages.Move_ActOptDialog_lbl_Comment);
        lbl_Comment.setToolTipText(Messages.Move_ActOptDialog_lbl_Comment_ToolTip);
        text_comment = new Text(grp_CCIDCom, SWT.BORDER);
        text_comment.setLayoutData(new GridData(350, SWT.DEFAULT));
        text_comment.setTextLimit(40);
        text_comment.setText(comment != null ? comment : "");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        if (contextPackage.isEmpty()) {
            createButton(parent, OK, okLabel, true);
        } else {
            createButton(parent, OK, Messages.ActionOptionsDialog_btnAppend_text, true)
                    .setToolTipText(Messages.ActionOptionsDialog_btnAppend_toolTipText);
            createButton(parent, OVERWRITE, Messages.ActionOptionsDialog_btnOverwrite_text, false)
                    .setToolTipText(Messages.ActionOptionsDialog_btnOverwrite_toolTipText);
        }
        createButton(parent, CANCEL, cancelLabel, false);
        if (multipleElements && contextPackage.isEmpty()) {
            createButton(parent, CANCEL_ALL, cancelAllLabel, false);
        }
    }

    @Override
    protected final void buttonPressed(int buttonId) {
        // The inherited handler deals with the OK and CANCEL ids only.
        if (buttonId == OVERWRITE) {
            if (validateFields() && performApply()) {
                setReturnCode(OVERWRITE);
                close();
            }
        } else if (buttonId == CANCEL_ALL) {
            setReturnCode(CANCEL_ALL);
            close();
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected final void okPressed() {
        if (validateFields() && performApply()) {
            super.okPressed();
        }
    }

    /**
     * Writes the widgets into the options.
     * 
     * @return false to keep the dialog open
     */
    protected abstract boolean performApply();

    /**
     * Checks the dialog's own fields, before CCID and comment, with {@link #fails}.
     * 
     * @return true when they pass
     */
    protected boolean validateOptions() {
        return true;
    }

    /**
     * A message that is not empty turns the field red and is shown.
     * 
     * @return true when the message is not empty
     */
    protected final boolean fails(Control field, String message) {
        if (message.isEmpty()) {
            return false;
        }
        field.setForeground(color);
        MessageDialog.openError(getShell(), Messages.Move_ActOptDialog_MessageBox_Caption, message);
        return true;
    }

    /**
     * The dialog's own fields, then CCID and comment as the preferences require.
     */
    private boolean validateFields() {
        text_ccid.setForeground(null);
        text_comment.setForeground(null);
        return validateOptions()
                && !fails(text_ccid, TextUtils.validateCCID(text_ccid.getText(),
                        store.getBoolean("pref_require_ccid"), true))
                && !fails(text_comment, TextUtils.validateComment(text_comment.getText(),
                        store.getBoolean("pref_always_show_ci_desc_label"), true));
    }
}
