// Stand-in for the Facebook SDK's HttpMethod: the method of a Graph request.
package com.facebook;

/** Graph request methods. */
public enum HttpMethod {
    GET, POST, DELETE
}
