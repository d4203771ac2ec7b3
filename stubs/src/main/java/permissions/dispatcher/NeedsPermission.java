// Stand-in for PermissionsDispatcher 2.x (com.github.hotchemi:permissionsdispatcher-annotation), not served by
// Maven Central: marks a method that needs the given permissions.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
