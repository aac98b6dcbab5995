/*
 * Fixed names: the application resource name, the update folder "Resources", and a list of files
 * in copyList.
 */
package org.cocos2dx.lib;

public class Constants
{
    /**
     * Same value as the application package com.jallevel.qjwnw.uc.
     */
    public static final String APP_RES_NAME        = "com.jallevel.qjwnw.uc" ;
    public static final String APP_RES_UPDATE_PATH = "Resources" ;
    public static final String[] copyList          = {
        "config",
        "ini",
        "res_1_00_00.pak",
    };
}
