/*
 * Gson fills status from the JSON key of the same name.
 */
package com.elrenia.gujaratiarogya.model;

/** One ad placement's status, as the ad-config server sends it. */
public class Ad_status {
    private String status;

    public String getStatus() {
        return status;
    }
}
