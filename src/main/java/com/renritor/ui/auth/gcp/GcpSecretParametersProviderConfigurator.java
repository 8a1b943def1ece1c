/*
 * Lets a user edit a GCP parameters-provider configuration by reusing the GCP auth configurator's
 * form and adding a project text field to it. createControl builds the form, and its overridden
 * hook creates the project field in the form's options group. loadSettings flattens any stored
 * credentials into a property map for the form and fills in the project. saveSettings reads the
 * form back into a map, merges that map into the existing or new credentials, and then writes the
 * project and the credentials to the configuration. Loading and saving both rely on the fields
 * that createControl sets up.
 */
package com.renritor.ui.auth.gcp;

import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;
import com.renritor.net.auth.gcp.parameters.GCPParametersProviderConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.ui.IObjectPropertyConfigurator;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.utils.CommonUtils;

public class GcpSecretParametersProviderConfigurator implements IObjectPropertyConfigurator<GCPParametersProviderConfiguration, GCPParametersProviderConfiguration> {

    private static final Log log = Log.getLog(GcpSecretParametersProviderConfigurator.class);

    /**
     * Set only by loadSettings, so isComplete needs loadSettings to have run first.
     */
    private GCPParametersProviderConfiguration configuration;

    private AuthModelGCPConfigurator authConfigurator;

    private ActiveProjectHolder activeProjectHolder;

    /**
     * Wraps the project text field so that both the auth form hook and the load and save code can
     * reach it.
     */
    public static class ActiveProjectHolder {
        protected final Text activeProjectField;

        public ActiveProjectHolder(Composite parent) {
            activeProjectField = UIUtils.createLabelText(
                    parent,
                    AuthModelGCPMessages.pref_gsp_secret_provider_config_project_label,
                    ""
            );
            activeProjectField.setMessage(AuthModelGCPMessages.pref_gsp_secret_provider_config_project_message);
        }

        /**
         * A null or empty project leaves the field's current text unchanged, which is the empty
         * string it was created with.
         */
        public void setProjectId(String projectName) {
            if (CommonUtils.isNotEmpty(projectName)) {
                activeProjectField.setText(projectName);
            }
        }

        /**
         * Blank input removes the project from the configuration instead of storing an empty name.
         */
        public void persistInputProjectName(GCPParametersProviderConfiguration configuration) {
            if (CommonUtils.isNotEmpty(activeProjectField.getText())) {
                configuration.setProject(activeProjectField.getText());
            }
            else {
                configuration.removeProject();
            }
        }
    }

    @Override
    public void createControl(Composite parent, GCPParametersProviderConfiguration object, Runnable propertyChangeListener) {
        // The anonymous subclass places the project field inside the auth options group and
        // records it in activeProjectHolder for later load and save calls.
        authConfigurator = new AuthModelGCPConfigurator() {
            @Override
            protected void setActiveProjectField(Composite optionsGroup) {
                activeProjectHolder = new ActiveProjectHolder(optionsGroup);
            }
        };
        // No object is passed here, and the values arrive later through loadSettings.
        authConfigurator.createControl(parent, null, propertyChangeListener);
    }

    @Override
    public void loadSettings(GCPParametersProviderConfiguration configuration) {
        this.configuration = configuration;
        // When the configuration has no credentials, the form is loaded from this empty map.
        Map<String, String> authProperties = new LinkedHashMap<>();
        AuthModelGCPCredentials credentials = configuration.getCredentials();
        if (credentials != null) {
            AuthModelGCPAbstract.saveCredentialsToMap(credentials, authProperties);
        }
        authConfigurator.loadIAMAuthSettings(authProperties);
        activeProjectHolder.setProjectId(configuration.getProject());
    }

    @Override
    public void saveSettings(GCPParametersProviderConfiguration configuration) {
        Map<String, String> propMap = new LinkedHashMap<>();
        authConfigurator.saveIAMAuthSettings(propMap);

        // Existing credentials are updated in place with the form values, otherwise a new instance
        // is filled from them.
        AuthModelGCPCredentials credentials = configuration.getCredentials();
        if (credentials == null) {
            credentials = new AuthModelGCPCredentials();
        }
        AuthModelGCPAbstract.loadCredentialsFromMap(credentials, propMap);

        activeProjectHolder.persistInputProjectName(configuration);
        configuration.setCredentials(credentials);
    }

    @Override
    public void resetSettings(GCPParametersProviderConfiguration configuration) {

    }

    public boolean isComplete() {
        return configuration.valid();
    }
}
