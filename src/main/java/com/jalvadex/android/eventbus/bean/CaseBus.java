/*
 * Event object carrying one Id string, set by its constructor.
 */
package com.jalvadex.android.eventbus.bean;

public class CaseBus {
    public String Id;

    public CaseBus(String id){
        Id = id;
    }
}
