package com.cytavel.platform.scan.kernal.bean;

/**
 * A code read from a scanned link: the parameter name it came under (its type), its value, and
 * the router path registered for that type when the dispatcher routes it.
 */
public class ScanBean {

    private final String type;
    private final String code;
    private String path = "";

    public ScanBean(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public ScanBean withPath(String path) {
        this.path = path;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String scanType() {
        return type;
    }

    public String scanCode() {
        return code;
    }

    public String routePath() {
        return path;
    }

    @Override
    public String toString() {
        return "ScanBean{type='" + type + "', code='" + code + "', path='" + path + "'}";
    }
}
