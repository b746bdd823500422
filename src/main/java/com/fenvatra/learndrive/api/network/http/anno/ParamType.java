/*
 * Separates plain string parameters from file parameters, with the integer codes 0 and 1 that
 * getIntType returns.
 */
package com.fenvatra.learndrive.api.network.http.anno;

public enum ParamType {
    STRING(0), FILE(1);
    private int intType;

    ParamType(int intType) {
        this.intType = intType;
    }

    public int getIntType() {
        return intType;
    }
}
