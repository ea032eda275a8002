/*
 * Tests UndoableFile, which keeps edits over a file on disk as pending changes: reads and searches
 * map positions through inserts, overwrites and deletions, undo removes the latest edit,
 * applyEdits writes the changes in place, exportTo writes an edited copy, and saveEdits and
 * loadEdits move the pending edits through a gzip diff file. Most tests start from a ten-byte file
 * holding 0 to 9 and check the shown bytes or the bytes on disk after each step. The last test
 * checks that ProviderManager hands out one UndoableFile per path and keeps it across a state save
 * and restore.
 */
package tuba.tools.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import tuba.tools.AppTestBase;
import tuba.tools.files.EditorException;
import tuba.tools.shell.RootHelper;

public class UndoableFileTest extends AppTestBase {
    /**
     * The file that tenBytes() last wrote, kept so that tests can read it back from disk.
     */
    private File original;

    private UndoableFile tenBytes() throws Exception {
        byte[] bytes = new byte[10];
        for (int i = 0; i < 10; i++) {
            bytes[i] = (byte) i;
        }
        original = file("ten.bin", bytes);
        return new UndoableFile(original);
    }

    @Test
    public void positionsMapThroughInsertReplaceAndRemove() throws Exception {
        UndoableFile f = tenBytes();
        // Inserting at 3 shifts the old bytes 3 to 9 up by two, giving length 12.
        f.insertBytes(3, bytes(0xa, 0xb));
        assertEquals(12, f.getLength());
        assertArrayEquals(bytes(0, 1, 2, 0xa, 0xb, 3, 4, 5, 6, 7, 8, 9), shown(f));
        f.overwriteBytes(6, bytes(0xc));
        assertEquals(12, f.getLength());
        // deleteRange takes inclusive ends: (1, 2) removes the two bytes 1 and 2, taking the
        // length from 12 to 10.
        f.deleteRange(1, 2);
        assertEquals(10, f.getLength());
        assertArrayEquals(bytes(0, 0xa, 0xb, 3, 0xc, 5, 6, 7, 8, 9), shown(f));
        // Positions outside 0 to length - 1 read as 0.
        assertEquals(0, f.getByte(-1));
        assertEquals(0, f.getByte(10));

        // readBytes returns a single run of bytes that come from one source, however large the
        // limit: offset 0 gives just {0}, because the inserted a, b start at 1.
        assertArrayEquals(bytes(0), f.readBytes(0, 10));
        assertArrayEquals(bytes(0xa, 0xb), f.readBytes(1, 10));
        assertArrayEquals(bytes(0xb), f.readBytes(2, 10));
        assertArrayEquals(bytes(3), f.readBytes(3, 10));
        assertArrayEquals(bytes(5, 6, 7, 8, 9), f.readBytes(5, 10));
        // Reading at the length returns null, not an empty array.
        assertEquals(null, f.readBytes(10, 1));
    }

    @Test
    public void undoRevertsEachKindOfEdit() throws Exception {
        UndoableFile f = tenBytes();
        // Inserting at 12 in a ten-byte file fills offsets 10 and 11 with zeros, so the length
        // becomes 13.
        f.insertBytes(12, bytes(7));
        assertEquals(13, f.getLength());
        // Removing offsets 0 to 4 leaves 5 6 7 8 9 0 0 7, which the first undo below returns to.
        f.deleteRange(0, 4);
        f.overwriteBytes(0, bytes(9, 9));
        f.undo();
        assertArrayEquals(bytes(5, 6, 7, 8, 9, 0, 0, 7), shown(f));
        f.undo();
        assertEquals(13, f.getLength());
        assertEquals(7, f.getByte(12));
        f.undo();
        assertEquals(10, f.getLength());
        assertFalse(f.hasEdits());
        // Undo with nothing left to undo changes nothing.
        f.undo();
        assertEquals(10, f.getLength());
    }

