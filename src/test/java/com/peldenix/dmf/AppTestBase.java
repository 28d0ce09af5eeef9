package com.peldenix.dmf;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.peldenix.dmf.base.DmfWebServiceConfiguration;
import com.peldenix.dmf.stubs.ContentServer;

/**
 * Base of the job tests: a stub content server over the test's own folder, the web service pointed
 * at it, and the app's static state (singletons, caches) put back as it was before the first test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Filled once per JVM, before any test has changed a static. Filling it later would capture a
	 * previous test's leftovers.
	 */
	private static Map<Field, Object> initialStatics;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected File content;
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		// Runs first, so each test starts from the statics as first loaded. DMF_BaseURL is then
		// overwritten below.
		restoreStatics();
		content = temp.newFolder("content");
		server = new ContentServer(content);
		server.start(0);
		DmfWebServiceConfiguration.DMF_BaseURL = server.getBaseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Writes a file of the served folder, e.g. feed("content/v1/BOS/faq.json", "{...}"). */
	protected void feed(String path, String text) throws IOException {
		File file = new File(content, path);
		// Creates parent folders, so nested paths can be written into an empty tree.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper and waits (real time, for threads and timers) until the condition holds. */
	protected void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Idles before each check so posted callbacks have run. The condition is always
			// checked at least once, even with a timeout of 0.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in " + timeoutMs + " ms");
			// Real sleep gives background threads time. The main looper runs only in idle() above.
			Thread.sleep(50);
		}
	}

	/** Lets threads and timers run for the given time, running the main looper meanwhile. */
	protected void runFor(long ms) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		}, ms + 1000);
	}

	/** Static fields of the app's classes outlive a test: put back their first values. */
	private static void restoreStatics() throws Exception {
		if (initialStatics == null) {
			initialStatics = new HashMap<Field, Object>();
			// app.classes names the folder of compiled app classes. If it is unset or not a
			// folder, listFiles gives null and nothing is collected or restored.
			collect(new File(System.getProperty("app.classes"), "com/peldenix/dmf"), "com.peldenix.dmf");
		}
		// Only the references are put back. Objects they point to keep any changes made inside
		// them.
		for (Map.Entry<Field, Object> e : initialStatics.entrySet())
			e.getKey().set(null, e.getValue());
	}

	private static void collect(File dir, String pkg) throws Exception {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				collect(f, pkg + "." + f.getName());
			} else if (f.getName().endsWith(".class")) {
				// Loading with initialization runs static initializers, so the values stored are
				// the ones set at first load.
				Class<?> c = Class.forName(pkg + "." + f.getName().replace(".class", ""), true,
						AppTestBase.class.getClassLoader());
				for (Field field : c.getDeclaredFields()) {
					int m = field.getModifiers();
					// A static final cannot be reset with set(), so finals are left out, as are
					// synthetic fields.
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.isSynthetic()) {
						field.setAccessible(true);
						initialStatics.put(field, field.get(null));
					}
				}
			}
		}
	}
}
