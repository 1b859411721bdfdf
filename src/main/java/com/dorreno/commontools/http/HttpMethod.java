/*
 * The two request methods: GET sends params in the query, POST as a form body.
 */
package com.dorreno.commontools.http;

public enum HttpMethod {
    GET, POST
}
