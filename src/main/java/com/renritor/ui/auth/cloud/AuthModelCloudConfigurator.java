/*
 * Shared base for cloud auth forms: a subclass calls the create methods it needs to build the user
 * name, password and cloud notice widgets, then loadSettings fills them from a data source
 * container and saveSettings writes the user name and password back to its connection
 * configuration. The user name and password steps in load and save are skipped when their widgets
 * were never created, so a subclass may leave either out. The edit policy and
 * isForceSaveCredentials decide whether the password field and the Save password box can be
 * changed.
 */
package com.renritor.ui.auth.cloud;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

/**
 * Base of the cloud auth configurators: the database user name and password of a connection.
 */
public abstract class AuthModelCloudConfigurator implements IObjectPropertyConfigurator<DBAAuthModel<?>, DBPDataSourceContainer> {
    protected Label usernameLabel;
    protected Text usernameText;
    protected Label passwordLabel;
    protected Composite passPlaceholder;
    protected Text passwordText;
    protected Button savePasswordCheck;
    /**
     * Read once, when the configurator is constructed: true unless the credentials.edit.disabled
     * policy is on. When false, loadSettings disables Save password and updatePasswordEnablement
     * leaves the password field's enabled state as it was.
     */
    protected boolean canEditCredentialsPerPolicy = !DBWorkbench.isPolicyEnabled("credentials.edit.disabled");
    /**
     * Reset from the container on each loadSettings and used there to show or hide the cloud
     * notice.
     */
    protected boolean isCloudProvided;
    private Label cloudConfigLabel;

    /**
     * Only the text field is made here, with no label or layout data; the caller places it. Each
     * edit runs the given listener.
     */
    protected void createUserNameControls(Composite parent, Runnable propertyChangeListener) {
        usernameText = new Text(parent, SWT.BORDER);
        usernameText.addModifyListener(e -> propertyChangeListener.run());
    }

    /**
     * While the policy lets credentials be edited, the password is editable only while Save
     * password is checked.
     */
    protected void createPasswordControls(Composite parent, Runnable propertyChangeListener) {
        passwordLabel = UIUtils.createControlLabel(parent, "Password"); //$NON-NLS-1$
        passPlaceholder = UIUtils.createComposite(parent, 2);
        passPlaceholder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        passwordText = new Text(passPlaceholder, SWT.BORDER | SWT.PASSWORD);
        passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        passwordText.addModifyListener(e -> propertyChangeListener.run());
        // The box sits beside the password in the two-column placeholder. A toggle first updates
        // the password's enabled state and only then runs the listener, so the listener sees the
        // new state.
        savePasswordCheck = UIUtils.createCheckbox(passPlaceholder, "Save password", null, false, 1); //$NON-NLS-1$
        savePasswordCheck.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            updatePasswordEnablement();
            propertyChangeListener.run();
        }));
    }

    /**
     * Example: with editing allowed and Save password unchecked, the field is disabled; checking
     * the box enables it. With editing barred by policy this does nothing.
     */
    private void updatePasswordEnablement() {
        if (canEditCredentialsPerPolicy) {
            passwordText.setEnabled(savePasswordCheck.getSelection());
        }
    }

    /**
     * A subclass returns true to have Save password checked and locked whenever settings are
     * loaded.
     */
    protected boolean isForceSaveCredentials() {
        return false;
    }

    protected void createCloudConfig(Composite parent) {
        // The notice spans every column of a GridLayout parent, e.g. 4 in a four-column form, so
        // it takes a whole row; any other layout gets a span of 1. It starts hidden, and only
        // loadSettings shows it.
        int span = parent.getLayout() instanceof GridLayout layout ? layout.numColumns : 1;
        cloudConfigLabel = UIUtils.createInfoLabel(parent, "Credentials are provided by the cloud", GridData.FILL_HORIZONTAL, span); //$NON-NLS-1$
        UIUtils.setControlVisible(cloudConfigLabel, false);
    }

    @Override
    public void loadSettings(DBPDataSourceContainer dataSource) {
        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        isCloudProvided = dataSource.isCredentialsProvidedByCloud();
        UIUtils.setControlVisible(cloudConfigLabel, isCloudProvided);
        // These null checks let subclasses that never built the user name or password widgets
        // reuse loading; a missing value shows as an empty field.
        if (usernameText != null) {
            usernameText.setText(CommonUtils.notEmpty(configuration.getUserName()));
        }
        if (passwordText != null) {
            passwordText.setText(CommonUtils.notEmpty(configuration.getUserPassword()));
            // Forced saving checks the box even when the container does not save passwords, and
            // also locks it; the box is editable only if policy allows and saving is not forced.
            // updatePasswordEnablement runs after the selection is set, so the field follows the
            // loaded state.
            savePasswordCheck.setSelection(dataSource.isSavePassword() || isForceSaveCredentials());
            savePasswordCheck.setEnabled(canEditCredentialsPerPolicy && !isForceSaveCredentials());
            updatePasswordEnablement();
        }
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {
        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        if (usernameText != null) {
            // The user name is trimmed, while the password is stored exactly as typed, spaces
            // included.
            configuration.setUserName(usernameText.getText().trim());
        }
        if (passwordText != null) {
            configuration.setUserPassword(passwordText.getText());
        }
    }
}
