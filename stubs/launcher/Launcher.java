// Stand-in for the host: opens the plug-in's screens as the database tool would.
// Usage: Launcher connection|secret|prefs [seed.properties]; the seed holds gcp.* auth properties.
package launcher;

import com.renritor.net.auth.gcp.AuthModelGCPAbstract;
import com.renritor.net.auth.gcp.AuthModelGCPCredentials;
import com.renritor.net.auth.gcp.parameters.GCPParametersProviderConfiguration;
import com.renritor.ui.auth.gcp.AuthModelGCPConfigurator;
import com.renritor.ui.auth.gcp.GcpSecretParametersProviderConfigurator;
import com.renritor.ui.auth.gcp.prefs.PrefPageGCPConfigurator;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;

public class Launcher {
    public static void main(String[] args) throws IOException {
        Properties seed = new Properties();
        if (args.length > 1) {
            try (Reader reader = new FileReader(args[1])) {
                seed.load(reader);
            }
        }
        Map<String, String> authProperties = new TreeMap<>();
        seed.stringPropertyNames().forEach(name -> authProperties.put(name, seed.getProperty(name)));

        Display display = new Display();
        String screen = args.length > 0 ? args[0] : "connection";
        if (screen.equals("prefs")) {
            PreferenceManager manager = new PreferenceManager();
            manager.addToRoot(new PreferenceNode(PrefPageGCPConfigurator.PAGE_ID, new PrefPageGCPConfigurator()));
            new PreferenceDialog(null, manager).open();
            display.dispose();
            return;
        }
        Shell shell = new Shell(display);
        Runnable onOk;
        if (screen.equals("secret")) {
            shell.setLayout(new GridLayout(2, false));
            GCPParametersProviderConfiguration configuration = new GCPParametersProviderConfiguration();
            if (!authProperties.isEmpty()) {
                AuthModelGCPCredentials credentials = new AuthModelGCPCredentials();
                AuthModelGCPAbstract.loadCredentialsFromMap(credentials, authProperties);
                configuration.setCredentials(credentials);
                configuration.setProject(authProperties.get("gcp.default_project"));
            }
            GcpSecretParametersProviderConfigurator configurator = new GcpSecretParametersProviderConfigurator();
            configurator.createControl(shell, configuration, () -> {});
            configurator.loadSettings(configuration);
            onOk = () -> {
                configurator.saveSettings(configuration);
                Map<String, String> credentials = new TreeMap<>();
                AuthModelGCPAbstract.saveCredentialsToMap(configuration.getCredentials(), credentials);
                System.out.println("credentials: " + credentials);
                System.out.println("project: " + configuration.getProject());
                System.out.println("complete: " + configurator.isComplete());
            };
        } else {
            shell.setLayout(new GridLayout(4, false));
            // The host's GCP database plug-in hands in its auth model.
            AuthModelGCPAbstract authModel = new AuthModelGCPAbstract() {
                @Override
                public boolean supportsAccessTokenAuthentication() {
                    return true;
                }

                @Override
                public boolean supportsDatabaseUser() {
                    return true;
                }
            };
            DBPConnectionConfiguration connection = new DBPConnectionConfiguration();
            connection.setAuthModel(authModel);
            connection.setAuthProperties(authProperties);
            DBPDataSourceContainer dataSource = new DBPDataSourceContainer(
                new DBPDriver(Map.of("supportsAutomaticIAM", true)), connection);
            AuthModelGCPConfigurator configurator = new AuthModelGCPConfigurator();
            configurator.createControl(shell, authModel, () -> {});
            configurator.loadSettings(dataSource);
            onOk = () -> {
                configurator.saveSettings(dataSource);
                System.out.println("auth properties: " + connection.getAuthProperties());
                System.out.println("user: " + connection.getUserName());
                System.out.println("save password: " + dataSource.isSavePassword());
                System.out.println("complete: " + configurator.isComplete());
            };
        }
        Button okButton = new Button(shell, SWT.PUSH);
        okButton.setText("OK");
        okButton.addListener(SWT.Selection, e -> {
            onOk.run();
            shell.close();
        });
        shell.setText("GCP authentication");
        shell.pack();
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
