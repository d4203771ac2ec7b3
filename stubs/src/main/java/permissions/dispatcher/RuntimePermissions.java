// Stand-in for PermissionsDispatcher 2.x (com.github.hotchemi:permissionsdispatcher-annotation), not served by
// Maven Central: marks a class whose *PermissionsDispatcher companion is kept as checked-in source.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
