// Stand-in for the host's workbench: its mode and policies are system properties.
package org.jkiss.dbeaver.runtime;

public class DBWorkbench {
    public static boolean isDistributed() {
        return Boolean.getBoolean("renritor.distributed");
    }

    public static boolean isPolicyEnabled(String policy) {
        return Boolean.getBoolean("renritor.policy." + policy);
    }
}
