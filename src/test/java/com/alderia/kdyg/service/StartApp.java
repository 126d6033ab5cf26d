/*
 * Launches the app's launcher activity under Robolectric by hand and prints what ends up on
 * screen. It restores saved app storage into the data folder before the lazily created Application
 * exists. It then follows each newly started activity until the screens settle and prints the
 * visible texts of the last one. Finally it saves the storage back, so the next run continues from
 * the same state.
 */
package com.alderia.kdyg.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 启动应用 (not a test: surefire's patterns skip it). Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in, the app's Application and launcher Activity from the manifest, lets the splash run and
 * prints the screen that shows. The app's storage is kept in target/start-data between runs.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestBackend.start();
		Path saved = Paths.get("target", "start-data");
		// the app's data folder, filled before the Application is created
		Path data = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.alderia.kdyg.service-dataDir");
		copy(saved, data);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(intent);
		// Each round advances the main looper 250 ms. A newly started screen is opened and resets
		// the counter, so the run ends only after 39 rounds in a row start nothing.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(50);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				screen = open(next);
				i = 0;
			}
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		copy(data, saved);
	}

	private Activity open(Intent intent) throws Exception {
		// Builds whichever activity the intent names and runs setup with that intent, so its
		// extras reach onCreate.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private void print(View v) {
		// A hidden view hides its whole subtree, so none of its texts are printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text wins over hint; an empty field with no hint prints nothing.
			if (t.getText().length() > 0) System.out.println("  " + t.getText());
			else if (t.getHint() != null) System.out.println("  [" + t.getHint() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}

	private static void copy(Path from, Path to) throws IOException {
		if (!Files.exists(from)) return;
		// Reverse order deletes children before their folders, since a folder that is not empty
		// cannot be deleted.
		if (Files.exists(to)) try (Stream<Path> s = Files.walk(to)) {
			for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
		}
		try (Stream<Path> s = Files.walk(from)) {
			List<Path> all = s.collect(Collectors.toList());
			for (Path p : all) {
				// The walk yields each folder before its contents, so folders exist before files
				// are copied into them; the root itself relativizes to an empty path, so q is then
				// the target folder.
				Path q = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(q);
				else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
