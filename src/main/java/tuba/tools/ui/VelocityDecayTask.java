package tuba.tools.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * This class is used to simulate a gradual floating effect in views that listen
 * to input velocity. It posts a decaying velocity value to the handler until
 * the value crosses zero.
 */
public final class VelocityDecayTask implements Runnable {
	/**
	 * The pause after each message grows with the square root of the step count: 10 ms on step 1,
	 * 20 ms on step 4, 100 ms on step 100.
	 */
	private Handler handler;
	private float velocity;
	private int decayRate = 2;
	private boolean stopped = false;
	private volatile boolean running = true;

	public VelocityDecayTask(final android.os.Handler handler, final float velocity) {
		this.handler = handler;
		this.velocity = velocity;
	}

	public final void stop() {
		this.running = false;
		this.stopped = true;
	}

	/**
	 * Sends the value first, then moves it 100 toward zero, and stops once it crosses zero. The
	 * crossing value is not sent. For example, 250 sends 250, 150 and 50. A start of 0 sends only
	 * 0. Sleeping blocks the caller, so this belongs off the handler's thread.
	 */
	@Override
	public final void run() {
		int counter = 1;
		while (this.running) {
			Message msg = this.handler.obtainMessage();
			Bundle d = new Bundle();
			d.putFloat("velocity", this.velocity);
			msg.setData(d);
			this.handler.sendMessage(msg);

			// Positive velocity: decay towards zero.
			if (this.velocity > 0) {
				// The pause between steps grows with the number of steps taken.
				try {
					Thread.sleep((long) (Math.sqrt(counter) * 10));
				}
				catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt cancels the task.
					this.running = false;
				}
				this.velocity -= 100;
				if (this.velocity < 0) {
					this.running = false;
				}
			}
			// Zero or negative velocity: decay towards zero.
			else {
				try {
					Thread.sleep((long) (Math.sqrt(counter) * 10));
				}
				catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt cancels the task.
					this.running = false;
				}
				this.velocity += 100;
				if (this.velocity > 0) {
					this.running = false;
				}
			}
			counter++;
		}
	}
}
