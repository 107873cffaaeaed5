/*
 * Event object with a single Id string, set when constructed.
 */
package com.jalvadex.android.eventbus.bean;

public class VideoBus {
    public String  Id;
    public VideoBus(String id){
        Id=id;
    }
}
