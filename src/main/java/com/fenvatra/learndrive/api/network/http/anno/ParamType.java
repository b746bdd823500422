package com.fenvatra.learndrive.api.network.http.anno;

public enum ParamType {
    STRING(0), FILE(1);
    private int intMethod = 0;

    ParamType(int intMethod) {
        this.intMethod = intMethod;
    }

    public int getIntMethod() {
        return intMethod;
    }
}
