/*
 * Holds an error's code, message, failing method name and exception text as strings, each set
 * through its own setter.
 */
package com.mycompany.plugins.example;

public class Error {
    private String code;
    private String message;
    private String methodError;
    private String exception;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMethodError(String methodError) {
        this.methodError = methodError;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
