// Stand-in for coolcatcore's GameTest annotation: marks a static game test method taking a GameTestHelper.
package net.lannetra.coolcatcore.api.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
}
