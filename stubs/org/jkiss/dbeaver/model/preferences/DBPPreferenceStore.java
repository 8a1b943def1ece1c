// Stand-in for the host's preference store: JFace's PreferenceStore keeps the values in a file.
package org.jkiss.dbeaver.model.preferences;

import org.eclipse.jface.preference.PreferenceStore;

public class DBPPreferenceStore extends PreferenceStore {
    public DBPPreferenceStore(String fileName) {
        super(fileName);
    }
}
