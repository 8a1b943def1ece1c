// Stand-in for the Eclipse workbench's property dialog, over JFace's preference dialog.
package org.eclipse.ui.internal.dialogs;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;

public class PropertyDialog extends PreferenceDialog {
    public PropertyDialog(Shell parentShell, PreferenceManager manager, ISelection selection) {
        super(parentShell, manager);
    }
}
