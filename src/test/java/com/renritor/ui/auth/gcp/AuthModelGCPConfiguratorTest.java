/*
 * Drives the GCP connection configurator through real SWT widgets in a fresh shell per test. Each
 * test builds a data source whose inline auth model has its access token and database user support
 * chosen per case, opens the form as the host does, acts through the Widgets helpers, and checks
 * what is visible and what is saved. After each test, pending UI events are flushed, the shell is
 * disposed, and the distributed-mode property is cleared so that one test's setting does not reach
 * the next.
 */
package com.renritor.ui.auth.gcp;

import static com.renritor.net.auth.gcp.GCPAuthType.*;
import static com.renritor.ui.auth.gcp.Widgets.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.net.auth.gcp.GCPAuthType;
import com.renritor.ui.auth.gcp.prefs.PrefPageGCPConfigurator;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.dialogs.PropertyDialog;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.ui.ShellUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AuthModelGCPConfiguratorTest {
    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * shell.
     */
    private final Shell shell = new Shell(Display.getDefault());
    private Composite form;

    @AfterEach
    void closeShell() {
        // Flushing first lets work queued with asyncExec run before its widgets are disposed.
        flush();
        shell.dispose();
        // Distributed mode changes which auth types are offered, so the property must not outlive
        // the test that set it.
        System.clearProperty("renritor.distributed");
    }

    /**
     * Anonymous model whose two capability answers are fixed per test, which changes the combo
     * items and the fields the form shows.
     */
    private static AuthModelGCPAbstract model(boolean accessToken, boolean databaseUser) {
        return new AuthModelGCPAbstract() {
            @Override
            public boolean supportsAccessTokenAuthentication() {
                return accessToken;
            }

            @Override
            public boolean supportsDatabaseUser() {
                return databaseUser;
            }
        };
    }

    private static DBPDataSourceContainer dataSource(AuthModelGCPAbstract model, Map<String, String> authProperties) {
        DBPConnectionConfiguration configuration = new DBPConnectionConfiguration();
        configuration.setAuthModel(model);
        configuration.setAuthProperties(authProperties);
        return new DBPDataSourceContainer(new DBPDriver(Map.of("supportsAutomaticIAM", true)), configuration);
    }

    /**
     * Opens the form as the host does: a 4-column grid, createControl, then loadSettings.
     */
    private AuthModelGCPConfigurator open(AuthModelGCPConfigurator configurator, DBPDataSourceContainer dataSource) {
        form = new Composite(shell, 0);
        form.setLayout(new GridLayout(4, false));
        // The no-op listener ignores change notices. loadSettings fills the widgets that
        // createControl built, so it must come second.
        configurator.createControl(form, dataSource.getConnectionConfiguration().getAuthModel(), () -> {});
        configurator.loadSettings(dataSource);
        return configurator;
    }

    private List<String> comboItems(AuthModelGCPConfigurator configurator, AuthModelGCPAbstract model) {
        open(configurator, dataSource(model, Map.of()));
        // The auth type combo is taken to be the first Combo in the form tree.
        return List.of(all(form, Combo.class).get(0).getItems());
    }

    private static List<String> titles(GCPAuthType... types) {
        return Arrays.stream(types).map(GCPAuthType::getTitle).toList();
    }

    @Test
    void connectionLoadsServiceAccountThenSavesChosenOAuth() {
        // A seeded SERVICE_ACCOUNT connection must show its key path; switching to
        // PREGENERATED_OAUTH hides the key row and reveals the client fields.
        DBPDataSourceContainer dataSource = dataSource(model(true, true),
            Map.of("gcp.authType", "SERVICE_ACCOUNT", "gcp.sa_config_path", "/keys/sa.json"));
        AuthModelGCPConfigurator configurator = open(new AuthModelGCPConfigurator(), dataSource);
        Combo combo = all(form, Combo.class).get(0);
        assertEquals(SERVICE_ACCOUNT.getTitle(), combo.getText());
        assertEquals("/keys/sa.json", text(form, "Service account key").getText());
        assertTrue(after(form, "Service account key").getVisible());
        assertFalse(text(form, "Client ID").getVisible());

        select(combo, PREGENERATED_OAUTH.getTitle());
        assertFalse(after(form, "Service account key").getVisible());
        text(form, "Database user").setText("alice");
        click(button(form, "Save password"));
        text(form, "Client ID").setText("id");
        text(form, "Client Secret").setText("secret");
        // Client ID and Secret without a Refresh Token leave the form incomplete; entering the
        // token completes it.
        assertFalse(configurator.isComplete());
        text(form, "Refresh Token").setText("token");
        assertTrue(configurator.isComplete());
        configurator.saveSettings(dataSource);

        DBPConnectionConfiguration configuration = dataSource.getConnectionConfiguration();
        // Only the chosen type's keys are saved: the old key path is dropped, and gcp.iam_auth is
        // written as false because the IAM box was left unchecked. The user name goes to the
        // connection, not to the map.
        assertEquals(Map.of("gcp.authType", "PREGENERATED_OAUTH", "gcp.client_id", "id", "gcp.client_secret", "secret",
            "gcp.refresh_token", "token", "gcp.iam_auth", "false"), configuration.getAuthProperties());
        assertEquals("alice", configuration.getUserName());
        assertTrue(dataSource.isSavePassword());
    }

    @Test
    void comboOffersTheTypesOfModeCredentialsAndModel() {
        // With both capabilities on, every type except SESSION_CREDENTIALS is offered; without
        // access token support, ACCESS_TOKEN drops out as well.
        assertEquals(titles(DEFAULT, SERVICE_ACCOUNT, SSO_OVER_CLI, PREGENERATED_OAUTH, ACCESS_TOKEN),
            comboItems(new AuthModelGCPConfigurator(), model(true, true)));
        assertEquals(titles(DEFAULT, SERVICE_ACCOUNT, SSO_OVER_CLI, PREGENERATED_OAUTH),
            comboItems(new AuthModelGCPConfigurator(), model(false, true)));

        AuthModelGCPConfigurator staticCredentials = new AuthModelGCPConfigurator();
        // Static credentials narrow the combo to SERVICE_ACCOUNT and force Save password to be
        // checked and locked.
        staticCredentials.setStaticCredentials(true);
        assertEquals(titles(SERVICE_ACCOUNT), comboItems(staticCredentials, model(true, true)));
        assertTrue(button(form, "Save password").getSelection());
        assertFalse(button(form, "Save password").getEnabled());

        // In distributed mode, SESSION_CREDENTIALS comes first and is preselected, and
        // PREGENERATED_OAUTH is not offered.
        System.setProperty("renritor.distributed", "true");
        assertEquals(titles(SESSION_CREDENTIALS, DEFAULT, SERVICE_ACCOUNT, SSO_OVER_CLI, ACCESS_TOKEN),
            comboItems(new AuthModelGCPConfigurator(), model(true, true)));
        assertEquals(SESSION_CREDENTIALS.getTitle(), all(form, Combo.class).get(0).getText());
    }

    @Test
    void iamCheckboxDisablesAndReenablesPassword() {
        DBPDataSourceContainer dataSource = dataSource(model(false, true), Map.of());
        // Save password is on, so the password starts enabled. Checking IAM disables the field,
        // unchecking IAM restores it, and unchecking Save password disables it again.
        dataSource.setSavePassword(true);
        open(new AuthModelGCPConfigurator(), dataSource);
        Text password = text(form, "Password");
        assertTrue(password.getEnabled());
        click(button(form, AuthModelGCPMessages.model_iam_config_checkbox_IAM_label));
        assertFalse(password.getEnabled());
        click(button(form, AuthModelGCPMessages.model_iam_config_checkbox_IAM_label));
        assertTrue(password.getEnabled());
        click(button(form, "Save password"));
        assertFalse(password.getEnabled());
    }

    @Test
    void userNameHiddenWithoutDatabaseUserAndAuthTypeLockedWhenCloudProvided() {
        DBPDataSourceContainer dataSource = dataSource(model(false, false), Map.of());
        // A model without database user support hides the user field and the IAM auth type row.
        // Cloud-provided credentials lock the combo and show the base class's notice.
        dataSource.setCredentialsProvidedByCloud(true);
        open(new AuthModelGCPConfigurator(), dataSource);
        assertFalse(text(form, "Database user").getVisible());
        assertFalse(after(form, AuthModelGCPMessages.model_iam_auth_type).getVisible());
        assertFalse(all(form, Combo.class).get(0).getEnabled());
        assertTrue(all(form, Label.class).stream().anyMatch(l -> l.getVisible() && l.getText().contains("provided by the cloud")));
    }

    @Test
    void preferencesLinkOutsideConnectionOpensGcpPreferencePage() {
        shell.setLayout(new GridLayout(2, false));
        AuthModelGCPConfigurator configurator = new AuthModelGCPConfigurator();
        // A null auth model and no data source, as when the form is used outside a connection;
        // settings then come from a plain map through loadIAMAuthSettings.
        configurator.createControl(shell, null, () -> {});
        configurator.loadIAMAuthSettings(Map.of("gcp.authType", "SSO_OVER_CLI", "gcp.default_project", "proj-1"));
        assertEquals("proj-1", text(shell, "Project").getText());
        assertTrue(configurator.isSSOEnabled());

        Object[] page = new Object[1];
        // The check is queued before the click so that it can run while the dialog is open, even
        // if opening blocks. It finds the dialog through its shell's data, records the selected
        // page and closes the dialog.
        Display.getCurrent().asyncExec(() -> {
            for (Shell open : Display.getCurrent().getShells()) {
                if (open.getData() instanceof PropertyDialog dialog) {
                    page[0] = dialog.getSelectedPage();
                    dialog.close();
                }
            }
        });
        click(link(shell, "Preferences"));
        // Runs the queued check in case the click returned without dispatching it.
        flush();
        assertInstanceOf(PrefPageGCPConfigurator.class, page[0]);
    }

    @Test
    void helpLinksLaunchTheHelpOfTheirTopic() {
        ByteArrayOutputStream launched = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(launched, new SimpleFormatter());
        // The test expects launched help addresses to be logged on the ShellUtils logger; this
        // handler gathers that output in memory.
        Logger.getLogger(ShellUtils.class.getName()).addHandler(handler);
        shell.setLayout(new GridLayout(2, false));
        new AuthModelGCPConfigurator().createControl(shell, null, () -> {});
        click(link(shell, "Details"));
        click(link(shell, "Instructions"));
        Logger.getLogger(ShellUtils.class.getName()).removeHandler(handler);
        // StreamHandler buffers its output, so it is flushed before the bytes are read.
        handler.flush();
        assertTrue(launched.toString().contains("Launch http://localhost/help/GCP-Credentials"));
        assertTrue(launched.toString().contains("Launch http://localhost/help/GCP-SSO"));
    }

    @Test
    void everyMessageIsInTheBundle() throws IllegalAccessException {
        // A key that is absent from the bundle resolves to text starting with NLS missing message,
        // so every public message field is checked for that prefix.
        for (Field field : AuthModelGCPMessages.class.getFields()) {
            assertFalse(((String) field.get(null)).startsWith("NLS missing message"), field.getName());
        }
        // The CLI link text must contain {0} and later {1}, with at least one character between
        // them; e.g. "Set {0} in {1}" passes and "{1} {0}" fails.
        assertTrue(AuthModelGCPMessages.pref_gcp_config_cli_link.matches(".*\\{0}.+\\{1}.*"));
    }
}
