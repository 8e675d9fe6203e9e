/*
 * Checks a connection's heartbeat against StandIn. The class starts StandIn from a copy of its
 * data with a shorter token lifetime. The test lowers the maximum-time preference to 2, then polls
 * the connection until its passticket changes and later until its credentials are gone.
 */
package com.ca.endevor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ca.endevor.model.Connection;
import com.ca.endevor.tests.Fixtures;
import com.ca.endevor.tests.StandIn;
import com.ca.endevor.tests.UI;

/**
 * Passtickets valid for one minute, the shortest the service gives, and a maximum time of two
 * minutes, the shortest that leaves room for one renewal: this test takes about two minutes.
 */
public class HeartBeatTest {

	private static final String MAX_TIME = "pref_connection_mfa_heartbeat_max_time";

	@BeforeClass
	public static void startStandIn() throws IOException {
		// The edited data goes to a temporary copy, so the file under endevor.test.root is left as
		// it is. replaceFirst changes only the first tokenValidFor value, and a file without one
		// is copied unchanged.
		File data = File.createTempFile("standin", ".json");
		data.deleteOnExit();
		String json = Files.readString(new File(System.getProperty("endevor.test.root"), "stubs/data.json").toPath());
		Files.writeString(data.toPath(), json.replaceFirst("\"tokenValidFor\": \\d+", "\"tokenValidFor\": 1"));
		StandIn.start(data);
	}

	@AfterClass
	public static void stopStandIn() {
		StandIn.stop();
	}

	private static void waitUntil(String what, BooleanSupplier condition) {
		// Polls every 500 ms for up to 100000 ms (100 s). The condition is checked before the
		// deadline, so one that turns true late still passes, and a timeout fails the test through
		// AssertionError.
		long end = System.currentTimeMillis() + 100000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			UI.sleep(500);
		}
	}

	@Test
	public void theHeartbeatRenewsThePassticketAndClearsTheCredentialsAfterTheMaximumTime() throws Exception {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		store.setValue(MAX_TIME, 2);
		try {
			Connection conn = Fixtures.connection("BEAT", "MFAUSER", "MFAPASS");
			String first = conn.getPassTicket();
			assertEquals(1, conn.getTokenValidFor());
			waitUntil("a new passticket", () -> conn.getPassTicket() != null && !conn.getPassTicket().equals(first));
			assertEquals("MFAPASS", conn.getUserPassword());
			waitUntil("the credentials cleared", () -> conn.getUserPassword() == null);
			assertNull(conn.getPassTicket());
		} finally {
			// Reset in finally so that a failed wait leaves neither the lowered limit nor the BEAT
			// connection to later tests.
			store.setToDefault(MAX_TIME);
			Fixtures.removeConnections();
		}
	}
}
