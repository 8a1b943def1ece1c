// Stand-in for the host's configuration selector: the chosen file's content goes in the field.
package org.jkiss.dbeaver.ui.controls;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.jkiss.dbeaver.Log;

public class ConfigurationFileSelector extends TextWithOpenFile {
    private static final Log log = Log.getLog(ConfigurationFileSelector.class);

    public ConfigurationFileSelector(Composite parent, String title, String[] filterExtensions, boolean secured) {
        super(parent, title, filterExtensions, true, secured);
    }

    @Override
    protected void fileSelected(String file) {
        try {
            setText(Files.readString(Path.of(file)));
        } catch (IOException e) {
            log.error("Cannot read " + file, e);
        }
    }
}
