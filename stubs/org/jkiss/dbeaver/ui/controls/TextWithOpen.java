// Stand-in for the host's text field with a browse button.
package org.jkiss.dbeaver.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class TextWithOpen extends Composite {
    private final Text text;

    protected TextWithOpen(Composite parent, int textStyle) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);
        text = new Text(this, textStyle);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // A plain push button labelled "..." opens the browser here; the host's field uses a
        // toolbar item with a folder icon instead.
        Button openButton = new Button(this, SWT.PUSH);
        openButton.setText("..."); //$NON-NLS-1$
        openButton.addListener(SWT.Selection, e -> openBrowser());
    }

    protected abstract void openBrowser();

    public Text getTextControl() {
        return text;
    }

    public Composite getPanel() {
        return this;
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String value) {
        text.setText(value);
    }
}
