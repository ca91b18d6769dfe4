package app.device;

import android.Manifest;

/** The permissions that PermissionHelper asks for, group by group. */
public class PermissionGroups {
    public static final String[] basic = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] extra = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
