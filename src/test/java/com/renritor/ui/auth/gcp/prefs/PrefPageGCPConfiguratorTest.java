/*
 * Checks the GCP preference page end to end: the gcloud path field shows a default hint, OK writes
 * the entered path to the file named by renritor.gcp.preferences, and Restore Defaults empties the
 * field.
 */
package com.renritor.ui.auth.gcp.prefs;

import static org.junit.jupiter.api.Assertions.*;

import com.renritor.ui.auth.gcp.Widgets;

import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class PrefPageGCPConfiguratorTest {
    @Test
    void okStoresAndSavesThePathAndDefaultsClearIt() throws IOException {
        Shell shell = new Shell(Display.getDefault());
        PrefPageGCPConfigurator page = new PrefPageGCPConfigurator();
        page.createControl(shell);
        Text path = Widgets.all(shell, Text.class).get(0);
        assertTrue(path.getMessage().endsWith("/google-cloud-sdk/bin/gcloud"));
        path.setText("/opt/gcloud/bin/gcloud");
        assertTrue(page.performOk());

        // A separate store reads the file back, proving that performOk reached the disk and did
        // not only change memory; the test needs that system property to be set.
        PreferenceStore saved = new PreferenceStore(System.getProperty("renritor.gcp.preferences"));
        saved.load();
        assertEquals("/opt/gcloud/bin/gcloud", saved.getString("gcp.cli.executable"));

        page.performDefaults();
        assertEquals("", path.getText());
        shell.dispose();
    }
}
