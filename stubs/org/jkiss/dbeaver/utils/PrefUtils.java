// Stand-in for the host's preference helpers: writes a store to its file.
package org.jkiss.dbeaver.utils;

import java.io.IOException;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.preferences.DBPPreferenceStore;

public class PrefUtils {
    private static final Log log = Log.getLog(PrefUtils.class);

    public static void savePreferenceStore(DBPPreferenceStore store) {
        try {
            store.save();
        } catch (IOException e) {
            log.error("Cannot save preferences", e);
        }
    }
}
