// Stand-in for the launcher's test hook: JUnit loads the tests through the transforming loader so mixins apply.
package host;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class TestSession implements LauncherSessionListener {
    @Override public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(MixinRuntime.boot());
    }
}
