/*
 * Runs the system Java compiler in-process on an in-memory presenter source, with the presenter
 * annotation processor set explicitly, and asserts that the compile succeeds. That success shows
 * the Impl generated for the presenter compiles together with it.
 */
package com.lanvezo.ott.mvp.framework.annotation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import static org.junit.Assert.assertTrue;

/** The processor writes an Impl for each presenter, which is compiled with the presenter itself. */
public class PresenterProcesserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPresenterWithMethodsOfItsOwnGetsAnImplThatCompiles() throws Exception {
        // The presenter mixes a concrete method, a static method and an abstract method, so the
        // generated Impl must compile with all three present.
        final String source = "package p;\n"
                + "@com.lanvezo.ott.mvp.framework.annotation.Presenter(view = \"v\", model = \"p.P.M\")\n"
                + "public abstract class P extends com.lanvezo.ott.mvp.framework.BaseUiPresenter<P.Model, P.Callback> {\n"
                + "    public interface Callback extends com.lanvezo.ott.mvp.framework.BaseUiPresenter.Callback {}\n"
                + "    public interface Model extends com.lanvezo.ott.mvp.framework.BaseUiPresenter.Model {}\n"
                + "    public static class M implements Model { public void onBind() {} public void onUnbind() {} }\n"
                + "    public int count() { return 1; }\n"
                + "    public static void make() {}\n"
                + "    public abstract String name();\n"
                + "}\n";
        // The string: URI's path p/P.java matches the package and class name, which javac requires
        // for a public class.
        JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///p/P.java"), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return source;
            }
        };
        // The classpath is wherever the annotation class was loaded from, so the annotation and
        // the base presenter resolve.
        String classes = new File(Presenter.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Generated sources (-s) and class files (-d) both go to the temporary folder, which is
        // removed after the test.
        String out = folder.getRoot().getPath();
        // getSystemJavaCompiler returns null on a runtime that has no compiler.
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        JavaCompiler.CompilationTask task = compiler.getTask(null, null, diagnostics,
                Arrays.asList("-classpath", classes, "-d", out, "-s", out), null, Collections.singletonList(file));
        // Setting the processor explicitly replaces discovery through the classpath.
        task.setProcessors(Collections.singletonList(new PresenterProcesser()));
        boolean compiled = task.call();
        // On failure, the compiler's diagnostics serve as the message.
        assertTrue(String.valueOf(diagnostics.getDiagnostics()), compiled);
    }
}
