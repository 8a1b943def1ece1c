// Stand-in for the host's database driver: only its declared parameters.
package org.jkiss.dbeaver.model.connection;

import java.util.Map;

public class DBPDriver {
    private final Map<String, Object> parameters;

    public DBPDriver(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public Object getDriverParameter(String name) {
        return parameters.get(name);
    }
}
