package com.renritor.net.auth.gcp;

import java.util.Map;

import org.jkiss.dbeaver.model.impl.auth.AuthModelDatabaseNative;
import org.jkiss.utils.CommonUtils;

/**
 * Base of the GCP auth models. The concrete models say whether they take an access token and a
 * database user.
 */
public abstract class AuthModelGCPAbstract extends AuthModelDatabaseNative<AuthModelGCPCredentials> {

    public abstract boolean supportsAccessTokenAuthentication();

    public abstract boolean supportsDatabaseUser();

    /**
     * Writes the credentials as gcp.* auth properties. Empty fields write no key.
     */
    public static void saveCredentialsToMap(AuthModelGCPCredentials credentials, Map<String, String> map) {
        if (credentials.authType != null) {
            map.put("gcp.authType", credentials.authType.name());
        }
        putNotEmpty(map, "gcp.sa_config_path", credentials.serviceAccountConfigPath);
        putNotEmpty(map, "gcp.sa_config", credentials.serviceAccountConfig);
        putNotEmpty(map, "gcp.client_id", credentials.clientId);
        putNotEmpty(map, "gcp.client_secret", credentials.clientSecret);
        putNotEmpty(map, "gcp.refresh_token", credentials.refreshToken);
        putNotEmpty(map, "gcp.access_token", credentials.accessToken);
    }

    /**
     * Reads the credentials from gcp.* auth properties. An absent key leaves its field empty.
     */
    public static void loadCredentialsFromMap(AuthModelGCPCredentials credentials, Map<String, String> map) {
        credentials.authType = CommonUtils.valueOf(GCPAuthType.class, map.get("gcp.authType"), null);
        credentials.serviceAccountConfigPath = map.get("gcp.sa_config_path");
        credentials.serviceAccountConfig = map.get("gcp.sa_config");
        credentials.clientId = map.get("gcp.client_id");
        credentials.clientSecret = map.get("gcp.client_secret");
        credentials.refreshToken = map.get("gcp.refresh_token");
        credentials.accessToken = map.get("gcp.access_token");
    }

    private static void putNotEmpty(Map<String, String> map, String key, String value) {
        if (CommonUtils.isNotEmpty(value)) {
            map.put(key, value);
        }
    }
}
