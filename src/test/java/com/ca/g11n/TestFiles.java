package com.ca.g11n;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Files and output for the tests: writing and reading UTF-8 text, TMX bodies, removing the
 * folders that the programs' fixed paths create, and capturing what a program prints.
 */
public class TestFiles {

	public static Path write(Path file, String text) throws IOException {
		Files.createDirectories(file.toAbsolutePath().getParent());
		return Files.writeString(file, text, StandardCharsets.UTF_8);
	}

	public static String read(Path file) throws IOException {
		return Files.readString(file, StandardCharsets.UTF_8);
	}

	/** A TMX document whose body holds the given tu elements. */
	public static String tmx(String... tus) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tmx version=\"1.4\">\n<header srclang=\"en-US\"/>\n<body>\n"
				+ String.join("\n", tus) + "\n</body>\n</tmx>\n";
	}

	/** A tu with one tuv for each language and text pair. */
	public static String tu(String... langAndText) {
		StringBuilder tu = new StringBuilder("<tu tuid=\"1\">\n");
		for (int i = 0; i < langAndText.length; i += 2) {
			tu.append("<tuv xml:lang=\"" + langAndText[i] + "\">\n<seg>" + langAndText[i + 1] + "</seg>\n</tuv>\n");
		}
		return tu.append("</tu>").toString();
	}

	public static void delete(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> walk = Files.walk(path)) {
				for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
					Files.delete(p);
				}
			}
		}
	}

	/** Runs the program and returns what it printed. */
	public static String printed(ThrowingRunnable program) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	public interface ThrowingRunnable {
		void run() throws Exception;
	}
}
