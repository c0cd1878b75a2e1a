/*
 * Declares a public class with no members in the plugin package.
 */
package com.mycompany.plugins.example;

public class Example {
}
