/*
 * Builds the SWT form where a connection's Google Cloud authentication is chosen, and moves those
 * choices to and from the connection's "gcp.*" auth properties. createControl stores the auth
 * model and builds every widget once. The selected type in curConfigType then decides, through
 * updateIAMSettingsVisibility, which fields are shown. loadSettings refills the type combo and the
 * widgets from stored properties. saveSettings writes back only the keys the current type uses,
 * and decides whether the password is saved. The combo's item indexes must stay aligned with the
 * authTypes list, because selection is mapped from index to type through it.
 */
package com.renritor.ui.auth.gcp;

import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.net.auth.gcp.GCPAuthType;
import com.renritor.ui.auth.cloud.AuthModelCloudConfigurator;
import com.renritor.ui.auth.gcp.prefs.PrefPageGCPConfigurator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.eclipse.ui.internal.dialogs.PropertyPageManager;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.access.DBAAuthModel;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.impl.auth.AuthModelDatabaseNative;
import org.jkiss.dbeaver.runtime.DBWorkbench;
import org.jkiss.dbeaver.ui.ShellUtils;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.ConfigurationFileSelector;
import org.jkiss.dbeaver.ui.controls.TextWithOpenFile;
import org.jkiss.dbeaver.utils.HelpUtils;
import org.jkiss.utils.CommonUtils;

public class AuthModelGCPConfigurator extends AuthModelCloudConfigurator {
    private static final Log log = Log.getLog(AuthModelGCPConfigurator.class);
    private Label authTypeLabel;
    private Composite authTypeGroup;
    private Combo authTypeCombo;
    /**
     * Parallel to the combo items: combo index i stands for authTypes.get(i). Both are filled
     * together by initAuthTypes, and the list is empty until that runs.
     */
    private final List<GCPAuthType> authTypes = new ArrayList<>();
    private Button gcpIAMCheckbox;
    private Label gcpServiceAccountConfigPathLabel;
    private TextWithOpenFile gcpServiceAccountConfigPath;
    private Link ssoDocsLink;
    private Link ssoPrefLink;
    private Text activeProjectText;
    /**
     * Type that drives visibility, saved keys and isComplete. It stays DEFAULT until settings are
     * loaded or the user picks another type in the combo.
     */
    protected GCPAuthType curConfigType = GCPAuthType.DEFAULT;
    private Label authTypeFiller;
    /**
     * Set only when building a database configuration. Otherwise it stays false, so saveSettings
     * does not require the save-password checkbox.
     */
    boolean needsPassword;
    private Label clientIdLabel;
    private Text clientIdText;
    private Label clientSecretLabel;
    private Text clientSecretText;
    private Label refreshTokenLabel;
    private Text refreshTokenText;
    private Label accessTokenLabel;
    private Text accessTokenText;
    private DBAAuthModel authModel;
    
    /**
     * When true, getSupportedAuthTypes offers SERVICE_ACCOUNT alone and isForceSaveCredentials
     * returns true.
     */
    private boolean staticCredentials;

    /**
     * The array order becomes the combo order. Distributed mode leads with SESSION_CREDENTIALS and
     * omits PREGENERATED_OAUTH; desktop mode leads with DEFAULT. ACCESS_TOKEN is appended last
     * only if the auth model supports it. Example: on desktop with a non-GCP model the combo gets
     * 4 entries.
     */
    protected GCPAuthType[] getSupportedAuthTypes() {
        if (staticCredentials) {
            return new GCPAuthType[] {GCPAuthType.SERVICE_ACCOUNT};
        }
        if (DBWorkbench.isDistributed()) {
            List<GCPAuthType> supportedTypes = new ArrayList<>(List.of(GCPAuthType.SESSION_CREDENTIALS, GCPAuthType.DEFAULT, GCPAuthType.SERVICE_ACCOUNT, GCPAuthType.SSO_OVER_CLI));
            if (supportsAccessTokenAuthentication()) {
                supportedTypes.add(GCPAuthType.ACCESS_TOKEN);
            }
            return supportedTypes.toArray(GCPAuthType[]::new);
        }
        List<GCPAuthType> supportedTypes = new ArrayList<>(List.of(GCPAuthType.DEFAULT, GCPAuthType.SERVICE_ACCOUNT, GCPAuthType.SSO_OVER_CLI, GCPAuthType.PREGENERATED_OAUTH));
        if (supportsAccessTokenAuthentication()) {
            supportedTypes.add(GCPAuthType.ACCESS_TOKEN);
        }
        return supportedTypes.toArray(GCPAuthType[]::new);
    }

