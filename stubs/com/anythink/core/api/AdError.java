/*
 * Stand-in for the TopOn ad SDK (com.anythink), written for this project from its callers in TopOn.java.
 * Not the vendor's code: a plain local ad that answers through the listeners on the main thread.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * The error every stand-in load gives for an empty placement id.
     */
    public static AdError noPlacement() {
        return new AdError("4001", "placement id is empty");
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
