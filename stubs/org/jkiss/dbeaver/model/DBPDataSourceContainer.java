// Stand-in for the host's data source: its driver, connection configuration and two flags.
package org.jkiss.dbeaver.model;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;

/**
 * In the host this type is an interface; this stub is a plain class built only from a driver and a
 * connection configuration.
 */
public class DBPDataSourceContainer {
    private final DBPDriver driver;
    private final DBPConnectionConfiguration connectionConfiguration;
    private boolean savePassword;
    private boolean credentialsProvidedByCloud;

    public DBPDataSourceContainer(DBPDriver driver, DBPConnectionConfiguration connectionConfiguration) {
        this.driver = driver;
        this.connectionConfiguration = connectionConfiguration;
    }

    public DBPDriver getDriver() {
        return driver;
    }

    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public boolean isCredentialsProvidedByCloud() {
        return credentialsProvidedByCloud;
    }

    public void setCredentialsProvidedByCloud(boolean credentialsProvidedByCloud) {
        this.credentialsProvidedByCloud = credentialsProvidedByCloud;
    }
}
