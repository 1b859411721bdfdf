/*
 * Declares an empty class with no fields or methods.
 */
package com.dorreno.commontools.config;

@SuppressWarnings("unused")
public class Placeholder {
}
