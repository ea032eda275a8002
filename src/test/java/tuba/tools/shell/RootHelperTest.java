/*
 * Tests of the shell-backed RootHelper and of Terminal, run against the real files and mounts of
 * the machine running them. Before each test the base class starts the shell and the singleton
 * helper is fetched, so each test uses a live shell. File permissions, mount lookup, listing,
 * folder creation, copying and raw command output are checked in turn.
 */
package tuba.tools.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import tuba.tools.AppTestBase;
import tuba.tools.R;

public class RootHelperTest extends AppTestBase {
    private RootHelper helper;

    @Before
    public void shell() throws IOException {
        startShell();
        helper = RootHelper.getInstance();
    }

    @Test
    public void octalAccessIsReadFromLsOutput() throws Exception {
        File f = file("p.bin");
        helper.setOctalFileAccess(context, f.getPath(), "640");
        assertEquals("640", helper.getOctalFileAccess(context, f.getPath()));
        // "4751" includes a special-bit digit, yet reading back gives only the last three digits,
        // "751".
        helper.setOctalFileAccess(context, f.getPath(), "4751");
        assertEquals("751", helper.getOctalFileAccess(context, f.getPath()));

        try {
            // A folder gets an IOException whose message is the directory-permissions error
            // string.
            helper.getOctalFileAccess(context, dir.getPath());
            fail("a folder has no file access");
        } catch (IOException e) {
            assertEquals(context.getString(R.string.error_get_directory_permissions), e.getMessage());
        }
        try {
            helper.getOctalFileAccess(context, new File(dir, "missing").getPath());
            fail("missing file");
        } catch (IOException e) {
            assertEquals(context.getString(R.string.error_no_such_file), e.getMessage());
        }
    }

    @Test
    public void mountPointIsTheLongestMountedPrefix() throws Exception {
        // /proc/self links to the process's own numbered folder, so the real path lies under
        // /proc.
        String real = new File("/proc/self/status").getParentFile().toPath().toRealPath().toString();
        String longest = "";
        for (String line : Files.readAllLines(Paths.get("/proc/mounts"))) {
            String point = line.split(" ")[1];
            // A plain text prefix test: "/" matches every path, so the longest matching mount
            // point wins.
            if (real.startsWith(point) && point.length() > longest.length()) {
                longest = point;
            }
        }
        FileMountInfo info = helper.getMountPoint(context, "/proc/self/status");
        // Also checks that the machine has /proc mounted, since the expected value rests on it.
        assertEquals("/proc", longest);
        assertEquals(longest, info.getMountPoint());
    }

    @Test
    public void listFilesDropsDotEntriesAndMkdirAndCopyErrorsAreReported() throws Exception {
        file(".hidden");
        file("plain");
        List<String> names = new ArrayList<String>();
        // Only the two files come back: "." and ".." are dropped while a dot-named file is kept.
        for (Object f : helper.listFiles(context, dir.getPath())) {
            names.add(((File) f).getName());
        }
        // Sorted so the order the shell lists in does not matter.
        names.sort(null);
        assertEquals(Arrays.asList(".hidden", "plain"), names);

        // The missing middle folder "made" is created as well.
        helper.createNewDirectory(context, dir.getPath() + "/made/deep");
        assertTrue(new File(dir, "made/deep").isDirectory());
        try {
            helper.createNewDirectory(context, dir.getPath() + "/plain/below");
            fail("mkdir under a file");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("plain"));
            // The message names the path but does not begin with the command's own "mkdir: "
            // prefix.
            assertFalse(e.getMessage().startsWith("mkdir: "));
        }
        try {
            helper.copy(context, dir.getPath() + "/missing", dir.getPath() + "/copy");
            fail("copy of a missing file");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("missing"));
        }
    }

    @Test
    public void terminalReturnsOnlyTheCommandsOwnLines() throws Exception {
        // A Terminal is driven directly here, apart from the helper's shell.
        Terminal terminal = new Terminal("/system/bin/sh");
        try {
            assertEquals(Arrays.asList("one", "two"), terminal.execute("printf 'one\\ntwo\\n'"));
            // A command that prints nothing gives an empty list.
            assertEquals(Arrays.asList(), terminal.execute("true"));
            // A line with a space stays one entry.
            assertEquals(Arrays.asList("x y"), terminal.execute("echo 'x y'"));
        } finally {
            terminal.finish();
        }
        // After finish the shell process is no longer running.
        assertFalse(terminal.isRunning());
    }
}
