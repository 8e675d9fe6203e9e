package com.ca.endevor.ui.dialogs;

import com.ca.endevor.core.utils.TextUtils;
import com.ca.endevor.element.actionopts.GenerateActionOptions;
import com.ca.endevor.model.IProject;
import com.ca.endevor.model.entities.Element;
import com.ca.endevor.model.entities.ProcessorGroup;
import com.ca.endevor.ui.Messages;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that collects generate options for an element. On OK it writes into the options object
 * passed to the constructor. The return code is OK, CANCEL or CANCEL_ALL; when the generate SCL
 * goes to a package, the buttons are Append (OK) and Overwrite (OVERWRITE).
 */
public class GenerateActionOptionsDialog extends Dialog {

    public static final int OK = 0;
    public static final int CANCEL = 1;
    /**
     * Stops the remaining elements too; offered when several elements are generated.
     */
    public static final int CANCEL_ALL = 6;
    /**
     * The SCL replaces the package's SCL instead of being appended to it.
     */
    public static final int OVERWRITE = 10;

    /**
     * Longest processor group name.
     */
    private static final int PROC_GROUP_LENGTH = 8;

    private GenerateActionOptions options;
    private boolean multipleElements;
    private String contextPackage;
    private IPreferenceStore store;
    private Element element;

    private Button btn_OverrideSignout;
    private Button btn_GenerateInPlace;
    private Button btn_NoSource;
    private Button btn_OverrideProcGroup;
    private Combo combo_ProcGroup;
    private Text text_ccid;
    private Text text_comment;
    private Button btn_SetAsDefault;
    private Button btn_DoNotOpen;

    /**
     * Red foreground used to mark a field that fails validation.
     */
    private Color color = new Color(null, 255, 0, 0);

    /**
     * @param contextPackage "" to generate on the server, else the package the SCL goes to
     */
    public GenerateActionOptionsDialog(Shell parentShell, GenerateActionOptions options, boolean multipleElements,
                                       String contextPackage) {
        super(parentShell);
        this.store = UIPlugin.getDefault().getPreferenceStore();
        this.options = options;
        this.multipleElements = multipleElements;
        this.contextPackage = contextPackage;
    }

