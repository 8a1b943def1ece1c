// Stand-in for the host's connection configuration: auth model, auth properties and credentials.
package org.jkiss.dbeaver.model.connection;

import java.util.Map;

import org.jkiss.dbeaver.model.access.DBAAuthModel;

/**
 * Keeps only these four values; the host's class also holds host, port, database and more.
 */
public class DBPConnectionConfiguration {
    private DBAAuthModel<?> authModel;
    private Map<String, String> authProperties;
    private String userName;
    private String userPassword;

    public DBAAuthModel<?> getAuthModel() {
        return authModel;
    }

    public void setAuthModel(DBAAuthModel<?> authModel) {
        this.authModel = authModel;
    }

    public Map<String, String> getAuthProperties() {
        return authProperties;
    }

    public void setAuthProperties(Map<String, String> authProperties) {
        this.authProperties = authProperties;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
