// Stand-in for the host's UI helpers: builds plain SWT widgets.
package org.jkiss.dbeaver.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UIUtils {
    public static Label createControlLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
        return label;
    }

    public static Composite createComposite(Composite parent, int columns) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(columns, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        return composite;
    }

    public static Composite createTitledComposite(Composite parent, String title, int columns, int gridDataStyle) {
        Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        group.setLayout(new GridLayout(columns, false));
        group.setLayoutData(new GridData(gridDataStyle));
        return group;
    }

    public static Text createLabelText(Composite parent, String label, String value) {
        createControlLabel(parent, label);
        Text text = new Text(parent, SWT.BORDER);
        text.setText(value);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }

    public static Button createCheckbox(Composite parent, String label, String tooltip, boolean checked, int horizontalSpan) {
        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.setToolTipText(tooltip);
        button.setSelection(checked);
        GridData gd = new GridData();
        gd.horizontalSpan = horizontalSpan;
        button.setLayoutData(gd);
        return button;
    }

    public static Label createInfoLabel(Composite parent, String text, int gridDataStyle, int horizontalSpan) {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        GridData gd = new GridData(gridDataStyle);
        gd.horizontalSpan = horizontalSpan;
        label.setLayoutData(gd);
        return label;
    }

    /**
     * A hidden control is also excluded from its GridLayout, so it leaves no gap.
     */
    public static void setControlVisible(Control control, boolean visible) {
        if (control.getLayoutData() instanceof GridData gd) {
            gd.exclude = !visible;
        }
        control.setVisible(visible);
    }

    public static int getFontHeight(Control control) {
        GC gc = new GC(control);
        try {
            return gc.getFontMetrics().getHeight();
        } finally {
            gc.dispose();
        }
    }

    /**
     * Gives the display's focused shell, which is null when no shell of this display is active.
     * Called off the UI thread, it throws, because Display.getCurrent() is then null. The host's
     * helper asks the workbench for its active window's shell instead.
     */
    public static Shell getActiveWorkbenchShell() {
        return Display.getCurrent().getActiveShell();
    }

    /**
     * Works only on the UI thread: elsewhere Display.getCurrent() is null and this throws, while
     * the host's helper posts the runnable to the display from any thread.
     */
    public static void asyncExec(Runnable runnable) {
        Display.getCurrent().asyncExec(runnable);
    }

    /**
     * Fits the shell's height to its content; the width only grows.
     */
    public static void resizeShell(Shell shell) {
        Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        shell.setSize(Math.max(size.x, shell.getSize().x), size.y);
    }
}
