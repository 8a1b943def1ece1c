// Stand-in for the host's shell helpers: SWT's Program opens the address.
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.program.Program;
import org.jkiss.dbeaver.Log;

public class ShellUtils {
    private static final Log log = Log.getLog(ShellUtils.class);

    public static void launchProgram(String address) {
        log.info("Launch " + address);
        Program.launch(address);
    }
}
