/*
 * Holds the localized strings for the GCP authentication screens as public static fields. Eclipse
 * NLS fills them when the class loads, matching each bundle key to the field of the same name.
 */
package com.renritor.ui.auth.gcp;

import org.eclipse.osgi.util.NLS;

public class AuthModelGCPMessages extends NLS {
    /**
     * Base name of the properties bundle, resolved on the classpath together with its locale
     * variants.
     */
    static final String BUNDLE_NAME = "com.renritor.ui.auth.gcp.AuthModelGCPMessages"; //$NON-NLS-1$

    public static String model_iam_database_username;
    public static String model_iam_database_username_tip;
    public static String model_iam_region;
    public static String model_iam_region_help;
    public static String model_iam_auth_type;
    public static String model_iam_auth_type_tip;
    public static String model_iam_access_token;
    public static String model_iam_use_cross_account;
    public static String model_iam_use_cross_account_tip;
    public static String model_iam_use_secrets;
    public static String model_iam_use_secrets_tip;
    public static String model_iam_config_control_label_configuration;
    public static String model_iam_config_file_open_title_config;
    public static String model_iam_config_checkbox_IAM_label;
    public static String model_iam_config_checkbox_IAM_tip;
    public static String pref_gcp_config_cli_group;
    public static String pref_gcp_config_cli_executable_label;
    public static String pref_gcp_config_cli_executable_title;
    public static String pref_gcp_config_cli_tip;
    public static String pref_gcp_config_cli_link;
    public static String pref_gsp_secret_provider_config_project_label;
    public static String pref_gsp_secret_provider_config_project_message;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, AuthModelGCPMessages.class);
    }

    /**
     * Private constructor, so the class is used only through its static fields.
     */
    private AuthModelGCPMessages() {}
}
