/*
 * Runs file operations through one long-lived shell, plain or root, kept in a static Terminal that
 * startTerminal creates and finish ends, so startTerminal must succeed before instance methods
 * send commands. Most commands are prefixed with the path of a busybox binary that installBusybox
 * copies from raw resources into the app's files directory. Arguments are single-quoted by
 * escaping before being joined into command lines, and failures are found by reading the shell's
 * text output. Static helpers compute MD5 checksums of streams and files, with a variant that
 * skips a fixed header.
 */
package tuba.tools.shell;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tuba.tools.files.HexUtils;

public class RootHelper {
	private static final String DEFAULT_SHELL = "/system/bin/sh";
	private static final String ROOT_SHELL = "/system/xbin/su";
	private static final String ROOT_SHELL_3X = "/system/bin/su";
	public static final String TAG = "RootHelper";

	private static RootHelper instance;

	/**
	 * Shared by every caller of the singleton; startTerminal replaces it and finish clears it.
	 */
	private static Terminal terminal;

	/**
	 * Set only after a terminal has started, to the root flag it was started with.
	 */
	private boolean isRoot = false;

	public static int byteArrayToInt(byte[] b) {
		return byteArrayToInt(b, 0);
	}

	/**
	 * Reads four bytes from offset as a big-endian int: bytes 01 02 03 04 give 0x01020304. Needs
	 * offset plus 3 inside the array, else ArrayIndexOutOfBoundsException.
	 */
	public static int byteArrayToInt(byte[] b, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	/**
	 * Calculates 128bit MD5 hash of an odex stream, skipping its header.
	 * 
	 * @param stream InputStream
	 * @param salt - optional salt for checksum
	 * @return byte[16]
	 */
	public static byte[] calculateDalvikChecksum(InputStream stream, byte[] salt) {
		byte[] result = null;
		try {
			// Skips 24 header bytes; the next four, read little-endian, give a size counted from
			// the start of the stream.
			stream.skip(24);

			int size = readLeInt(stream);

			MessageDigest digest = MessageDigest.getInstance("MD5");
			if (salt != null && salt.length > 0) {
				digest.update(salt);
			}

			// Skips 12 more bytes, so hashing starts at offset 40; taking 40 off the size makes
			// hashing stop at offset size.
			stream.skip(12);

			size -= 40;

			hashBlock(stream, digest, size);

			// After that block, a four-byte tag read in reversed order is compared with CLKP; on a
			// match, a following little-endian int gives the length of a second block hashed into
			// the same digest.
			if (readLeString(stream, 4).equals("CLKP")) {
				size = readLeInt(stream);

				hashBlock(stream, digest, size);
			}

			result = digest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Calculates 128bit MD5 hash of an odex file, skipping its header.
	 * 
	 * @param pathToOdex path to the file
	 * @param salt - optional salt for checksum
	 * @return byte[16]
	 */
	public static byte[] calculateDalvikChecksum(String pathToOdex, byte[] salt) {
		FileInputStream stream = null;
		try {
			// The stream is closed in the finally block in every case; a missing file gives null.
			stream = new FileInputStream(pathToOdex);
			return calculateDalvikChecksum(stream, salt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			HexUtils.closeQuietly(stream);
		}
		return null;
	}

	/**
	 * Calculates 128bit MD5 hash of the stream content.
	 * 
	 * @param stream InputStream
	 * @return byte[16]
	 */
	public static byte[] createChecksum(InputStream stream) {
		return createChecksum(stream, null);
	}

	/**
	 * Calculates 128bit MD5 hash of the stream content.
	 * 
	 * @param stream InputStream
	 * @param salt - optional salt for checksum
	 * @return byte[16]
	 */
	public static byte[] createChecksum(InputStream stream, byte[] salt) {
		byte[] result = null;
		byte[] buffer = new byte[1024];
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			if (salt != null && salt.length > 0) {
				digest.update(salt);
			}

			int numRead;

			// Reads until read returns -1; a non-empty salt is hashed before the content.
			do {
				numRead = stream.read(buffer);
				if (numRead > 0) {
					digest.update(buffer, 0, numRead);
				}
			} while (numRead != -1);

			// Closes the caller's stream only on success; after an exception null is returned and
			// the stream is left open.
			stream.close();
			result = digest.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Calculates 128bit MD5 hash of the file content.
	 * 
	 * @param pathToOdex path to the file
	 * @return byte[16]
	 */
	public static byte[] createChecksum(String pathToOdex) {
		return createChecksum(pathToOdex, null);
	}

	/**
	 * Calculates 128bit MD5 hash of the file content.
	 * 
	 * @param pathToOdex path to the file
	 * @param salt - optional salt for checksum
	 * @return byte[16]
	 */
	public static byte[] createChecksum(String pathToOdex, byte[] salt) {
		try {
			// The stream opened here is closed by the stream overload; a missing file gives null.
			return createChecksum(new FileInputStream(pathToOdex), salt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String escaping(String s) {
		// Quotes s so the shell reads it literally, turning each embedded quote into close,
		// escaped quote, reopen: it's becomes 'it'\''s'.
		return "'" + s.replace("'", "'\\''") + "'";
	}

	/**
	 * Returns the last-modified time of the package's installed APK in milliseconds, or -1 if the
	 * package is not found.
	 */
	public static long getAppTime(Context context, String app) {
		long date = -1;

		try {
			String apkPath = context.getPackageManager().getApplicationInfo(app, 0).sourceDir;
			date = new File(apkPath).lastModified();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return date;
	}

	private static String getBusyboxPath(Context context) {
		// installBusybox writes the binary here and executeCommand prefixes commands with this
		// path.
		return context.getFilesDir() + "/busybox";
	}

	/**
	 * Synchronized so concurrent first calls get the same lazily created instance.
	 */
	public static synchronized RootHelper getInstance() {
		if (instance == null) {
			instance = new RootHelper();
		}
		return instance;
	}

	/**
	 * Feeds up to size bytes into the digest in 4096-byte reads, asking only for the remainder on
	 * the last one, and stops early at end of stream. Example: size 5000 reads 4096 then 904. Size
	 * 0 reads nothing; a negative size makes read throw IndexOutOfBoundsException.
	 */
	private static void hashBlock(InputStream stream, MessageDigest digest, int size) throws IOException {
		byte[] buffer = new byte[4096];

		do {
			int read;

			if (size >= buffer.length) {
				read = stream.read(buffer);
			} else {
				read = stream.read(buffer, 0, size);
			}

			if (read < 0) {
				return;
			}

			digest.update(buffer, 0, read);

			size -= read;
		} while (size > 0);
	}

	public static void installBusybox(Context context) throws IOException {
		int busyboxRes;

		// Chooses the bundled binary by CPU ABI, arm or x86, and throws for any other.
		if (Build.CPU_ABI.contains("armeabi")) {
			busyboxRes = R.raw.busybox_arm;
		} else if (Build.CPU_ABI.contains("x86")) {
			busyboxRes = R.raw.busybox_x86;
		} else {
			throw new IOException("Unsupported CPU");
		}

		try {
			byte[] newChecksum = createChecksum(context.getResources().openRawResource(busyboxRes));
			byte[] oldChecksum = createChecksum(getBusyboxPath(context));

			// oldChecksum is null when no copy is installed yet, so the file is written only when
			// missing or when its MD5 differs from the bundled one.
			if (oldChecksum == null || !Arrays.equals(newChecksum, oldChecksum)) {
				installFromResource(context, busyboxRes, getBusyboxPath(context), null, null, "755");
			}
		} catch (Exception e) {
			if (Log.isLoggable(TAG, Log.DEBUG)) {
				e.printStackTrace();
			}
			Log.e(TAG, "Error while install busybox");
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Copies a raw resource to the given path and optionally sets its permission and owner.
	 * 
	 * @param context Context
	 * @param sourceFileID raw resource id
	 * @param dest destination path
	 * @param owner owner for chown, or null
	 * @param group group for chown, or null
	 * @param permission mode for chmod, or null
	 * @throws IOException
	 */
	private static void installFromResource(Context context, int sourceFileID, String dest, String owner,
			String group, String permission) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		File destFile = new File(dest);
		if (destFile.exists()) {
			destFile.delete();
		}

		// A separate plain shell runs chmod and chown, so this works before startTerminal and
		// leaves the shared terminal alone; it is finished in the finally block.
		Terminal terminal = new Terminal(DEFAULT_SHELL);

		try {
			outputStream = new FileOutputStream(destFile);
			inputStream = context.getResources().openRawResource(sourceFileID);

			byte buffer[] = new byte[2048];
			int length;
			while ((length = inputStream.read(buffer)) >= 0) {
				outputStream.write(buffer, 0, length);
			}
			// Closed before chmod so the file is complete when its mode changes; closing it again
			// below has no effect.
			outputStream.close();

			if (permission != null) {
				terminal.execute("chmod " + escaping(permission) + " " + escaping(dest));
			}

			// chown runs only when both owner and group are given.
			if (owner != null && group != null) {
				terminal.execute("chown " + escaping(owner + ":" + group) + " " + escaping(dest));
			}
		} finally {
			terminal.finish();
			HexUtils.closeQuietly(inputStream);
			HexUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * Reverses byte order: 0x11223344 becomes 0x44332211; adding the disjoint shifted bytes works
	 * like OR.
	 */
	public static int leToBe(int leInt) {
		int b1 = leInt & 0xFF;
		int b2 = (leInt >> 8) & 0xFF;
		int b3 = (leInt >> 16) & 0xFF;
		int b4 = (leInt >> 24) & 0xFF;

		return (b1 << 24) + (b2 << 16) + (b3 << 8) + b4;
	}

	/**
	 * Bytes 28 00 00 00 are first read big-endian as 0x28000000, then swapped to 40; bytes not
	 * filled by a short read stay zero.
	 */
	private static int readLeInt(InputStream stream) throws IOException {
		byte[] buff = new byte[4];
		stream.read(buff);
		return leToBe(byteArrayToInt(buff));
	}

	/**
	 * Reads length bytes and reverses their order before decoding with the default charset, so
	 * bytes a b c d give the string dcba.
	 */
	private static String readLeString(InputStream stream, int length) throws IOException {
		byte[] buff = new byte[length];
		stream.read(buff);

		for (int i = 0; i < length / 2; i++) {
			byte y = buff[i];
			buff[i] = buff[length - i - 1];
			buff[length - i - 1] = y;
		}

		return new String(buff);
	}

	// Root access implement methods
	public void copy(Context context, String source, String destination) throws IOException {
		Iterable<String> result = this.executeCommand(
				context,
				"cp -f " + escaping(source)
						+ " " + escaping(destination));
		// cp prints nothing on success, so a failed copy is not taken for a saved file.
		for (String r : result) {
			if (r.trim().length() != 0) {
				// The first non-blank output line becomes the message, with the cp: prefix
				// removed.
				throw new IOException(r.replace("cp: ", ""));
			}
		}
	}

	public void createNewDirectory(Context context, String path) throws IOException {
		// mkdir -p prints nothing when the directory already exists, so any output is treated as
		// an error.
		Iterable<String> result = this.executeCommand(context, "mkdir -p " + escaping(path));
		for (String r : result) {
			if (r.trim().length() != 0) {
				throw new IOException(r.replace("mkdir: ", ""));
			}
		}
	}

	public void createNewFile(Context context, File newFile) throws IOException {
		this.createNewFile(context, newFile.getAbsolutePath());
	}

	public void createNewFile(Context context, String path) throws IOException {
		// touch on an existing file only updates its time and prints nothing, so it does not
		// raise.
		for (String r : (List<String>) this.executeCommand(context, "touch " + escaping(path))) {
			if (r.trim().length() != 0) {
				throw new IOException(r.replace("touch: ", ""));
			}
		}
	}

	public void delete(Context context, String fileToDelete) throws IOException {
		// rm -r also removes directories with their contents; the command output is not checked.
		this.executeCommand(context, "rm -r " + escaping(fileToDelete));
	}

	public List executeCommand(Context context, String command) throws IOException {
		return this.executeCommand(context, command, true);
	}

	/**
	 * Throws IOException when no terminal has been started. With busybox true the command runs as
	 * a busybox applet from the app's copy instead of the system tool; output comes back as lines.
	 */
	public List executeCommand(Context context, String command, boolean busybox) throws IOException {
		if (terminal == null) {
			throw new IOException("Terminal does not started");
		}

		if (busybox) {
			return terminal.execute(getBusyboxPath(context) + " " + command);
		}
		return terminal.execute(command);

	}

	public void finish() {
		// Does nothing when no terminal exists; a failed finish is printed and the reference is
		// still cleared.
		if (terminal != null) {
			try {
				terminal.finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
			terminal = null;
		}
	}
	
	/**
	 * Resolves the parent directory's physical path with busybox pwd -P, which follows symlinks,
	 * then scans mount output for the longest mount point that prefixes it. Example: with mounts
	 * at / and /system, a resolved /system/app matches both and /system wins. If pwd prints
	 * nothing, the returned info still has empty values.
	 */
	public FileMountInfo getMountPoint(Context context, String path) throws IOException {
		FileMountInfo fileMountInfo = new FileMountInfo();
		// Resolve the real path of the parent directory

		String parentDir = new File(path).getParent();

		StringBuilder sb = new StringBuilder();
		if (parentDir != null) {
			// With &&, pwd runs only if cd succeeded; a path with no parent runs pwd in the
			// shell's current directory.
			sb.append("cd ").append(escaping(parentDir)).append("&&");
		}
		sb.append(getBusyboxPath(context)).append(" pwd -P");

		List<String> busyboxPwd = terminal.execute(sb.toString());
		if (busyboxPwd == null || busyboxPwd.isEmpty()) {
			return fileMountInfo;
		}

		String mountPoint = busyboxPwd.get(0);

		// Get all mounted points
		List<String> list = this.executeCommand(context, "mount");
		for (String row : list) {
			// Parse mount row and keep the longest matching mount point
			String[] arr = row.split(" ");
			// Two row formats are handled: device on point type fs (opts) puts the point at index
			// 2 and options at 5, while device point fs opts puts them at 1 and 3. Rows with fewer
			// than six fields are skipped.
			int indexPoint = 1;
			int indexRW = 3;
			if (arr.length >= 6) {
				if ("on".equals(arr[1])) {
					indexPoint = 2;
				}

				if ("type".equals(arr[3])) {
					indexRW = 5;
				}

				// Only a strictly longer match replaces the current one, so on equal length the
				// first row is kept.
				if (mountPoint.startsWith(arr[indexPoint]) && fileMountInfo.getMountPoint().length() < arr[indexPoint].length()) {

					fileMountInfo.setDevice(arr[0]);
					fileMountInfo.setMountPoint(arr[indexPoint]);
					// Read-write is detected by rw anywhere in the options field.
					fileMountInfo.setRw(arr[indexRW].contains("rw"));
				}
			}
		}

		return fileMountInfo;
	}

	/**
	 * Turns the nine rwx characters on the first ls -la line into three octal digits, so
	 * -rwxr-x--- gives 750. Directories are rejected first, as seen by the app itself.
	 */
	public String getOctalFileAccess(final Context context, String path) throws IOException {
		// "ls -la" output starts with the permission string, e.g. "-rwxr-xr-x"

		if (new File(path).isDirectory()) {
			throw new IOException(context.getString(R.string.error_get_directory_permissions));
		}

		final List<String> lsOutput = this.executeCommand(context, "ls -la " + escaping(path));
		if (lsOutput == null || lsOutput.isEmpty()) {
			throw new IOException(context.getString(R.string.error_get_file_permissions));
		}

		final String result = lsOutput.get(0);

		// Check error
		int space = result.indexOf(" ");
		if (result.length() == 0 || space < 0) {
			throw new IOException(context.getString(R.string.error_get_file_permissions));
		} else if (result.contains("No such file or directory")) {
			throw new IOException(context.getString(R.string.error_no_such_file));
		}

		// Extract the string representation of permissions (i. e. "rwx..." etc.) from "ls" output
		final String perm = result.substring(1, result.indexOf(" "));

		// Exactly nine characters are required; any extra character after them makes the length
		// ten and throws.
		if (perm.length() != 9) {
			throw new IOException("Wrong file permission : " + perm + "\nTell it to the developer!");
		}

		// Convert string permissions to octal representation
		final StringBuilder octPerm = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			int num = 0;
			for (int s = 0; s < 3; s++) {
				final char p = perm.charAt(i * 3 + s);
				// Any non-dash counts as set, so rwsr-xr-x still gives 755; each slot adds 4, 2 or
				// 1 in order.
				if (p != '-') {
					num += Math.pow(2, (2 - s));
				}
			}
			octPerm.append(num);
		}

		return octPerm.toString();
	}

	public boolean hasTerminal() {
		return terminal != null;
	}

	/**
	 * @return isRoot
	 */
	public boolean isRoot() {
		return isRoot;
	}

	/**
	 * @param directoryName
	 * @return list of files in the directory
	 */
	public List listFiles(Context context, String directoryName) throws IOException {
		// Lists one name per line with ls -1a, drops . and .. and lines starting with ls:, which
		// is how ls reports errors. Each kept name is trimmed and joined to directoryName; a null
		// result gives an immutable empty list.
		List<String> lsList = executeCommand(context, "ls -1a " + escaping(directoryName) + File.separator);
		List<File> result;
		if (lsList == null) {
			result = Collections.emptyList();
		} else {
			result = new ArrayList<>(lsList.size());

			String name;

			for (String aLsList : lsList) {
				name = (String) aLsList;
				if (!".".equals(name) && !"..".equals(name) && !name.startsWith("ls:")) {
					result.add(new File(directoryName + File.separator + name.trim()));
				}
			}
		}

		return result;
	}

	public void remount(Context context, FileMountInfo mountInfo) throws IOException {
		// Remounts the entry's device at its mount point read-write or read-only, following isRw.
		this.executeCommand(
				context,
				"mount -o " + (mountInfo.isRw() ? "rw" : "ro") + ",remount " + escaping(mountInfo.getDevice()) + " " + escaping(mountInfo.getMountPoint()));
	}

	public void setOctalFileAccess(Context context, String path, String perms) throws IOException {
		this.executeCommand(context, "chmod " + escaping(perms) + " " + escaping(path));
	}

	/**
	 * Finishes any running shell first. With root it tries su in /system/bin and falls back to
	 * /system/xbin if that constructor throws, which Terminal does when the shell fails its start
	 * check; otherwise it starts plain sh.
	 */
	public void startTerminal(boolean root) throws IOException {
		if (terminal != null) {
			terminal.finish();
			// Cleared at once, so a failed start below leaves no finished terminal behind.
			terminal = null;
		}

		if (root) {
			try {
				terminal = new Terminal(ROOT_SHELL_3X);
			} catch (IOException e) {
				terminal = new Terminal(ROOT_SHELL);
			}
		} else {
			terminal = new Terminal(DEFAULT_SHELL);
		}

		// A shell not reported as running is dropped before throwing, so hasTerminal stays false.
		if (!terminal.isRunning()) {
			terminal = null;
			throw new IOException("Can't start shell in terminal");
		}

		isRoot = root;
	}
}
