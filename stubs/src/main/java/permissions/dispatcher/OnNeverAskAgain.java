// Stand-in for PermissionsDispatcher 2.x (com.github.hotchemi:permissionsdispatcher-annotation), not served by
// Maven Central: marks the method called when the user chose "never ask again".
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value();
}
