// Stand-in for the host's native database auth model: user name and password both apply.
package org.jkiss.dbeaver.model.impl.auth;

import org.jkiss.dbeaver.model.access.DBAAuthModel;

public abstract class AuthModelDatabaseNative<CREDENTIALS> implements DBAAuthModel<CREDENTIALS> {
    public boolean isUserNameApplicable() {
        return true;
    }

    public boolean isUserPasswordApplicable() {
        return true;
    }
}
