/*
 * Holds one package's requested permission names in two lists, granted and denied. Both start
 * empty, so callers can loop over them without null checks.
 */
package com.telsavan.developers3k.shareapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A package's requested permissions, split by whether they are granted.
 */
public class PermissionGroups {
    public List<String> grantedPermissions = new ArrayList<String>();
    public List<String> deniedPermissions = new ArrayList<String>();
}