    protected boolean isPasswordApplicable() {
        return true;
    }

    protected boolean isSavePasswordLocally() {
        return true;
    }

    private boolean supportsAccessTokenAuthentication() {
        // False while authModel is null, for example before createControl has run, or when the
        // model is not a GCP model.
        return authModel instanceof AuthModelGCPAbstract gcpAuthModel && gcpAuthModel.supportsAccessTokenAuthentication();
    }

    @Override
    public void createControl(Composite parent, DBAAuthModel<?> object, Runnable propertyChangeListener) {
        // Stored first because createIAMAuthControls reads it to decide on the username and
        // password fields, and getSupportedAuthTypes consults it later.
        this.authModel = object;

        // A non-null model means a database connection form, which gets username, password and the
        // IAM checkbox. Null gives the SSO links and project field instead.
        createIAMAuthControls(parent, propertyChangeListener, object != null);
        createCloudConfig(parent);
    }

    /**
     * A parent GridLayout with more than 2 columns counts as wide. Each text field then spans 3
     * columns beside its label, filling a 4-column row.
     */
    public void createIAMAuthControls(Composite iamGroup, Runnable propertyChangeListener, boolean databaseConfig) {
        boolean isWide = isWide(iamGroup);

        authTypeLabel = UIUtils.createControlLabel(iamGroup, AuthModelGCPMessages.model_iam_auth_type);
        authTypeGroup = UIUtils.createComposite(iamGroup, 2);
        authTypeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        authTypeCombo = new Combo(authTypeGroup, SWT.DROP_DOWN | SWT.READ_ONLY);
        authTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        authTypeCombo.setToolTipText(AuthModelGCPMessages.model_iam_auth_type_tip);
        authTypeCombo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            // Relies on initAuthTypes having filled the combo and authTypes in the same order;
            // otherwise the index would map to the wrong type.
            changeAuthType(authTypes.get(authTypeCombo.getSelectionIndex()));
            propertyChangeListener.run();
        }));

        Link gcpCredDocsLink = new Link(authTypeGroup, SWT.NONE);
        gcpCredDocsLink.setText("<a>Details</a>"); //$NON-NLS-1$
        gcpCredDocsLink.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        gcpCredDocsLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            ShellUtils.launchProgram(HelpUtils.getHelpExternalReference("GCP-Credentials"));
        }));

        // In a wide layout the combo row uses only 2 columns, so this 2-column filler completes
        // the row and the next label starts on a new one.
        if (isWide) {
            authTypeFiller = new Label(iamGroup, SWT.NONE);
            GridData gd = new GridData(GridData.FILL_HORIZONTAL);
            gd.horizontalSpan = 2;
            authTypeFiller.setLayoutData(gd);
        }

        createExtraIAMAuthSelectors(iamGroup, propertyChangeListener, isWide);

        if (databaseConfig) {
            boolean needsUserName = true;
            needsPassword = true;
            // Non-native models keep both defaults of true, so username and password fields are
            // created.
            if (authModel != null && authModel instanceof AuthModelDatabaseNative<?> amn) {
                needsUserName = amn.isUserNameApplicable();
                needsPassword = amn.isUserPasswordApplicable();
            }
            if (needsUserName) {
                usernameLabel = UIUtils.createControlLabel(iamGroup, AuthModelGCPMessages.model_iam_database_username);
                usernameLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
                createUserNameControls(iamGroup, propertyChangeListener);
                GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
                // Sizes the username box to about 20 times the font height, rather than stretching
                // it across the row.
                gd.widthHint = UIUtils.getFontHeight(usernameText) * 20;
                if (isWide(iamGroup)) {
                    gd.horizontalSpan = 3;
                }
                usernameText.setLayoutData(gd);
                usernameText.setToolTipText(AuthModelGCPMessages.model_iam_database_username_tip);
            }
            if (needsPassword) {
                createPasswordControls(iamGroup, propertyChangeListener);
                // passPlaceholder comes from the superclass and already carries GridData. Widening
                // it keeps the password row aligned with the 4-column layout.
                if (isWide(iamGroup)) {
                    ((GridData) passPlaceholder.getLayoutData()).horizontalSpan = 3;
                }
            }
        }

        gcpServiceAccountConfigPathLabel = UIUtils.createControlLabel(iamGroup, AuthModelGCPMessages.model_iam_config_control_label_configuration);
        // Distributed mode uses a configuration file selector, and load and save use the
        // "gcp.sa_config" key there instead of "gcp.sa_config_path".
        if (DBWorkbench.isDistributed()) {
            gcpServiceAccountConfigPath = new ConfigurationFileSelector(iamGroup, AuthModelGCPMessages.model_iam_config_file_open_title_config, new String[]{"*.json", "*"}, false);
        } else {
            gcpServiceAccountConfigPath = new TextWithOpenFile(iamGroup, AuthModelGCPMessages.model_iam_config_file_open_title_config,
                new String[]{"*.json", "*"});
        }
        gcpServiceAccountConfigPath.getTextControl().addModifyListener(e -> propertyChangeListener.run());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = isWide(iamGroup) ? 3 : 1;
        gcpServiceAccountConfigPath.setLayoutData(gd);

        createExtraIAMAuthControls(iamGroup, propertyChangeListener, isWide, databaseConfig);

        Composite optionsGroup = UIUtils.createComposite(iamGroup, 2);
        GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
        // Makes the options row span the whole grid: 4 columns when wide, 2 otherwise.
        gd1.horizontalSpan = isWide ? 4 : 2;
        optionsGroup.setLayoutData(gd1);

        if (databaseConfig) {
            gcpIAMCheckbox = UIUtils.createCheckbox(optionsGroup, AuthModelGCPMessages.model_iam_config_checkbox_IAM_label, AuthModelGCPMessages.model_iam_config_checkbox_IAM_tip, false, 3);
            gcpIAMCheckbox.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
                // Checking IAM disables the password field. Unchecking re-enables it only if it
                // was disabled and either policy forbids editing credentials or save-password is
                // checked.
                if (gcpIAMCheckbox.getSelection()) {
                    if (widgetIsAvailable(passwordText)) {
                        passwordText.setEnabled(false);
                    }
                } else {
                    if (widgetIsAvailable(passwordText) && widgetIsAvailable(savePasswordCheck) && !passwordText.isEnabled() && (!canEditCredentialsPerPolicy || savePasswordCheck.getSelection())) {
                        passwordText.setEnabled(true);
                    }
                }

                propertyChangeListener.run();
            }));
        }

        if (!databaseConfig) {
            ssoDocsLink = new Link(optionsGroup, SWT.NONE);
            ssoDocsLink.setText("<a>Instructions</a>"); //$NON-NLS-1$
            ssoDocsLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
                ShellUtils.launchProgram(HelpUtils.getHelpExternalReference("GCP-SSO"));
            }));

            ssoPrefLink = new Link(optionsGroup, SWT.NONE);
            ssoPrefLink.setText("<a>Preferences</a>"); //$NON-NLS-1$
            ssoPrefLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
                // Opens a property dialog holding only the GCP preference page, with an empty
                // selection.
                PropertyPageManager pageManager = new PropertyPageManager();
                pageManager.addToRoot(new PreferenceNode("gcp", new PrefPageGCPConfigurator())); //$NON-NLS-1$
                PropertyDialog pd = new PropertyDialog(UIUtils.getActiveWorkbenchShell(), pageManager, new StructuredSelection());
                pd.open();
            }));
        }

        // Applies visibility for the initial type, DEFAULT unless already changed, so fields for
        // other types do not flash up before settings are loaded.
        changeAuthType(curConfigType);
    }

    protected void setActiveProjectField(Composite optionsGroup) {
        activeProjectText = UIUtils.createLabelText(optionsGroup, "Project", "");
        activeProjectText.setMessage("Default project ID (optional)");
    }

    public boolean isWide(Composite iamGroup) {
        return iamGroup.getLayout() instanceof GridLayout layout && layout.numColumns > 2;
    }

    /**
     * Empty hook placed before the username fields, letting subclasses add extra selectors in that
     * position.
     */
    protected void createExtraIAMAuthSelectors(Composite iamGroup, Runnable propertyChangeListener, boolean isWide) {
    }

    protected void createExtraIAMAuthControls(Composite iamGroup, Runnable propertyChangeListener, boolean isWide, boolean databaseConfig) {
        // All four text fields are created whatever the current type; updateIAMSettingsVisibility
        // later shows only those the type needs.
        clientIdText = createLabeledText(iamGroup, "Client ID", SWT.BORDER, isWide, propertyChangeListener, l -> clientIdLabel = l);
        
        clientSecretText = createLabeledText(
            iamGroup,
            "Client Secret", //$NON-NLS-1$
            SWT.BORDER | SWT.PASSWORD,
            isWide,
            propertyChangeListener,
            l -> clientSecretLabel = l
        );
        
        refreshTokenText = createLabeledText(
            iamGroup,
            "Refresh Token", //$NON-NLS-1$
            SWT.BORDER | SWT.PASSWORD,
            isWide,
            propertyChangeListener,
            l -> refreshTokenLabel = l
        );

        accessTokenText = createLabeledText(
            iamGroup,
            AuthModelGCPMessages.model_iam_access_token,
            SWT.BORDER | SWT.PASSWORD,
            isWide,
            propertyChangeListener,
            l -> accessTokenLabel = l
        );

        // The project field exists only outside database configuration, so activeProjectText
        // stays null there.
        if (!databaseConfig) {
            setActiveProjectField(iamGroup);
        }
    }

    /**
     * The label is created before the text so the two fill adjacent grid cells. labelSetter hands
     * the label back so callers can keep it and toggle its visibility.
     */
    private Text createLabeledText(
        Composite parent, 
        String labelText, 
        int textStyle, 
        boolean isWide, 
        Runnable changeListener,
        Consumer<Label> labelSetter
    ) {
        Label label = UIUtils.createControlLabel(parent, labelText);
        if (labelSetter != null) {
            labelSetter.accept(label);
        }
        
        Text text = new Text(parent, textStyle);
        if (changeListener != null) {
            text.addModifyListener(e -> changeListener.run());
        }
        
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = isWide ? 3 : 1;
        text.setLayoutData(gd);
        
        return text;
    }

    /**
     * Every type change goes through here, so the stored type and the visible fields cannot drift
     * apart.
     */
    private void changeAuthType(GCPAuthType ct) {
        curConfigType = ct;
        updateIAMSettingsVisibility();
    }

    /**
     * isCloudProvided hides the type selector and the SSO links. gcpServiceAccountConfigPath is
     * dereferenced unconditionally, so this must run only after createIAMAuthControls.
     */
    protected void updateIAMSettingsVisibility() {
        UIUtils.setControlVisible(authTypeLabel, !isCloudProvided);
        UIUtils.setControlVisible(authTypeGroup, !isCloudProvided);
        if (authTypeFiller != null) {
            UIUtils.setControlVisible(authTypeFiller, !isCloudProvided);
        }
        if (passwordLabel != null) {
            // Always true here, but subclasses can override isPasswordApplicable to hide the
            // password row.
            boolean isPasswordVisible = isPasswordApplicable();
            UIUtils.setControlVisible(passwordLabel, isPasswordVisible);
            UIUtils.setControlVisible(passPlaceholder, isPasswordVisible);
        }
        
        boolean saConfigVisible = curConfigType == GCPAuthType.SERVICE_ACCOUNT;
        UIUtils.setControlVisible(gcpServiceAccountConfigPathLabel, saConfigVisible);
        UIUtils.setControlVisible(gcpServiceAccountConfigPath.getPanel(), saConfigVisible);

        // PREGENERATED_OAUTH is the only type that shows the client ID, client secret and refresh
        // token fields.
        boolean refreshTokenVisible = curConfigType == GCPAuthType.PREGENERATED_OAUTH;
        UIUtils.setControlVisible(clientIdLabel, refreshTokenVisible);
        UIUtils.setControlVisible(clientIdText, refreshTokenVisible);
        UIUtils.setControlVisible(clientSecretLabel, refreshTokenVisible);
        UIUtils.setControlVisible(clientSecretText, refreshTokenVisible);
        UIUtils.setControlVisible(refreshTokenLabel, refreshTokenVisible);
        UIUtils.setControlVisible(refreshTokenText, refreshTokenVisible);

        boolean accessTokenVisible = curConfigType == GCPAuthType.ACCESS_TOKEN;
        UIUtils.setControlVisible(accessTokenLabel, accessTokenVisible);
        UIUtils.setControlVisible(accessTokenText, accessTokenVisible);

        // Subclass fields are updated before the SSO links and before the deferred re-layout, so
        // that layout sees their final state.
        updateExtraIAMSettingsVisibility();
        
        boolean ssoVisible = !isCloudProvided && curConfigType == GCPAuthType.SSO_OVER_CLI;
        if (ssoDocsLink != null) {
            UIUtils.setControlVisible(ssoDocsLink, ssoVisible);
        }
        if (ssoPrefLink != null) {
            UIUtils.setControlVisible(ssoPrefLink, ssoVisible);
        }
        // Deferred to the UI event loop so the shell is re-laid out and resized once, after all
        // visibility changes have been applied.
        UIUtils.asyncExec(() -> {
            gcpServiceAccountConfigPath.getShell().layout(true, true);
            UIUtils.resizeShell(gcpServiceAccountConfigPath.getShell());
        });
    }

    public boolean isSSOEnabled() {
        return  (curConfigType == GCPAuthType.SSO_OVER_CLI);
    }

    protected void updateExtraIAMSettingsVisibility() {
    }

    @Override
    public void loadSettings(DBPDataSourceContainer dataSource) {
        super.loadSettings(dataSource);

        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        // Hide username if the auth model doesn't support a database user
        DBAAuthModel authModel = configuration.getAuthModel();
        // Hides the username when the model is not a GCP model or does not support a database
        // user. The grandparent is re-laid out so the freed space closes up.
        if ((!(authModel instanceof AuthModelGCPAbstract) || !((AuthModelGCPAbstract)authModel).supportsDatabaseUser()) && usernameLabel != null) {
            UIUtils.setControlVisible(usernameLabel, false);
            UIUtils.setControlVisible(usernameText, false);
            // Re-layout parent label's composite
            usernameLabel.getParent().getParent().layout(true, true);
        }

        // Copying into a new map turns a null property map into an empty one, so the loader never
        // sees null.
        Map<String, String> authProperties = new LinkedHashMap<>();
        if (configuration.getAuthProperties() != null) {
            authProperties.putAll(configuration.getAuthProperties());
        }
        loadIAMAuthSettings(authProperties);
        authTypeCombo.select(authTypes.indexOf(curConfigType));
        updateIAMSettingsVisibility();

        authTypeCombo.setEnabled(!isCloudProvided);

        if (gcpIAMCheckbox != null) {
            // The IAM checkbox stays usable only when the driver parameter "supportsAutomaticIAM"
            // is true; if it is absent, the default is false.
            if (!CommonUtils.getBoolean(dataSource.getDriver().getDriverParameter("supportsAutomaticIAM"), false)) {
                gcpIAMCheckbox.setEnabled(false);
            }
        }
    }

    /**
     * Clears both the combo and the list, then refills them in the same order, keeping each combo
     * index matched to its type.
     */
    public void initAuthTypes() {
        authTypeCombo.removeAll();
        authTypes.clear();

        for (GCPAuthType ct : getSupportedAuthTypes()) {
            authTypes.add(ct);
            authTypeCombo.add(ct.getTitle());
        }
    }

    public void loadIAMAuthSettings(Map<String, String> authProperties) {
        initAuthTypes();

        // A missing or unrecognised name falls back to SESSION_CREDENTIALS in distributed mode and
        // to DEFAULT otherwise. A stored type that is not in authTypes gives indexOf -1; SWT
        // ignores that select, so the combo shows nothing while curConfigType keeps the loaded
        // type.
        curConfigType = CommonUtils.valueOf(GCPAuthType.class, authProperties.get("gcp.authType"),
            DBWorkbench.isDistributed() ? GCPAuthType.SESSION_CREDENTIALS : GCPAuthType.DEFAULT);
        authTypeCombo.select(authTypes.indexOf(curConfigType));
        changeAuthType(curConfigType);

        // notEmpty turns a missing key into "", so a field left over from a previous load is
        // cleared.
        gcpServiceAccountConfigPath.setText(CommonUtils.notEmpty(authProperties.get(DBWorkbench.isDistributed() ? "gcp.sa_config" : "gcp.sa_config_path")));
        if (clientIdText != null) {
            clientIdText.setText(CommonUtils.notEmpty(authProperties.get("gcp.client_id")));
        }
        if (clientSecretText != null) {
            clientSecretText.setText(CommonUtils.notEmpty(authProperties.get("gcp.client_secret")));
        }
        if (refreshTokenText != null) {
            refreshTokenText.setText(CommonUtils.notEmpty(authProperties.get("gcp.refresh_token")));
        }
        if (accessTokenText != null) {
            accessTokenText.setText(CommonUtils.notEmpty(authProperties.get("gcp.access_token")));
        }
        if (gcpIAMCheckbox != null) {
            gcpIAMCheckbox.setSelection(CommonUtils.getBoolean(authProperties.get("gcp.iam_auth"), Boolean.FALSE));
        }
        if (activeProjectText != null) {
            activeProjectText.setText(CommonUtils.notEmpty(authProperties.get("gcp.default_project")));
        }
    }

    @Override
    public void saveSettings(DBPDataSourceContainer dataSource) {
        super.saveSettings(dataSource);

        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();

        // A fresh map replaces all stored auth properties, so keys belonging to types other than
        // the current one are dropped.
        Map<String, String> props = new LinkedHashMap<>();
        saveIAMAuthSettings(props);
        configuration.setAuthProperties(props);

        // Saves the password when policy allows editing credentials, local saving is enabled, and
        // either no password is needed or save-password is checked. A checked IAM box also saves
        // it, whatever the policy. Example: a non-database form has needsPassword false, so with
        // editing allowed the result is true.
        dataSource.setSavePassword(
            canEditCredentialsPerPolicy && isSavePasswordLocally()
                && (
                    !needsPassword || (savePasswordCheck != null && savePasswordCheck.getSelection())
                )
                || (gcpIAMCheckbox != null && gcpIAMCheckbox.getSelection()));
    }

    public void saveIAMAuthSettings(Map<String, String> props) {
        // The enum name is written, which loadIAMAuthSettings reads back with valueOf.
        props.put("gcp.authType", curConfigType.name());
        if (curConfigType == GCPAuthType.SERVICE_ACCOUNT) {
            props.put(DBWorkbench.isDistributed() ? "gcp.sa_config" : "gcp.sa_config_path", gcpServiceAccountConfigPath.getText().trim());
        } else if (curConfigType == GCPAuthType.SSO_OVER_CLI) {
            props.put("gcp.sso", Boolean.TRUE.toString());
        } else if (curConfigType == GCPAuthType.SESSION_CREDENTIALS) {
            props.put("gcp.use_session_credentials", Boolean.TRUE.toString());
        } else if (curConfigType == GCPAuthType.PREGENERATED_OAUTH) {
            // OAuth and access-token values are written only when their field is not empty, so
            // blank fields leave their keys absent.
            if (clientIdText != null && !clientIdText.getText().isEmpty()){
                props.put("gcp.client_id", clientIdText.getText().trim());
            }
            if (clientSecretText != null && !clientSecretText.getText().isEmpty()) {
                props.put("gcp.client_secret", clientSecretText.getText().trim());
            }
            if (refreshTokenText != null && !refreshTokenText.getText().isEmpty()) {
                props.put("gcp.refresh_token", refreshTokenText.getText().trim());
            }
        } else if (curConfigType == GCPAuthType.ACCESS_TOKEN && accessTokenText != null && !accessTokenText.getText().isEmpty()) {
            props.put("gcp.access_token", accessTokenText.getText().trim());
        }

        if (gcpIAMCheckbox != null) {
            // Stored as the string "true" or "false", which loadIAMAuthSettings parses back with
            // getBoolean.
            props.put("gcp.iam_auth", CommonUtils.toString(gcpIAMCheckbox.getSelection(), Boolean.FALSE.toString())
            );
        }

        if (activeProjectText != null) {
            String activeProject = activeProjectText.getText();
            // An empty project is left out of the map rather than stored as "".
            if (CommonUtils.isEmpty(activeProject)) {
                props.remove("gcp.default_project");
            } else {
                props.put("gcp.default_project", activeProject);
            }
        }
    }

    @Override
    public void resetSettings(DBPDataSourceContainer dataSource) {
        // Do nothing
    }

    /**
     * SSO, DEFAULT and SESSION_CREDENTIALS need no input and are always complete. SERVICE_ACCOUNT
     * needs a path, PREGENERATED_OAUTH needs all three fields, and ACCESS_TOKEN needs a non-blank
     * token. Any other type is incomplete.
     */
    public boolean isComplete() {
        if (GCPAuthType.SSO_OVER_CLI == curConfigType) {
            return true;
        }
        if (GCPAuthType.DEFAULT == curConfigType || GCPAuthType.SESSION_CREDENTIALS == curConfigType) {
            return true;
        } else if (GCPAuthType.SERVICE_ACCOUNT == curConfigType) {
            return !gcpServiceAccountConfigPath.getText().isEmpty();
        } else if (GCPAuthType.PREGENERATED_OAUTH == curConfigType) {
            return !clientIdText.getText().isEmpty() && !clientSecretText.getText().isEmpty() && !refreshTokenText.getText().isEmpty();
        } else if (GCPAuthType.ACCESS_TOKEN == curConfigType) {
            return !accessTokenText.getText().trim().isEmpty();
        }

        return false;
    }

    protected boolean isForceSaveCredentials() {
        return staticCredentials;
    }

    /**
     * Re-syncs the combo selection and field visibility with curConfigType after it has been set
     * from outside the combo.
     */
    public void updateControls() {
        authTypeCombo.select(authTypes.indexOf(curConfigType));
        changeAuthType(curConfigType);
    }

    /**
     * The password widgets come from the superclass and may be absent or already disposed when the
     * IAM checkbox fires.
     */
    private boolean widgetIsAvailable(Widget widget) {
        return widget != null && !widget.isDisposed();
    }

    /**
     * Takes effect on the offered types only at the next initAuthTypes call, so it must be set
     * before settings are loaded.
     */
    public void setStaticCredentials(boolean staticCredentials) {
        this.staticCredentials = staticCredentials;
    }
}
