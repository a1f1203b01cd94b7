// Stand-in for coolcatcore's GameTests: enabled by the system property coolcatcore.gametest=true;
// register collects a class's @GameTest methods under "<modid>:<method>", kept for a host to run.
package net.lannetra.coolcatcore.api.gametest;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameTests {
    private static final Map<String, Method> TESTS = new LinkedHashMap<>();

    private GameTests() {}

    public static boolean isEnabled() {
        return Boolean.getBoolean("coolcatcore.gametest");
    }

    public static List<String> register(String modId, Class<?> testClass) {
        List<String> names = new ArrayList<>();
        List<Method> methods = new ArrayList<>(List.of(testClass.getDeclaredMethods()));
        methods.sort(Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (!method.isAnnotationPresent(GameTest.class)) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1)
                throw new IllegalArgumentException("Game test " + method + " must be static and take one helper");
            String name = modId + ":" + method.getName();
            TESTS.put(name, method);
            names.add(name);
        }
        return names;
    }

    /** The registered tests by name, for the host that runs them. */
    public static Map<String, Method> registered() {
        return Collections.unmodifiableMap(TESTS);
    }
}
