/*
 * Runs the background loop for one ReportRequest. Each pass moves buffered records into the
 * request queue, and then decides from elapsed times and record counts whether to start a
 * download. All decisions hang on bits in the buffer's pendingFlags, as used below: bit 6 resets
 * the request records, bits 2 and 3 ask for a move, and bits 4 and 5 ask for a request, with bit 5
 * forcing it. When no work bits are set, the thread waits on the buffer. It exits once it is
 * cancelled, replaced, or woken with no flags left. It always clears its own worker slot on the
 * way out.
 */
package com.galletix.reporting;

import android.content.Context;

import com.welderel.SettingsManager;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;

public final class ReportWorker<T extends Reportable> extends Thread {
	private final ReportingStore<T> sender;
	private final ReportingBuffer<T> scheduler;
	private final ReportRequest<T, ?> owner;

	ReportWorker(final ReportRequest<T, ?> owner, final String name) {
		// No Runnable is passed; the work is done by the overridden run().
		super((Runnable) null, name);
		this.owner = owner;
		this.sender = owner.sender;
		this.scheduler = owner.scheduler;
	}

	private void onFinish() {
		// no-op
	}

	private void runLoop() {
		boolean running = isActive();
		long previousTime = 0;
		final Context context = scheduler.getContext();
		final SettingsManager settings = SettingsManager.getInstance(context);
		if (running) {
			// Saved records are not loaded while the request queue is halted.
			if (!scheduler.state.isHalted()) {
				this.sender.load(context);
			}
			previousTime = ReportingManager.elapsedRealtime();
			while (running) {
				running = isActive();
				if (running) {
					try {
						// When signed out, only bits 2, 3 and 6 are kept. The pass stops if none
						// of them are set.
						boolean stop = !settings.isSignedIn();
						if (stop) {
							synchronized (scheduler.buffer) {
								scheduler.buffer.pendingFlags &= 0x4C;
								stop = scheduler.buffer.pendingFlags == 0;
							}
						}
						if (stop) {
							if (DebugLog.isDebugEnabled())
								scheduler.logInfo("Stop services flag is on");
							synchronized (scheduler.buffer) {
								scheduler.buffer.pendingFlags = 0;
							}
						} else {
							boolean shouldSync = false;
							boolean sync;
							int s;
							ArrayList<T> senderQueue;
							int pendingFlags;
							int requestFlags;
							synchronized (scheduler.buffer) {
								scheduler.buffer.pendingFlags &= ~1;
								sync = DataStreams.isBitSet(scheduler.buffer.pendingFlags, 6);
								if (sync) {
									scheduler.buffer.pendingFlags &= ~0x40;
								}
								s = scheduler.buffer.records.size();
								if (s > 0) {
									// Records move when bit 3 is set, when 30000 ms have passed
									// since the last move, or when there are at least 15 records
									// and 5000 ms have passed. For example, 20 records after 6000
									// ms move.
									shouldSync = DataStreams.isBitSet(scheduler.buffer.pendingFlags, 3);
									if (!shouldSync) {
										final long elapsed = Math.abs(ReportingManager.elapsedRealtime() - previousTime);
										shouldSync = elapsed >= 30000L;
										if (!shouldSync) {
											shouldSync = s >= 15L && elapsed >= 5000L;
										}
									}
									if (shouldSync) {
										// The bits 2 and 3 consumed here are kept in a local so
										// they can be put back if the move fails.
										pendingFlags = scheduler.buffer.pendingFlags & 0xC;
										scheduler.buffer.pendingFlags &= ~0xC;
										senderQueue = new ArrayList<T>(scheduler.buffer.records);
										scheduler.buffer.records.clear();
									} else {
										pendingFlags = 0;
										senderQueue = null;
									}
								} else {
									scheduler.buffer.pendingFlags &= ~0xC;
									pendingFlags = 0;
									senderQueue = null;
								}
								if (sync) {
									shouldSync = true;
									pendingFlags |= 8;
								}
								scheduler.buffer.pendingFlags &= ~2;
								// Bits 4 and 5 are taken out as this pass's request bits.
								requestFlags = scheduler.buffer.pendingFlags & 0x30;
								scheduler.buffer.pendingFlags &= ~0x30;
							}
							int size;
							synchronized (scheduler.state) {
								// Records only move while no call is in flight. Otherwise size
								// counts both lists so the send thresholds still see the full
								// backlog.
								if (shouldSync && scheduler.state.getCurrentCall() == null) {
									if (sync) {
										scheduler.state.records.clear();
										sync = false;
									}
									ReportingManager.addAllCapped(scheduler.state.records, senderQueue);
									senderQueue = null;
									sender.trySave(context);
									previousTime = ReportingManager.elapsedRealtime();
									size = scheduler.state.records.size();
								} else {
									size = scheduler.state.records.size() + s;
								}
							}
							// The request is busy: put the records back into the buffer
							if (senderQueue != null) {
								synchronized (scheduler.buffer) {
									// The moved records go first, then any that arrived meanwhile,
									// so the order is kept. Bit 1 and the consumed bits are set
									// again so the move is retried.
									senderQueue.addAll(scheduler.buffer.records);
									scheduler.buffer.records.clear();
									ReportingManager.addAllCapped(scheduler.buffer.records, senderQueue);
									scheduler.buffer.pendingFlags = DataStreams.setBit(scheduler.buffer.pendingFlags, 1, true);
									scheduler.buffer.pendingFlags |= pendingFlags;
									if (sync) {
										scheduler.buffer.pendingFlags |= 0x40;
									}
									size += scheduler.buffer.records.size() - s;
								}
							}

							boolean active;
							synchronized (scheduler.buffer) {
								active = !scheduler.buffer.cancelled && scheduler.buffer.worker == this;
								if (!active) {
									if (scheduler.buffer.worker == this)
										scheduler.buffer.worker = null;
								}
							}
							if (active) {
								long lastSent = scheduler.getLastSuccessfulAttempt(0L);
								// A zero value triggers recordSuccess once to obtain a timestamp;
								// setLastAttempt below does the same for getLastAttempt.
								if (lastSent == 0L) {
									scheduler.recordSuccess(ReportingManager.currentTimeMillis(), false);
									lastSent = scheduler.getLastSuccessfulAttempt(0L);
								}
								long lastDownload = scheduler.getLastAttempt(0L);
								if (lastDownload == 0L) {
									scheduler.setLastAttempt(ReportingManager.currentTimeMillis());
									lastDownload = scheduler.getLastAttempt(0L);
								}
								final long backoff = scheduler.getRetryDelay();
								boolean startDownload;
								synchronized (scheduler.buffer) {
									// size counts the request records plus those still buffered,
									// and it feeds the thresholds below.
									if (size < 0 && scheduler.buffer.records.size() <= 0) {
										scheduler.buffer.pendingFlags &= ~requestFlags;
										startDownload = false;
									} else {
										final int pending = requestFlags | scheduler.buffer.pendingFlags & 0x30;
										final boolean force = DataStreams.isBitSet(pending, 5);
										final long now = ReportingManager.currentTimeMillis();
										final long elapsedSync = lastSent == 0L ? 0L : Math.abs(now - lastSent);
										// A forced send needs 25000 ms since the last success, or
										// at least 2 records and 10000 ms. Otherwise 100 or more
										// records need 120000 ms, and any count needs 600000 ms.
										// For example, forced with 3 records at 12000 ms sends.
										boolean send = force && elapsedSync >= 25000L;
										if (force && !send) {
											send = size >= 2 && elapsedSync >= 10000L;
										}
										if (!send) {
											if (size >= 100L) {
												send = elapsedSync >= 120000L;
											}
											if (!send) {
												send = elapsedSync >= 600000L;
											}
										}
										if (send) {
											final long elapsed = lastDownload == 0L ? 0L : Math.abs(now - lastDownload);
											// Held back while less than getRetryDelay() ms has passed
											// since the last download; for example, 40000 < 60000
											// blocks the send.
											if (elapsed < backoff) {
												send = false;
												if (DebugLog.isDebugEnabled()) {
													scheduler.logInfo("Div backoff check failed: " + elapsed + " < "
															+ backoff);
												}
											}
										}
										if (send) {
											scheduler.buffer.pendingFlags &= ~0x30;
											startDownload = true;
										} else {
											// A send that is held back drops its request bits; a
											// new addFlags or addRecord must ask again.
											scheduler.buffer.pendingFlags &= ~pending;
											startDownload = false;
										}
									}
								}
								if (startDownload) {
									owner.runRequest(context);
								}
							}
						}
					} catch (final Exception e) {
						if (DebugLog.isInfoEnabled())
							DebugLog.logInfo("com.galletix", "Failure on div main loop: " + e + ", EC: 1");
					}
					synchronized (scheduler.buffer) {
						running = !scheduler.buffer.cancelled && scheduler.buffer.worker == this;
						if (running) {
							final int pending = scheduler.buffer.pendingFlags;
							// hasSync means bits 2 or 3; flagsOn means bits 0, 1, 4 or 5, which
							// skip the wait entirely.
							final boolean hasSync = (pending & 0xC) != 0;
							final boolean flagsOn = (pending & 0x33) != 0;
							if (!flagsOn) {
								// Sleep until the flags change or the poll interval elapses
								final long time = ReportingManager.elapsedRealtime();
								// This is 30000. With a move pending, the wait is shortened by the
								// time since the last move; for example, 12000 ms elapsed leaves
								// 18000. A zero or negative result skips the wait.
								long wait = Math.min(60000L, 30000L);
								if (hasSync) {
									final long left = wait - (time - previousTime);
									if (left <= wait) {
										wait = left;
									}
								} else {
									wait = 60000L;
								}
								if (wait > 0L) {
									boolean keepWaiting;
									do {
										try {
											scheduler.buffer.wait(wait);
										} catch (final InterruptedException e) {

										}
										// Keeps waiting through early wake-ups only while the
										// flags are still zero and this thread is still the
										// worker.
										boolean unchanged = scheduler.buffer.pendingFlags == 0 || scheduler.buffer.pendingFlags == pending;
										if (unchanged) {
											unchanged = scheduler.buffer.pendingFlags == 0
													&& !scheduler.buffer.cancelled
													&& scheduler.buffer.worker == this;
										}
										long waited;
										long remaining;
										if (unchanged && (waited = ReportingManager.elapsedRealtime() - time) >= 0L
												&& (remaining = wait - waited) > 0L) {
											keepWaiting = true;
											wait = remaining;
										} else {
											keepWaiting = false;
										}
									} while (keepWaiting);
								}
								// A wait that ends with no flags set stops the thread; the next
								// addRecord or addFlags starts a new one.
								running = scheduler.buffer.pendingFlags != 0
										&& !scheduler.buffer.cancelled
										&& scheduler.buffer.worker == this;
							}
						}
						if (!running) {
							if (scheduler.buffer.worker == this)
								scheduler.buffer.worker = null;
						}
					}
				}
			}
		}
	}

	/**
	 * Also clears the worker slot when this thread has been cancelled while still registered.
	 */
	private boolean isActive() {
		synchronized (scheduler.buffer) {
			boolean active = !scheduler.buffer.cancelled && scheduler.buffer.worker == this;
			if (!active) {
				if (scheduler.buffer.worker == this)
					scheduler.buffer.worker = null;
			}
			return active;
		}

	}

	@Override
	public final void run() {
		try {
			runLoop();
		} catch (Exception e) {
			DebugLog.logWarning("com.galletix", "Unexpected error in div executor main loop: " + e + ", "
					+ e.getMessage());
		} finally {
			// Clears the slot only if it still points here, so a newer worker is left alone.
			onFinish();
			synchronized (scheduler.buffer) {
				if (scheduler.buffer.worker == this)
					scheduler.buffer.worker = null;
			}
			if (DebugLog.isDebugEnabled())
				scheduler.logInfo("Div executor finished");
		}
	}
}
