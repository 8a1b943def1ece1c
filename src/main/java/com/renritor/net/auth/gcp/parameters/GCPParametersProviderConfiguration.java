/*
 * Mutable holder of the credentials and active project used by the GCP secret parameters provider;
 * it counts as valid once any credentials object is set, whatever that object holds, while the
 * project may stay null, either never set or cleared by removeProject.
 */
package com.renritor.net.auth.gcp.parameters;

import com.renritor.net.auth.gcp.AuthModelGCPCredentials;

/**
 * Configuration of the GCP secret parameters provider: its credentials and active project.
 */
public class GCPParametersProviderConfiguration {
    private AuthModelGCPCredentials credentials;
    private String project;

    public AuthModelGCPCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(AuthModelGCPCredentials credentials) {
        this.credentials = credentials;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void removeProject() {
        project = null;
    }

    public boolean valid() {
        return credentials != null;
    }
}
