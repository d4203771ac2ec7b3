// Stand-in for PermissionsDispatcher 2.x (com.github.hotchemi:permissionsdispatcher), not served by Maven Central:
// a pending permission request that can be asked again or given up.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