    /**
     * Must be called before open(). The processor groups offered are those already loaded for the
     * element's type.
     * 
     * @param prj the element's project
     */
    public final void setElement(Element ele, IProject prj) {
        this.element = ele;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        if (!contextPackage.isEmpty()) {
            new Label(container, SWT.NONE).setText(Messages.ActionOptionsDialog_captionToPackage + ": " //$NON-NLS-1$
                    + contextPackage);
        }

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

        Group grpGeneralOptions = new Group(container, SWT.NONE);
        grpGeneralOptions.setText(Messages.Pref_ActOpt_GenOpt);
        grpGeneralOptions.setLayout(new GridLayout(2, false));
        grpGeneralOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        btn_OverrideSignout = createCheck(grpGeneralOptions, Messages.GenerateActionOptionsDialog_btn_override_signout_text,
                null, options.isOverrideSignout());
        btn_GenerateInPlace = createCheck(grpGeneralOptions, Messages.Gen_ActOptDialog_btn_GenerateInPlace,
                Messages.Gen_ActOptDialog_btn_GenerateInPlace_tooltipText, options.isGenerateInPlace());
        btn_NoSource = createCheck(grpGeneralOptions, Messages.Gen_ActOptDialog_btn_NoSource,
                Messages.Gen_ActOptDialog_btn_NoSource_tooltipText, options.isGenerateNoSource());
        btn_OverrideProcGroup = createCheck(grpGeneralOptions, Messages.Gen_ActOptDialog_btn_OverrideProcGroup,
                Messages.Gen_ActOptDialog_btn_OverrideProcGroup_tooltip, options.isProcGroupOverride());
        Label lbl_ProcGroup = new Label(grpGeneralOptions, SWT.NONE);
        lbl_ProcGroup.setText(Messages.Gen_ActOptDialog_lbl_ProcGrp);
        lbl_ProcGroup.setToolTipText(Messages.Gen_ActOptDialog_lbl_ProcGrp_tooltipText);
        combo_ProcGroup = new Combo(grpGeneralOptions, SWT.DROP_DOWN);
        combo_ProcGroup.setLayoutData(new GridData(100, SWT.DEFAULT));
        for (ProcessorGroup group : element.getType().getProcessorGroups()) {
            combo_ProcGroup.add(group.getName());
        }
        String procGroup = options.getProcGroup();
        if (procGroup == null || procGroup.isEmpty()) {
            procGroup = element.getBean().getProcGrpName();
        }
        combo_ProcGroup.setText(procGroup != null ? procGroup : "");
        combo_ProcGroup.setEnabled(btn_OverrideProcGroup.getSelection());
        btn_OverrideProcGroup.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                combo_ProcGroup.setEnabled(btn_OverrideProcGroup.getSelection());
            }
        });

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
        btn_SetAsDefault.setText(Messages.GenerateActionOptionsDialog_btn_SetGOAsDefault_text);
        btn_DoNotOpen = new Button(container, SWT.CHECK);
        btn_DoNotOpen.setText(Messages.GenerateActionOptionsDialog_btnDoNoOpen_text);
        return container;
    }

    private Button createCheck(Composite parent, String text, String toolTip, boolean selected) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(text);
        button.setToolTipText(toolTip);
        button.setSelection(selected);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return button;
    }

    @Override
    protected final void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.Gen_ActOptDialog_DialogCaption);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        if (contextPackage.isEmpty()) {
            createButton(parent, OK, Messages.GenerateActionOptionsDialog_button_text, true);
        } else {
            createButton(parent, OK, Messages.ActionOptionsDialog_btnAppend_text, true)
                    .setToolTipText(Messages.ActionOptionsDialog_btnAppend_toolTipText);
            createButton(parent, OVERWRITE, Messages.ActionOptionsDialog_btnOverwrite_text, false)
                    .setToolTipText(Messages.ActionOptionsDialog_btnOverwrite_toolTipText);
        }
        createButton(parent, CANCEL, Messages.GenerateActionOptionsDialog_button_cancel_text, false);
        if (multipleElements) {
            createButton(parent, CANCEL_ALL, Messages.GenerateActionOptionsDialog_button_cancelall_text, false);
        }
    }

    @Override
    protected final void buttonPressed(int buttonId) {
        // The inherited handler deals with the OK and CANCEL ids only.
        if (buttonId == OVERWRITE) {
            if (validateFields() && performApply() == OK) {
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
        // A CANCEL from the signout question keeps the dialog open.
        if (validateFields() && performApply() == OK) {
            super.okPressed();
        }
    }

    /**
     * Writes the widgets into the options, then asks about an element signed out to someone else.
     * 
     * @return OK, or CANCEL when that question was cancelled
     */
    private int performApply() {
        options.setOverrideSignout(btn_OverrideSignout.getSelection());
        options.setGenerateInPlace(btn_GenerateInPlace.getSelection());
        options.setGenerateNoSource(btn_NoSource.getSelection());
        // An empty processor group overrides nothing.
        String procGroup = btn_OverrideProcGroup.getSelection() ? combo_ProcGroup.getText().trim() : "";
        options.setProcGroupOverride(!procGroup.isEmpty());
        options.setProcGroup(procGroup);
        options.setCcid(text_ccid.getText().trim());
        options.setComment(text_comment.getText().trim());
        if (btn_SetAsDefault.getSelection()) {
            store.setValue("pref_ao_gen_override_signout", btn_OverrideSignout.getSelection());
            store.setValue("pref_ao_gen_gen_in_place", btn_GenerateInPlace.getSelection());
            store.setValue("pref_ao_gen_nosource", btn_NoSource.getSelection());
        }
        if (btn_DoNotOpen.getSelection()) {
            store.setValue("pref_ao_gen_always_open_ao_dialog", false);
        }
        return UIPlugin.getDefault().determineOverride(element, multipleElements, options, true);
    }

    /**
     * The processor group is at most 8 characters; CCID and comment are checked as the preferences
     * require, and SCL for a package always needs a CCID. A failing field turns red and its
     * message is shown.
     */
    private boolean validateFields() {
        combo_ProcGroup.setForeground(null);
        text_ccid.setForeground(null);
        text_comment.setForeground(null);
        String message = ""; //$NON-NLS-1$
        Control failed = null;
        if (btn_OverrideProcGroup.getSelection() && combo_ProcGroup.getText().trim().length() > PROC_GROUP_LENGTH) {
            message = NLS.bind(Messages.Gen_ActOptDialog_msg_ProcGrp_exceeded2, Integer.toString(PROC_GROUP_LENGTH));
            failed = combo_ProcGroup;
        }
        if (message.isEmpty()) {
            message = TextUtils.validateCCID(text_ccid.getText(),
                    store.getBoolean("pref_require_ccid") || !contextPackage.isEmpty(), true);
            failed = text_ccid;
        }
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
