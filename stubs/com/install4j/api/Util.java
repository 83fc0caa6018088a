// Stand-in for the install4j API (not available here): messages and questions go to the console, as in a
// console installation, and every message is also recorded.
package com.install4j.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Util {
	/** Every message shown, oldest first. */
	public static final List<String> messages = new ArrayList<>();

	public static void showMessage(String message) {
		messages.add(message);
		System.out.println(message);
	}

	public static void showErrorMessage(String message) {
		messages.add(message);
		System.err.println(message);
	}

	/** Asks on the console until a listed number is entered; returns its index, or -1 when the input ends. */
	public static int showOptionDialog(String message, String[] options, int messageType) {
		showMessage(message);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (;;) {
			for (int i = 0; i < options.length; i++) {
				System.out.println("[" + (i + 1) + "] " + options[i]);
			}
			String line;
			try {
				line = in.readLine();
			} catch (IOException e) {
				line = null;
			}
			if (line == null) {
				return -1;
			}
			try {
				int choice = Integer.parseInt(line.trim()) - 1;
				if (choice >= 0 && choice < options.length) {
					return choice;
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	public static boolean isWindows() {
		return System.getProperty("os.name").startsWith("Windows");
	}

	public static boolean isMacOS() {
		return System.getProperty("os.name").startsWith("Mac");
	}
}
