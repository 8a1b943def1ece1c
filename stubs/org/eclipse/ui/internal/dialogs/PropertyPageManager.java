// Stand-in for the Eclipse workbench's property page manager, over JFace.
package org.eclipse.ui.internal.dialogs;

import org.eclipse.jface.preference.PreferenceManager;

public class PropertyPageManager extends PreferenceManager {
}
