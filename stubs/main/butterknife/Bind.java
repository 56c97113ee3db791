// Stand-in for ButterKnife 7's @Bind (replaces butterknife.Bind, which 8.x no longer has): marks a field
// bound to a view id. ButterKnife 8 does not read it, so it binds nothing.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {
    int value();
}
