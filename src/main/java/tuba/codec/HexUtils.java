/*
 * Static helpers for a hex viewer that convert bytes to and from hex text, pick a display
 * character for each byte, read reversed 4-byte values from a stream and feed a bounded stretch of
 * a stream into a digest. The static block builds two per-byte lookup tables once, both keyed by
 * signed byte value. The character table is built by measuring glyphs with an Android Paint, so
 * the class needs Android graphics to load.
 */
package tuba.codec;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HexUtils
{
    /**
     * Two lowercase hex digits per byte, stored at signed value + 128, so byte -1 (0xff) sits at
     * index 127 as "ff"; toHexString depends on this layout.
     */
    private static final String[] hexByteStrings = new String[256];
    /**
     * Maps each Byte to the character shown in the text column, or '.' when it would not print or
     * would not fit the monospaced grid.
     */
    private static final HashMap charTable;

    static
    {
        for (int byteVal = -128; byteVal <= 127; ++byteVal)
        {
            String hex = Integer.toHexString(byteVal & 0xff);
            if (hex.length() == 1)
                hex = "0" + hex.charAt(0);
            hexByteStrings[byteVal + 128] = hex;
        }

        charTable = new HashMap();

        for (int byteVal = -128; byteVal <= 127; ++byteVal)
        {
            char ch;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.MONOSPACE);
            // The width of "0" is the reference cell, and any glyph of another width is replaced.
            // The signed tests below stand for unsigned ranges, because (byte)0x9f is -97 and
            // (byte)0xe0 is -32, so they cover 0xa0–0xdf, 0xe8–0xfb, 0xfe and 0xff.
            float spaceWidth = paint.measureText("0");

            // Control characters and glyphs that are not monospaced are shown as '.'
            if ((byteVal > 0 && byteVal < 0x20) ||
                (byteVal > (byte) 0x9f && byteVal < (byte) 0xe0) ||
                (byteVal > (byte) 0xe7 && byteVal < (byte) 0xfc) ||
                byteVal == (byte) 0xfe || byteVal == (byte) 0xff ||
                byteVal == 0x7f ||
                (spaceWidth != paint.measureText(String.valueOf((char) byteVal))))
                ch = '.';
            else
                ch = (char) byteVal;

            charTable.put(new Byte((byte) byteVal), new Character(ch));
        }
    }

    public static int readLittleEndianInt(InputStream is) throws IOException
    {
        byte[] buf = new byte[4];
        is.read(buf);
        // Builds a big-endian int from the four bytes and then reverses its byte order, so bytes
        // 01 02 03 04 give 0x01020304, which is returned as 0x04030201. Bytes that read leaves
        // unfilled stay zero.
        int result = 0;
        for (int i = 0; i < 4; ++i)
            result += (buf[i + 0] & 0xff) << 8 * (4 - i - 1);
        // Swap bytes in integer, because Java always uses big endian
        return ((result & 0xff) << 24) + ((result & 0xff00) << 8) +
            ((result & 0xff0000) >> 8) + ((result >> 24) & 0xff);
    }

    public static String toHexString(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i)
        {
            byte b = bytes[i];
            sb.append(hexByteStrings[b + 128]);
        }
        return sb.toString();
    }

    public static void updateDigestFromStream(InputStream is, MessageDigest messageDigest, int len)
        throws IOException
    {
        int remainingLen = len;
        byte[] buf = new byte[4096];

        // Requests fewer bytes once less than a chunk remains, so the digest sees at most len
        // bytes. The loop stops early at end of stream.
        while (true)
        {
            int bytesRead;
            if (remainingLen >= buf.length)
                bytesRead = is.read(buf);
            else
                bytesRead = is.read(buf, 0, remainingLen);
            if (bytesRead < 0)
                break;
            messageDigest.update(buf, 0, bytesRead);
            remainingLen -= bytesRead;
            if (remainingLen <= 0)
                break;
        }
    }

    public static byte[] hexToBytes(String hex)
    {
        byte[] bytes;
        if (hex.equals(""))
        {
            bytes = new byte[0];
        }
        else
        {
            Vector fullHexBytes = new Vector();
            // Each word character counts as one hex digit, and whitespace after it is skipped, so
            // "0a 1B" gives the digits 0, a, 1 and B. A word character that is not hex, such as
            // 'g', makes parseInt throw NumberFormatException.
            Pattern pattern = Pattern.compile("(\\w)\\s*");
            Matcher matcher = pattern.matcher(hex);
            Vector hexBytes = new Vector();

            while (matcher.find())
            {
                String hb = matcher.group(1);
                hexBytes.add(hb);
            }

            if (hexBytes.size() == 0)
            {
                bytes = new byte[0];
            }
            else
            {
                // With an odd count the leading digit forms a byte on its own, so "abc" yields
                // 0x0a and then 0xbc.
                int i = 0;

                // First write single hex figure
                if (hexBytes.size() % 2 != 0)
                {
                    byte b = (byte) Integer.parseInt((String) hexBytes.get(0), 16);
                    fullHexBytes.add(new Byte(b));
                    i = 1;
                }

                // Write hex-byte
                for (; i < hexBytes.size(); i += 2)
                {
                    String s = (String) hexBytes.get(i) + (String) hexBytes.get(i + 1);
                    byte b = (byte) Integer.parseInt(s, 16);
                    fullHexBytes.add(new Byte(b));
                }

                bytes = new byte[fullHexBytes.size()];

                for (int j = 0; j < bytes.length; ++j)
                    bytes[j] = ((Byte) fullHexBytes.elementAt(j)).byteValue();
            }
        }

        return bytes;
    }

    public static String readReversedString(InputStream is) throws IOException
    {
        byte[] buf = new byte[4];
        is.read(buf);
        // Swap bytes in string, because Java always uses big endian
        for (int i = 0; i < 2; ++i)
        {
            byte b = buf[i];
            buf[i] = buf[4 - i - 1];
            buf[4 - i - 1] = b;
        }
        // After the swaps of 0 with 3 and 1 with 2, the stream bytes "DCBA" decode to "ABCD" in
        // the platform default charset.
        return new String(buf);
    }    
}
