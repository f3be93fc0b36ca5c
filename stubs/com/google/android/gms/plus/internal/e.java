// Stand-in for the Plus SDK's session values: what a Plus client is built with.
package com.google.android.gms.plus.internal;

/**
 * Holds the eight values as given; the arrays are stored without copying.
 */
public class e {
    public final String accountName;
    public final String[] scopes;
    public final String[] actions;
    public final String[] requiredFeatures;
    public final String packageName;
    public final String applicationPackage;
    public final String clientId;
    public final PlusCommonExtras extras;

    public e(String accountName, String[] scopes, String[] actions, String[] requiredFeatures,
            String packageName, String applicationPackage, String clientId, PlusCommonExtras extras) {
        this.accountName = accountName;
        this.scopes = scopes;
        this.actions = actions;
        this.requiredFeatures = requiredFeatures;
        this.packageName = packageName;
        this.applicationPackage = applicationPackage;
        this.clientId = clientId;
        this.extras = extras;
    }
}
