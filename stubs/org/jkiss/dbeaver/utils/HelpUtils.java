// Stand-in for the host's help: topics live under a base address set by renritor.help.url.
package org.jkiss.dbeaver.utils;

public class HelpUtils {
    public static String getHelpExternalReference(String topic) {
        return System.getProperty("renritor.help.url", "http://localhost/help/") + topic;
    }
}
