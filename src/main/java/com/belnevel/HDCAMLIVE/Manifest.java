/*
 * Declares the app's cloud-to-device message permission name as a string constant.
 */
package com.belnevel.HDCAMLIVE;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.belnevel.HDCAMLIVE.permission.C2D_MESSAGE";
    }
}
