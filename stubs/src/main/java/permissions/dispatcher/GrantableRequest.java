// Stand-in for PermissionsDispatcher 2.x (com.github.hotchemi:permissionsdispatcher), not served by Maven Central:
// a pending request whose action (with its arguments) runs once the permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
