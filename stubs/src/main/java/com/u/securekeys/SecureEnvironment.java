// Stand-in for SecureEnvironment (not served here). It holds no values of its own: getString(key)
// returns the Java system property "securekeys.<key>" (e.g. securekeys.api_splash), or "" if unset.
package com.u.securekeys;

public final class SecureEnvironment {
    private SecureEnvironment() {
    }

    public static String getString(String key) {
        return System.getProperty("securekeys." + key, "");
    }
}
