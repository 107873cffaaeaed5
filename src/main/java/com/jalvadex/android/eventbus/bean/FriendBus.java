/*
 * Event object holding one public Id string, given at construction.
 */
package com.jalvadex.android.eventbus.bean;

public class FriendBus {
    public String Id;

    public FriendBus(String id){
        Id=id;
    }
}
