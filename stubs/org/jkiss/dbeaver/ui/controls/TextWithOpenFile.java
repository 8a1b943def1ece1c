// Stand-in for the host's file field: the button opens a file dialog and puts the chosen path in.
package org.jkiss.dbeaver.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class TextWithOpenFile extends TextWithOpen {
    private final String title;
    private final String[] filterExtensions;
    private final boolean openExisting;

    public TextWithOpenFile(Composite parent, String title, String[] filterExtensions) {
        this(parent, title, filterExtensions, true, false);
    }

    public TextWithOpenFile(Composite parent, String title, String[] filterExtensions, boolean openExisting, boolean secured) {
        super(parent, SWT.BORDER | (secured ? SWT.PASSWORD : SWT.NONE));
        this.title = title;
        this.filterExtensions = filterExtensions;
        this.openExisting = openExisting;
    }

    @Override
    protected void openBrowser() {
        // The dialog starts in its default folder every time, while the host's file field reopens
        // in the folder last used.
        FileDialog dialog = new FileDialog(getShell(), openExisting ? SWT.OPEN : SWT.SAVE);
        dialog.setText(title);
        dialog.setFilterExtensions(filterExtensions);
        String file = dialog.open();
        if (file != null) {
            fileSelected(file);
        }
    }

    protected void fileSelected(String file) {
        setText(file);
    }
}
