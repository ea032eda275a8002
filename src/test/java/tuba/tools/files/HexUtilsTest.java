/*
 * Unit checks of the hex helpers and of the file-entry ordering used in listings: hex text parsed
 * into bytes, numbers formatted and padded, byte arrays converted, and entries sorted by
 * FileEntryComparator.
 */
package tuba.tools.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import tuba.tools.AppTestBase;

public class HexUtilsTest extends AppTestBase {
    @Test
    public void fromHexPairsDigitsSkipsSeparatorsAndRejectsBadDigits() {
        // With an odd count of digits the first stands alone: "abc" gives 0x0a, 0xbc.
        assertArrayEquals(bytes(0x0a, 0xbc), HexUtils.fromHex("abc"));
        // Colons and spaces are skipped and upper-case digits are accepted.
        assertArrayEquals(bytes(0x0a, 0x1b, 0xff), HexUtils.fromHex("0a:1b FF"));
        assertArrayEquals(new byte[0], HexUtils.fromHex(" - "));
        try {
            HexUtils.fromHex("0g");
            fail("accepted g");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void numbersPadReverseAndConvert() {
        assertEquals("000000ff", HexUtils.toPaddedHex(0xff));
        // 0x123456789 needs nine digits; only the low eight are kept.
        assertEquals("23456789", HexUtils.toPaddedHex(0x123456789L));
        // Bytes are read big-endian: 0x01, 0xff gives 0x01ff = 511.
        assertEquals(511, HexUtils.toLong(bytes(0x01, 0xff)));
        assertEquals(0xffffffffffffffL, HexUtils.toLong(bytes(0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff)));
        // Zeros are added in front to reach the asked length.
        assertArrayEquals(bytes(0, 0, 1, 2), HexUtils.padBytes(bytes(1, 2), 4));
        byte[] odd = bytes(1, 2, 3);
        HexUtils.reverseBytes(odd);
        assertArrayEquals(bytes(3, 2, 1), odd);
        assertEquals("00ff7f", HexUtils.toHex(bytes(0, 0xff, 0x7f)));
        // Eight bytes are too many for toLong, and padding to a shorter length is refused; both
        // throw IllegalArgumentException.
        for (Runnable wrong : new Runnable[] {
                () -> HexUtils.toLong(new byte[8]),
                () -> HexUtils.padBytes(bytes(1, 2, 3), 2)}) {
            try {
                wrong.run();
                fail("accepted");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void entriesSortRootParentFoldersThenFilesIgnoringCase() throws Exception {
        new File(dir, "Zdir").mkdir();
        new File(dir, "adir").mkdir();
        file("B.bin");
        file("a.bin");
        List<FileEntry> entries = new ArrayList<FileEntry>();
        for (String name : new String[] {"B.bin", "Zdir", "a.bin", "adir"}) {
            entries.add(new FileEntry(new File(dir, name)));
        }
        entries.add(new FileEntry(dir.getParent(), FileEntryType.PARENT_FILE));
        entries.add(new FileEntry("/", FileEntryType.ROOT_FILE));
        // Shuffled first, so the final order can come only from the comparator.
        Collections.shuffle(entries);
        Collections.sort(entries, new FileEntryComparator());

        List<String> order = new ArrayList<String>();
        for (FileEntry e : entries) {
            order.add(e.isRoot() ? "/" : e.isParent() ? ".." : e.toString());
        }
        // "adir" before "Zdir" and "a.bin" before "B.bin" show that case is ignored within folders
        // and within files.
        assertEquals(Arrays.asList("/", "..", "adir", "Zdir", "a.bin", "B.bin"), order);
    }
}
