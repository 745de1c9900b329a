// Stand-in for the game launcher: boots the mixin runtime, then starts the host through the transforming loader.
package host;

public final class Main {
    public static void main(String[] args) throws Throwable {
        ClassLoader l = MixinRuntime.boot();
        Thread.currentThread().setContextClassLoader(l);
        try {
            Class.forName("host.Console", true, l).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (java.lang.reflect.InvocationTargetException e) { throw e.getCause(); }
    }
}