    @Test
    public void applyEditsWritesGrownAndShrunkContentInPlace() throws Exception {
        UndoableFile f = tenBytes();
        f.overwriteBytes(0, bytes(0x10));
        f.insertBytes(2, bytes(0xa, 0xb, 0xc));
        f.applyEdits();
        assertArrayEquals(bytes(0x10, 1, 0xa, 0xb, 0xc, 2, 3, 4, 5, 6, 7, 8, 9), read(original));
        assertFalse(f.hasEdits());

        // 10 1 a b c 2 3 ... loses offsets 1 to 6, that is, 1 a b c 2 3, and then 0x20 replaces
        // the 5 at offset 2.
        f.deleteRange(1, 6);
        f.overwriteBytes(2, bytes(0x20));
        f.applyEdits();
        assertArrayEquals(bytes(0x10, 4, 0x20, 6, 7, 8, 9), read(original));
        assertArrayEquals(read(original), shown(f));

        // Overwriting at offset 6 of a seven-byte file runs one byte past the end, so the length
        // grows to 8.
        f.overwriteBytes(6, bytes(0x30, 0x31));
        assertEquals(8, f.getLength());
        f.applyEdits();
        assertArrayEquals(bytes(0x10, 4, 0x20, 6, 7, 8, 0x30, 0x31), read(original));

        try {
            // A save with no edits pending fails with the no-edits message.
            f.applyEdits();
            fail("no edits");
        } catch (EditorException e) {
            assertEquals(context.getString(tuba.tools.R.string.error_no_edits), e.getMessage());
        }
    }

    @Test
    public void aStoppedSaveOfReplacementsKeepsWhatIsShown() throws Exception {
        UndoableFile f = tenBytes();
        // 2000 overwrites, each on one of the ten positions in turn, give a long list of
        // replacements for the save to work through.
        for (int i = 0; i < 2000; i++) {
            f.overwriteBytes(i % 10, bytes(i));
        }
        byte[] expected = shown(f);
        AtomicBoolean done = new AtomicBoolean();
        // Calls requestStop() without pause until the save returns, so the stop may arrive at any
        // point of the save.
        Thread stopper = new Thread(() -> {
            while (!done.get()) {
                f.requestStop();
            }
        });
        stopper.start();
        try {
            f.applyEdits();
        } finally {
            done.set(true);
            stopper.join();
        }
        // Whether or not the save stopped part way, the shown bytes must be the same as before it.
        assertArrayEquals(expected, shown(f));
    }

    /** Saves edits that shift positions both ways, in a file larger than one 2 MiB copy block. */
    private void assertSavedAsShown(boolean insertFirst) throws Exception {
        // 5 << 20 is 5 MiB, 5242880 bytes, so quarter is 1310720; the pattern repeats every 251
        // bytes, so a byte copied from a wrong offset shows unless that offset is a multiple of
        // 251.
        int length = 5 << 20, quarter = length / 4;
        byte[] content = new byte[length];
        for (int i = 0; i < length; i++) {
            content[i] = (byte) (i % 251);
        }
        File big = file("big.bin", content);
        UndoableFile f = new UndoableFile(big);
        if (insertFirst) {
            // Inserting one byte moves later bytes right; the single-byte deletion at the half
            // moves the bytes after it back left.
            f.insertBytes(quarter, bytes(0xaa));
            f.deleteRange(2 * quarter, 2 * quarter);
        } else {
            // Removing two bytes moves later bytes left, then inserting three at three quarters
            // moves the bytes after that point one place right of where they began.
            f.deleteRange(quarter, quarter + 1);
            f.insertBytes(3 * quarter, bytes(1, 2, 3));
        }
        byte[] expected = shown(f);
        f.applyEdits();
        assertArrayEquals(expected, read(big));
    }

    @Test
    public void applyEditsKeepsShownBytesWhenPositionsMoveBothWaysAcrossBlocks() throws Exception {
        startShell();
        assertSavedAsShown(true);
        assertSavedAsShown(false);
    }

    @Test
    public void exportToCopiesEditedContentAndLeavesOriginal() throws Exception {
        UndoableFile f = tenBytes();
        // Removing offsets 0 to 7 leaves 8 9, and inserting ee at 2 appends it: 8 9 ee.
        f.deleteRange(0, 7);
        f.insertBytes(2, bytes(0xee));
        startShell();
        RootHelper.getInstance().setOctalFileAccess(context, original.getPath(), "600");
        File copy = new File(dir, "copy.bin");
        f.exportTo(copy);
        assertArrayEquals(bytes(8, 9, 0xee), read(copy));
        assertEquals(10, read(original).length);
        assertTrue(f.hasEdits());

        // The copy gets the access of a newly created file, not the original's 600, and the edits
        // stay pending after the export.
        assertEquals(access(file("plain.bin")), access(copy));
        f.applyEdits();
        // Saving in place keeps the original file's 600 access.
        assertEquals("600", access(original));
    }

    private String access(File f) throws IOException {
        return RootHelper.getInstance().getOctalFileAccess(context, f.getPath());
    }

