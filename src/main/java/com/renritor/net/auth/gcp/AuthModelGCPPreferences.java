/*
 * Lazily creates a single preference store on the first call, backed by the file named in the
 * renritor.gcp.preferences system property or, when that is unset, .renritor-gcp.prefs in the
 * user's home folder. The file is loaded only if it already exists, and a load failure is logged
 * while the store stays in use.
 */
package com.renritor.net.auth.gcp;

import java.io.File;
import java.io.IOException;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;

/**
 * The plug-in's preference store. Its file is set by the renritor.gcp.preferences property.
 */
public class AuthModelGCPPreferences {
    private static final Log log = Log.getLog(AuthModelGCPPreferences.class);

    private static DBPPreferenceStore preferences;

    /**
     * Synchronized so that concurrent first calls create only one store; the property is read on
     * the first call only, so later changes to it have no effect.
     */
    public static synchronized DBPPreferenceStore getPreferences() {
        if (preferences == null) {
            String fileName = System.getProperty("renritor.gcp.preferences",
                System.getProperty("user.home") + File.separator + ".renritor-gcp.prefs");
            preferences = new DBPPreferenceStore(fileName);
            if (new File(fileName).exists()) {
                try {
                    preferences.load();
                } catch (IOException e) {
                    log.error("Cannot load GCP preferences", e);
                }
            }
        }
        return preferences;
    }
}
