/*
 * Drives the game from a terminal. main runs the play test through JUnit so that Robolectric
 * supplies the Android environment, and play feeds each typed line to GameHost. Failures print
 * their traces to standard error, and the process exits with 1 on failure and 0 otherwise.
 */
package com.talvovex.fieldrunner.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs the game under Robolectric and reads typed commands from standard
 * input, one a line, until input ends or the game closes: tap X Y, drag X1 Y1 X2 Y2, back, home,
 * wait S, screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

	public static void main(String[] pArgs) {
		Result result = new JUnitCore().run(Request.method(Console.class, "play"));
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		GameHost host = new GameHost();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// isClosed is checked before each read, so the loop stops as soon as a command such as
		// back finishes the activity.
		while (!host.isClosed() && (line = in.readLine()) != null) {
			// A blank line splits into one empty word, which the empty case handles. A missing or
			// non-numeric argument throws, which ends the run as a failure.
			String[] word = line.trim().split("\\s+");
			switch (word[0]) {
			case "tap":
				host.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				break;
			case "drag":
				host.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]),
						Float.parseFloat(word[4]));
				break;
			case "back":
				host.back();
				break;
			case "home":
				host.home();
				break;
			case "wait":
				host.waitSeconds(Float.parseFloat(word[1]));
				break;
			case "screen":
				// Printed without an extra newline because the description already ends with one,
				// and flushed so a reader on the pipe sees it at once.
				System.out.print(host.screen());
				System.out.flush();
				break;
			case "":
				break;
			default:
				System.err.println("unknown command: " + line);
			}
		}
		if (host.isClosed()) {
			System.out.println("game closed");
		}
	}
}
