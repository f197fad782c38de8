/*
 * Finds and calls a public static method by name through reflection, choosing the first method
 * whose parameter count matches and whose parameter types each accept the corresponding argument.
 */
package link.zhidou.zdlibrary.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodUtils {

    /**
     * Calls the public static method of that name whose parameters accept the given arguments.
     */
    public static Object invokeStaticMethod(Class<?> cls, String methodName, Object... args)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // A null argument array is treated as a call with no arguments.
        Object[] params = args == null ? new Object[0] : args;
        // getMethods includes inherited public methods, and its order is not specified, so with
        // several matching overloads the one chosen is not fixed.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())) continue;
            Class<?>[] types = method.getParameterTypes();
            if (types.length != params.length) continue;
            boolean match = true;
            for (int i = 0; i < types.length && match; i++) {
                // A null argument matches any non-primitive parameter; primitive parameters are
                // compared through their wrapper, e.g. an Integer matches int but not long, since
                // no widening is done.
                match = params[i] == null ? !types[i].isPrimitive() : wrap(types[i]).isInstance(params[i]);
            }
            if (match) return method.invoke(null, params);
        }
        // Thrown when no method of that name and argument shape exists.
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        // Only void is left among the primitive types, so it maps to Void.
        return Void.class;
    }
}
