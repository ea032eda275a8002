package tuba.tools.shell;

import java.io.FileDescriptor;

/**
 * Starts a process whose stdin, stdout and stderr are the slave side of a new pseudo-terminal, in
 * a session of its own, and hands back the master side. Implemented in src/main/c/exec.c.
 */
public final class Exec {
	static {
		System.loadLibrary("exec");
	}

	private Exec() {
	}

	/**
	 * Starts cmd with the given arguments and environment; processId[0] receives its pid.
	 */
	public static native FileDescriptor createSubprocess(String cmd, String[] args, String[] envVars,
			int[] processId);

	/**
	 * Waits for the process to end and returns its exit code.
	 */
	public static native int waitFor(int processId);

	public static native void close(FileDescriptor fd);

	/**
	 * Sends a hangup to the process group the process leads.
	 */
	public static native void hangupProcessGroup(int processId);
}
