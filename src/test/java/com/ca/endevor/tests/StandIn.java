package com.ca.endevor.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in SCM REST service (built in target/stubs) on a free loopback port with the
 * data of stubs/data.json, fresh for each test class, and stops it.
 */
public final class StandIn {

	private static Process process;
	private static int port;

	private StandIn() {
	}

	/** Starts a fresh stand-in and returns its port. */
	public static int start() throws IOException {
		return start(new File(System.getProperty("endevor.test.root"), "stubs/data.json"));
	}

	/** Starts a fresh stand-in with the data of that file and returns its port. */
	public static int start(File data) throws IOException {
		stop();
		File root = new File(System.getProperty("endevor.test.root"));
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String classPath = new File(root, "target/stubs") + File.pathSeparator + new File(root, "target/classes/lib/*");
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dstandin.port=" + port,
				"-cp", classPath, "standin.StandIn", data.getPath())
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			if (line.startsWith("stand-in listening")) {
				Thread drain = new Thread(() -> out.lines().forEach(l -> { }), "stand-in output");
				drain.setDaemon(true);
				drain.start();
				return port;
			}
		}
		throw new IOException("the stand-in did not start");
	}

	/** For a test class: a fresh stand-in for its tests (@ClassRule), stopped after them. */
	public static ExternalResource forClass() {
		return new ExternalResource() {
			@Override
			protected void before() throws IOException {
				start();
			}

			@Override
			protected void after() {
				stop();
			}
		};
	}

	public static int port() {
		return port;
	}

	public static void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}
}
