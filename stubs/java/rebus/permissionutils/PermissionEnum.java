// Stand-in for PermissionUtils' PermissionEnum (rebus.permissionutils): the runtime permissions asked for.
package rebus.permissionutils;

import android.Manifest;

/**
 * Only seven permissions are listed, fewer than the library's enum offers.
 */
public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    ACCESS_COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION),
    READ_CONTACTS(Manifest.permission.READ_CONTACTS);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return permission;
    }
}
