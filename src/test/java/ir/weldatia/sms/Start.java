/*
 * main runs the run test through JUnitCore, prints each failure's trace and exits with 0 on
 * success or 1 otherwise, so a shell can check the result.
 */
package ir.weldatia.sms;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric as Android would (the starter service first, then the
 * launcher activity main), saves a picture of the screen in target/main.png and prints its texts.
 * Run by the README's start command; the plain test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Activity a = Host.start(main.class);
		// The picture depends on the native graphics mode set on the class; Robolectric's legacy
		// mode does not draw views.
		Host.screenshot(a, "target/main.png");
		System.out.println("Screen saved in target/main.png. Texts on it:");
		for (String t : Host.texts(a.getWindow().getDecorView()))
			System.out.println("  " + t);
	}
}
