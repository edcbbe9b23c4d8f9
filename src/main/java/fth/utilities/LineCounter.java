/*
 * Counts the non-blank lines in every .java file under one fixed source folder, recursing into
 * subfolders, on a new background thread. countLines starts the thread, run walks the folder
 * through count and prints the total, and getLinesOfCode reads the static total that run stores.
 */
package fth.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LineCounter implements Runnable {
	
	private static int sum = 0;

	public static void countLines() {
		// Batch process directories of source code files and count their line counts.

		LineCounter lineCounter = new LineCounter();
		lineCounter.runThread();

	}

	private void runThread() {
		// Separate process from main thread.

		Thread t = new Thread(this);
		t.start();
	}

	public void run() {
		// Code ran when a new thread is started.

		File testsFolder = new File("C:/Java Projects/Sample Workspace/Fail to Hero/src/fth");

		if (!testsFolder.isDirectory()) {
			System.out.println("Not a directory: " + testsFolder);
			return;
		}

		// Reset so that a second run doesn't add to the previous total.
		sum = 0;
		for (File file : testsFolder.listFiles()) {
			sum += count(file);
		}

		System.out.println(sum);
	}

	private static int count(File file) {
		String s;
		int sum = 0;

		if (file.isDirectory()) {
			System.out.println("Entering " + file.getName());
			for (File subFiles : file.listFiles()) {
				sum += count(subFiles);
			}
			return sum;
		}

		else if (file.getName().endsWith(".java")) {
			System.out.println("Counting " + file.getName());

			try (InputStreamReader r = new InputStreamReader(new FileInputStream(file));
					BufferedReader b = new BufferedReader(r);){
				while ((s = b.readLine()) != null) {
					// Lines holding only whitespace are skipped; comment lines still count.
					if (!s.trim().isEmpty()) {
						sum++;
					}
				}
				return sum;
			} 
			catch (Exception e) {
				// A file that can't be read adds 0 rather than stopping the walk.
				e.printStackTrace();
				return 0;
			}
		} else
			return 0;
	}

	public static int getLinesOfCode() {
		return sum;
	}
}
