/*
 * Lists the request kinds a Command4Http method may use, each paired with a fixed integer code
 * from 0 to 3 that getIntMethod returns.
 */
package com.fenvatra.learndrive.api.network.http.anno;

public enum HttpMethod {
    GET(0), POST(1), POST_FILE(2), POST_IMG(3);
    private int intMethod;

    HttpMethod(int intMethod) {
        this.intMethod = intMethod;
    }

    public int getIntMethod() {
        return intMethod;
    }
}
