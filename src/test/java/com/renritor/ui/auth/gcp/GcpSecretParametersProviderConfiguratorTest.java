/*
 * Round-trips secret provider settings through their configurator. Credentials are built from
 * gcp.* properties, shown in a two-column shell, edited, saved back into the same configuration
 * object, and read out again with saveCredentialsToMap. The test also checks that saving under a
 * new auth type keeps only that type's keys and that an empty project field clears the project.
 */
package com.renritor.ui.auth.gcp;

import static com.renritor.ui.auth.gcp.Widgets.*;
import static org.junit.jupiter.api.Assertions.*;

import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;
import com.renritor.net.auth.gcp.GCPAuthType;
import com.renritor.net.auth.gcp.parameters.GCPParametersProviderConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class GcpSecretParametersProviderConfiguratorTest {
    /**
     * A fresh map on each call keeps keys from an earlier save out of the comparison; because
     * saveCredentialsToMap skips empty fields, the map holds only the fields that were set.
     */
    private static Map<String, String> saved(GCPParametersProviderConfiguration configuration) {
        Map<String, String> map = new HashMap<>();
        AuthModelGCPAbstract.saveCredentialsToMap(configuration.getCredentials(), map);
        return map;
    }

    @Test
    void loadsEditsAndSavesCredentialsAndProject() {
        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new GridLayout(2, false));
        AuthModelGCPCredentials credentials = new AuthModelGCPCredentials();
        AuthModelGCPAbstract.loadCredentialsFromMap(credentials,
            Map.of("gcp.authType", "SERVICE_ACCOUNT", "gcp.sa_config_path", "/keys/a.json"));
        GCPParametersProviderConfiguration configuration = new GCPParametersProviderConfiguration();
        configuration.setCredentials(credentials);
        configuration.setProject("proj-1");

        GcpSecretParametersProviderConfigurator configurator = new GcpSecretParametersProviderConfigurator();
        configurator.createControl(shell, configuration, () -> {});
        configurator.loadSettings(configuration);
        assertEquals("/keys/a.json", text(shell, "Service account key").getText());
        assertEquals("proj-1", text(shell, "Project").getText());
        // A service account type with a key path is enough to make the form complete.
        assertTrue(configurator.isComplete());

        text(shell, "Service account key").setText("/keys/b.json");
        configurator.saveSettings(configuration);
        assertEquals(Map.of("gcp.authType", "SERVICE_ACCOUNT", "gcp.sa_config_path", "/keys/b.json"), saved(configuration));
        assertEquals("proj-1", configuration.getProject());

        // Another type drops what the former one held, and an empty project is removed.
        select(all(shell, Combo.class).get(0), GCPAuthType.SSO_OVER_CLI.getTitle());
        text(shell, "Project").setText("");
        configurator.saveSettings(configuration);
        // Only gcp.authType is left, because the key path is not carried over to SSO_OVER_CLI.
        assertEquals(Map.of("gcp.authType", "SSO_OVER_CLI"), saved(configuration));
        assertNull(configuration.getProject());
        flush();
        shell.dispose();
    }
}
