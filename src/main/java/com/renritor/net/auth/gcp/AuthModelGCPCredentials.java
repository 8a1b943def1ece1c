package com.renritor.net.auth.gcp;

/**
 * GCP credentials: what the gcp.* auth properties carry. In distributed mode the service account
 * configuration itself is kept instead of its path.
 */
public class AuthModelGCPCredentials {
    GCPAuthType authType;
    String serviceAccountConfigPath;
    String serviceAccountConfig;
    String clientId;
    String clientSecret;
    String refreshToken;
    String accessToken;
}
