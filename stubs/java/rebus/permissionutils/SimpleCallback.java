// Stand-in for PermissionUtils' SimpleCallback: whether every permission asked for was granted.
package rebus.permissionutils;

public interface SimpleCallback {
    void result(boolean allPermissionsGranted);
}
