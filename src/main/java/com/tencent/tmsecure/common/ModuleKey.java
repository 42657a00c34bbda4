package com.tencent.tmsecure.common;

import pelmelix.common.ServiceClient;

/**
 * A client of a TMSService module known by the key of the connection that bound it.
 */
public class ModuleKey extends ServiceClient {
    private final String key;

    public ModuleKey(String key) {
        super(key);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
