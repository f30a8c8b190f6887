/*
 * Stand-in for RxPermissions 2 (not served by any registry): one permission and whether it is
 * granted.
 */
package com.tbruyelle.rxpermissions2;

/**
 * Only a name and a grant state here; the library's Permission also carries
 * shouldShowRequestPermissionRationale.
 */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