    @Test
    public void editsRoundTripThroughDiffFile() throws Exception {
        UndoableFile f = tenBytes();
        // Inserting at 10 appends to the end of the ten-byte file.
        f.insertBytes(10, bytes(1, 2));
        f.overwriteBytes(0, bytes(0xff));
        f.deleteRange(4, 5);
        File diff = new File(dir, "e.diff");
        startShell();
        f.saveEdits(diff);
        assertEquals(access(file("plain.bin")), access(diff));

        // The diff is loaded over a fresh copy of the unedited bytes, and must reproduce the same
        // shown content and length.
        UndoableFile other = new UndoableFile(file("again.bin", read(original)));
        other.loadEdits(diff);
        assertArrayEquals(shown(f), shown(other));
        assertEquals(f.getLength(), other.getLength());

        // Deleting from 0 to length - 1 removes every byte, and a diff of that edit must load to
        // an empty file.
        f.deleteRange(0, f.getLength() - 1);
        f.saveEdits(diff);
        other.loadEdits(diff);
        assertEquals(0, other.getLength());
    }

    private File diffWith(byte[] records) throws IOException {
        File diff = new File(dir, "bad.diff");
        // Writes the given bytes as the whole uncompressed body of a gzip file, so each case below
        // fails on its records and not on the compression.
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(diff))) {
            out.write(records);
        }
        return diff;
    }

    private static byte[] record(int tag, long position, int length, long footer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(tag);
        out.writeLong(position);
        out.writeInt(length);
        // The payload is length zero bytes; a negative length writes no payload while the length
        // field still holds the negative value.
        out.write(new byte[Math.max(length, 0)]);
        out.writeLong(footer);
        return bytes.toByteArray();
    }

    @Test
    public void invalidDiffFilesAreRefusedAndEditsStay() throws Exception {
        UndoableFile f = tenBytes();
        f.overwriteBytes(0, bytes(0x55));
        ByteArrayOutputStream removal = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(removal);
        out.writeByte(0xF2);
        out.writeLong(5);
        out.writeLong(20);
        out.writeLong(9);
        byte[] cutOff = record(0xF3, 0, 4, 9);

        // Refused cases: a lone byte 0x42, a record with length -1, a record of three longs after
        // tag 0xF2, and a 0xF3 record whose last three bytes are cut off.
        byte[][] invalid = {
            bytes(0x42),
            record(0xF1, 0, -1, 9),
            removal.toByteArray(),
            java.util.Arrays.copyOf(cutOff, cutOff.length - 3),
        };
        for (byte[] records : invalid) {
            try {
                f.loadEdits(diffWith(records));
                fail("accepted an invalid diff");
            } catch (EditorException expected) {
                // A refused load leaves the earlier edit and the length as they were.
                assertEquals(0x55, f.getByte(0));
                assertEquals(10, f.getLength());
            }
        }
    }

    @Test
    public void searchFindsAtBothEndsInEitherDirection() throws Exception {
        UndoableFile f = tenBytes();
        // With true as the last argument the search runs backward, so from 9 it finds 0 1 at 0;
        // with false it runs forward from the start.
        assertEquals(0, f.search(9, bytes(0, 1), true));
        assertEquals(8, f.search(0, bytes(8, 9), false));
        // 9 0 would need to wrap from the end to the start, so it is not found.
        assertEquals(-1, f.search(0, bytes(9, 0), false));
        assertEquals(-1, f.search(10, bytes(1), false));
        // A pattern longer than the file is never found.
        assertEquals(-1, f.search(0, new byte[11], false));
        f.insertBytes(10, bytes(0x77));
        // A match may span the original bytes and inserted ones: 9 at offset 9 followed by the
        // inserted 0x77.
        assertEquals(9, f.search(0, bytes(9, 0x77), false));
    }

    @Test
    public void providerManagerKeepsOneProviderPerPathAcrossSaveAndRestore() throws Exception {
        String path = tenBytes().getPath();
        ProviderManager manager = ProviderManager.getInstance();
        UndoableFile provider = manager.getProvider(path);
        // A second request for the same path returns the same instance.
        assertSame(provider, manager.getProvider(path));
        provider.overwriteBytes(1, bytes(0x44));

        Bundle state = new Bundle();
        manager.saveState(state);
        manager.restoreState(state);
        // Restoring from an empty bundle keeps the existing provider and its edit at offset 1.
        manager.restoreState(new Bundle());
        assertTrue(manager.hasProvider(path));
        assertEquals(0x44, manager.getProvider(path).getByte(1));

        manager.removeProvider(path);
        assertFalse(manager.hasProvider(path));
        // Removing the provider also discards its edits.
        assertFalse(provider.hasEdits());
    }
}
