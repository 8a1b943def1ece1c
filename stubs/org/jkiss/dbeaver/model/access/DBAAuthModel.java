// Stand-in for the host's auth model type: the models themselves come from the host's plug-ins.
package org.jkiss.dbeaver.model.access;

public interface DBAAuthModel<CREDENTIALS> {
}
