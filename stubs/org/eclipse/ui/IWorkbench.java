// Stand-in for the host's Eclipse workbench, which is not rebuilt.
package org.eclipse.ui;

public interface IWorkbench {
}
