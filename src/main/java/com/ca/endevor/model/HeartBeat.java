/*
 * Keeps a connection's pass ticket fresh in the background. This thread sleeps for the token
 * lifetime and then asks EndevorRestManager for a new ticket. Meanwhile a second thread waits out
 * the configured maximum time, then clears the connection's credentials and interrupts the refresh
 * loop. Both durations are read in minutes and converted to milliseconds in the constructor. A
 * failed refresh calls end and waits for the max-time thread to finish.
 */
package com.ca.endevor.model;

import com.ca.endevor.service.ProcessedActionResponse;
import com.ca.endevor.ui.UIPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

public class HeartBeat extends Thread{

	private int maxTime;
	private Connection connection;
	private int refreshInterval;
	private Thread maxTimeThread;
	private IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
	private Thread refreshIntervalThread;

	public HeartBeat(Connection connection) {
		super(com.ca.endevor.ui.Messages.Heartbeat_Refresh_Interval_Thread_Name);
		this.connection = connection;		
		// Example: a preference value of 30 gives 30 × 60000 = 1,800,000 ms.
		this.maxTime = 60000 * store.getInt("pref_connection_mfa_heartbeat_max_time"); // convert from minutes //$NON-NLS-1$
		// Uses the token lifetime stored on the connection at construction. Refreshes that update
		// it later do not change this interval.
		this.refreshInterval = 60000 * connection.getTokenValidFor(); // convert from minutes
	}
	
	public final Connection getConnection() {
		return connection;
	}

	public final void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	private void maxTimeStart() {
		maxTimeThread = new Thread(com.ca.endevor.ui.Messages.Heartbeat_Max_Time_Thread_Name) {
			@Override
			public void run() {
				System.out.println("MaxTime(" + this.getId() + ") start - maxTime: " + maxTime); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					Thread.sleep(maxTime);
				} catch (InterruptedException e) {
					// Interrupted through end: the thread re-flags itself and also stops the
					// refresh loop.
					currentThread().interrupt();
					if (refreshIntervalThread != null) {
						refreshIntervalThread.interrupt();
					}
					return;
				}
				System.out.println("MaxTime(" + this.getId() + ") end"); //$NON-NLS-1$ //$NON-NLS-2$
				// Credentials are cleared only when the full maximum time has passed without an
				// interrupt.
				connection.clearCredentials();
				refreshIntervalThread.interrupt();
			}
		};
		maxTimeThread.start();
	}
	
	@Override	
	public final void run() {
		
		System.out.println("HeartBeat(" + this.getId() + ") start - refreshInterval: " + refreshInterval); //$NON-NLS-1$ //$NON-NLS-2$
		// Set before the max-time thread starts, which reads it when the max time ends.
		refreshIntervalThread = currentThread();
		maxTimeStart();
	
		while (true) {
			try {
				Thread.sleep(refreshInterval);
			} catch (InterruptedException e) {
				System.out.println("RefreshInterval(" + this.getId() + ") interrupt - " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
				currentThread().interrupt();
				return;
			}
			ProcessedActionResponse response = EndevorRestManager.getInstance().authenticationCallForPassTicket(connection);
			if (response != null && response.getIntReturnCode() == 0) {
				// After a good refresh, the loop stops if this thread was interrupted or the
				// max-time thread has already finished.
				if (currentThread().isInterrupted() || !maxTimeThread.isAlive()) {
					return;
				}
			} else {
				// A failed or missing response stops the max-time thread and waits for it before
				// leaving.
				end();
				try {
					maxTimeThread.join();
				} catch (InterruptedException e) {
				}
				return;
			}
		}

	}

	public final void end() {
		System.out.println("HeartBeat(" + this.getId() + ") end"); //$NON-NLS-1$ //$NON-NLS-2$
		if (maxTimeThread != null && maxTimeThread.isAlive()) {
			maxTimeThread.interrupt();
		}
	}

}
