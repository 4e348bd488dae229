package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests need of the host: the main looper, the engine's messages, installed apps. */
public class Host {
	/**
	 * Runs the main looper, its clock going on with real time, until the condition holds; worker
	 * threads answer in real time.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// The wait gives up after 15 seconds of real time.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Each round moves the looper clock on by 20 ms, so delayed tasks come due while the
			// test waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked after the looper runs, so work it has just posted counts.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Messages that reached the engine, as "object.method(message)". */
	public static List<String> engineMessages() {
		List<String> messages = new ArrayList<String>();
		// Engine messages are whatever is logged under the tag "Unity". Robolectric clears
		// ShadowLog between tests, so each test starts with an empty list.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static void waitForEngine(String message) {
		waitFor(() -> engineMessages().contains(message));
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// The package becomes visible to package-manager lookups in this test's application.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
