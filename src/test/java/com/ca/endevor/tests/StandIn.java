package com.ca.endevor.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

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

	/**
	 * A fresh request to the stand-in as USER1, not through the plug-in, to see its state.
	 * 
	 * @param path the part after /EndevorService/rest/CONFIG1/
	 * @return the body of the answer
	 * @throws IOException with the body of an error answer as its message
	 */
	public static String request(String method, String path, String accept, String contentType, String body)
			throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + port + "/EndevorService/rest/" + Fixtures.CONFIGURATION + "/" + path).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("Accept", accept);
		http.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString("USER1:PASS1".getBytes(StandardCharsets.UTF_8)));
		if (body != null) {
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = http.getResponseCode();
		try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
			String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (status >= 400) {
				throw new IOException(answer);
			}
			return answer;
		}
	}

	public static void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}
}
