/*
 * Shows a preference page for the path to the gcloud CLI executable, stored under the
 * "gcp.cli.executable" key. createPreferenceContent builds the path field, fills it from the
 * stored value and gives it an OS-specific hint path. It also adds a tip label and a link that
 * opens external help. performDefaults only clears the field, and performOk writes the field's
 * text to the preference store and saves the store.
 */
package com.renritor.ui.auth.gcp.prefs;

import com.renritor.net.auth.gcp.AuthModelGCPPreferences;
import com.renritor.ui.auth.gcp.AuthModelGCPMessages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;
import org.jkiss.dbeaver.ui.ShellUtils;
import org.jkiss.dbeaver.ui.UIUtils;
import org.jkiss.dbeaver.ui.controls.TextWithOpen;
import org.jkiss.dbeaver.ui.controls.TextWithOpenFile;
import org.jkiss.dbeaver.ui.preferences.AbstractPrefPage;
import org.jkiss.dbeaver.utils.HelpUtils;
import org.jkiss.dbeaver.utils.PrefUtils;
import org.jkiss.dbeaver.utils.RuntimeUtils;

public class PrefPageGCPConfigurator extends AbstractPrefPage implements IWorkbenchPreferencePage {

	public static final String PAGE_ID = "com.renritor.preferences.gcp";

	private TextWithOpen gcpCliExecutablePath;

	public PrefPageGCPConfigurator() {
		setTitle("GCP preferences");
	}

	@Override
	public void init(IWorkbench workbench) {

	}

	@Override
	protected Control createPreferenceContent(Composite parent) {
		Composite cliGroup = UIUtils.createTitledComposite(parent, AuthModelGCPMessages.pref_gcp_config_cli_group, 2, GridData.FILL_HORIZONTAL);

		UIUtils.createControlLabel(cliGroup, AuthModelGCPMessages.pref_gcp_config_cli_executable_label);
		// The "*" filter lets the file dialog pick any file, since the executable's name differs
		// by OS.
		gcpCliExecutablePath = new TextWithOpenFile(cliGroup, AuthModelGCPMessages.pref_gcp_config_cli_executable_title, new String[]{"*"}, true,false);
		gcpCliExecutablePath.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		// This is only a placeholder hint shown while the field is empty, and it is never written
		// to the store.
		gcpCliExecutablePath.getTextControl().setMessage(RuntimeUtils.isWindows() ? System.getProperty("user.home") + "\\AppData\\Local\\Google\\Cloud SDK\\google-cloud-sdk\\bin\\gcloud.cmd"
				: System.getProperty("user.home") + "/google-cloud-sdk/bin/gcloud");
		gcpCliExecutablePath.setText(AuthModelGCPPreferences.getPreferences().getString("gcp.cli.executable"));

		UIUtils.createInfoLabel(cliGroup, AuthModelGCPMessages.pref_gcp_config_cli_tip, GridData.FILL_HORIZONTAL, 2);
		Link ssoDocsLink = new Link(cliGroup, SWT.NONE);
		// NLS.bind substitutes the anchor tags for the message's {0} and {1} placeholders, which
		// turns the enclosed text into the clickable part of the link.
		ssoDocsLink.setText(NLS.bind(AuthModelGCPMessages.pref_gcp_config_cli_link, "<a>", "</a>"));
		// Selecting the link opens the external help reference registered as "GCP-SSO".
		ssoDocsLink.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> ShellUtils.launchProgram(
				HelpUtils.getHelpExternalReference("GCP-SSO"))));

		return cliGroup;
	}

	@Override
	protected void performDefaults() {
		// The stored value changes only when performOk runs.
		gcpCliExecutablePath.setText("");
		super.performDefaults();
	}

	@Override
	public boolean performOk() {
		DBPPreferenceStore store = AuthModelGCPPreferences.getPreferences();
		// Whatever the field holds, including an empty string after defaults, replaces the stored
		// path.
		store.setValue("gcp.cli.executable", gcpCliExecutablePath.getText());
		// The store is saved at once, so the path survives a restart without waiting for a later
		// save.
		PrefUtils.savePreferenceStore(store);
		return true;
	}
}
