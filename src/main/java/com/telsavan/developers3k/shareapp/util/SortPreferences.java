/*
 * A single static mode shared by MainActivity's menu and the app list. As a static int it starts
 * at 0 in every new process.
 */
package com.telsavan.developers3k.shareapp.util;

/**
 * The chosen sort: 0 install date (newest first), 1 APK size (largest first), 2 name.
 */
public class SortPreferences {
    public static int sortMode;
}
