/*
 * Holds the result of a permission check as final fields: the reporting method, a granted flag and
 * a code string. In ExamplePluginTest's answers, state false goes with code "2" and true with "3".
 */
package com.mycompany.plugins.example;

public class VerifyPermissions {
    private final String method;
    private final boolean state;
    private final String code;

    public VerifyPermissions(String method, boolean state, String code) {
        this.method = method;
        this.state = state;
        this.code = code;
    }

    public String getMethod() {
        return method;
    }

    public boolean isState() {
        return state;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "VerifyPermissions{method=" + method + ", state=" + state + ", code=" + code + "}";
    }
}
