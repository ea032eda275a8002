/*
 * Drives one shell process through the file descriptor from Exec.createSubprocess and returns each
 * command's output as a list of lines. The constructor starts the process and a watcher thread
 * that waits for it to exit, then closes the descriptor and both streams and clears isRunning. It
 * marks itself running only after the shell echoes back a test line. execute places each command
 * between echoed start and end markers and keeps only the lines between them. finish asks the
 * shell to exit, hangs up its process group and waits for the watcher.
 */
package tuba.tools.shell;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class Terminal {
	private static final String HELLO_MARKER = ">>>>>>>>>>HELLO<<<<<<<<<<";
	private static final String OUT_START_MARKER = ">>>>>>>>OUT_START<<<<<<<<";
	private static final String OUT_END_MARKER = ">>>>>>>>>OUT_END<<<<<<<<<";

	public static final String TAG = Terminal.class.getSimpleName();

	/**
	 * False until the start check passes, and set false again by the watcher when the process
	 * exits.
	 */
	AtomicBoolean isRunning = new AtomicBoolean();

	int mProcId;

	FileDescriptor mTermFd;

	FileOutputStream mTermOut;
	FileInputStream mTermIn;

	private Thread mWatcherThread;

	public Terminal(String command) throws IOException {
		int[] processId = new int[1];


		Map<String, String> systemEnvironment = System.getenv();
		List<String> environment = new ArrayList<String>();
		for (Map.Entry<String, String> entry : systemEnvironment.entrySet()) {
			environment.add(entry.getKey() + '=' + entry.getValue());
		}

		// The command is also passed as the only argument, and the current environment is copied
		// as KEY=VALUE strings.
		mTermFd = Exec.createSubprocess(command, new String[]{command}, environment.toArray(new String[0]), processId);
		mProcId = processId[0];

		mTermOut = new FileOutputStream(mTermFd);
		mTermIn = new FileInputStream(mTermFd);

		mWatcherThread = new Thread() {
			@Override
			public void run() {
				int result = Exec.waitFor(mProcId);

				Exec.close(mTermFd);

				try {
					mTermIn.close();
					mTermOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				System.gc();

				isRunning.set(false);
			}
		};

		try {
			// noinspection BusyWait
			Thread.sleep(100);
		} catch (InterruptedException ignore) {
		}

		mWatcherThread.start();

		// The echoed test line shows that the shell reads input and writes output; without it the
		// process is ended and the constructor throws.
		List<String> result = execute("echo \"" + HELLO_MARKER + "\"");
		if (result == null || result.isEmpty() || !result.get(0).contains(HELLO_MARKER)) {
			this.finish();
			throw new IOException("Shell does not start");
		}
		isRunning.set(true);
	}

	/**
	 * Synchronized so concurrent writes do not interleave; write errors are ignored, which makes
	 * writes after the streams close do nothing.
	 */
	private synchronized void write(String command) {
		try {
			mTermOut.write(command.getBytes("UTF-8"));
			mTermOut.flush();
		} catch (IOException ignore) {
		}
	}

	public List execute(String command) {
		// Newlines are removed so the whole command fits on one line between the markers; a
		// multi-line script gets its lines joined with no separator.
		command = command.replace("\n", "");

		// The \n inside echo -e puts the start marker on its own line, so it matches exactly even
		// if earlier output did not end with a newline.
		write("echo -e \"\n" + OUT_START_MARKER + "\";" + command + ";echo \"" + OUT_END_MARKER + "\"\n");

		List<String> out = new ArrayList<String>();

		boolean readLine = false;
		String line;
		// Decodes UTF-8, matching the encoding used by write.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(mTermIn, Charset.forName("UTF8")));

		try {
			synchronized (this) {
				// Blank lines are skipped, so empty output lines never appear. Only lines after an
				// exact start-marker line are kept, and if the stream ends before the end marker,
				// the lines collected so far are returned.
				while ((line = bufferedReader.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}

					if (OUT_START_MARKER.equals(line)) {
						readLine = true;
						continue;
					}

					if (OUT_END_MARKER.equals(line)) {
						break;
					}

					if (readLine) {
						out.add(line);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out;
	}

	/**
	 * Sends exit, hangs up the process group, then joins the watcher so the streams are closed
	 * before it returns; an interrupt becomes a bare IOException. A second call skips the join.
	 */
	public void finish() throws IOException {
		write("exit\n");
		Exec.hangupProcessGroup(mProcId);

		try {
			if (mWatcherThread != null) {
				mWatcherThread.join();
				mWatcherThread = null;
			}
		} catch (InterruptedException e) {
			throw new IOException();
		}
	}

	public FileOutputStream getTermOut() {
		return mTermOut;
	}

	public boolean isRunning() {
		return isRunning.get();
	}
}
