/*
 * Declares the app's custom MIPUSH_RECEIVE permission string as a constant.
 */
package com.alderia.kdyg.service;

public final class Manifest { 
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.alderia.kdyg.service.permission.MIPUSH_RECEIVE";
    }
}
