/*
 * Test helpers that find controls by label, button or link text through a depth-first walk of the
 * widget tree, and that imitate user actions by sending Selection events, since setting a value
 * from code fires no listener in SWT.
 */
package com.renritor.ui.auth.gcp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

/**
 * Finds the widgets of a form by what the user reads and drives them as the user would.
 */
public final class Widgets {
    /**
     * Depth-first in child order: a match is added before its own children, so index 0 is the
     * first matching control in the tree.
     */
    public static <T extends Control> List<T> all(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite composite) {
                found.addAll(all(composite, type));
            }
        }
        return found;
    }

    /**
     * The control right after the label with this text.
     */
    public static Control after(Composite parent, String labelText) {
        // Uses the first label with exactly this text and returns its next sibling. It throws if
        // no label matches, and also throws an IndexOutOfBoundsException if the label is its
        // parent's last child.
        Label label = all(parent, Label.class).stream().filter(l -> l.getText().equals(labelText)).findFirst().orElseThrow();
        List<Control> siblings = List.of(label.getParent().getChildren());
        return siblings.get(siblings.indexOf(label) + 1);
    }

    /**
     * The text field of the row with this label, also inside a field with a button.
     */
    public static Text text(Composite parent, String labelText) {
        Control control = after(parent, labelText);
        // When the row holds a composite, such as a field with a button, this returns the first
        // Text inside it; any other non-Text control fails the cast.
        return control instanceof Text text ? text : all((Composite) control, Text.class).get(0);
    }

    public static Button button(Composite parent, String text) {
        return all(parent, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    public static Link link(Composite parent, String text) {
        // Links match on a substring, because a link's text carries markup around its visible
        // words; buttons must match exactly.
        return all(parent, Link.class).stream().filter(l -> l.getText().contains(text)).findFirst().orElseThrow();
    }

    public static void select(Combo combo, String item) {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, new Event());
    }

    public static void click(Control control) {
        // Check buttons are toggled first, as a real click would do, so listeners read the new
        // state; other controls only receive the event.
        if (control instanceof Button button && (button.getStyle() & SWT.CHECK) != 0) {
            button.setSelection(!button.getSelection());
        }
        control.notifyListeners(SWT.Selection, new Event());
    }

    public static void flush() {
        // readAndDispatch returns false once nothing is pending, so this loop empties the queue
        // without ever sleeping.
        while (Display.getCurrent().readAndDispatch()) {
            // run what the form deferred
        }
    }
}
