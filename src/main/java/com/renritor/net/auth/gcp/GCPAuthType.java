package com.renritor.net.auth.gcp;

/**
 * How the GCP credentials are obtained. The title is what the auth type combo shows.
 */
public enum GCPAuthType {
    DEFAULT("Application default credentials"),
    SERVICE_ACCOUNT("Service account"),
    SESSION_CREDENTIALS("Session credentials"),
    SSO_OVER_CLI("SSO over gcloud CLI"),
    PREGENERATED_OAUTH("Pre-generated OAuth token"),
    ACCESS_TOKEN("Access token");

    private final String title;

    GCPAuthType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
