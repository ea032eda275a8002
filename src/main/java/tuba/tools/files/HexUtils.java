/*
 * Static helpers for a hex editor: two lookup tables, built once in the static initializer, map a
 * byte to its two-digit lowercase hex text and to a display character. Other methods convert
 * between hex text, byte arrays and longs, scale dp to pixels, and close streams while swallowing
 * IOException.
 */
package tuba.tools.files;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HexUtils {
  
  private static boolean initialized = false;
  /**
   * Indexed by signed byte plus 128: byte -128 uses slot 0 and byte 127 uses slot 255.
   */
  private static final String[] HEX_TABLE = new String[256];
  private static final HashMap CHAR_TABLE;
  
  static {
    
    Paint paint = null;
    String hex = null;
  	
    for (int i = -128; i <= 127; i++) {
    	// Masking maps -1 to 255, giving 'ff'; a single digit gets a leading zero, so 10 becomes
    	// '0a'.
    	hex = Integer.toHexString(i & 0xFF);
      if (hex.length() == 1) {	
      	hex = "0" + hex.charAt(0);
      }
      
      HEX_TABLE[i + 128] = hex;
    }
    
    CHAR_TABLE = new HashMap();
    char ch = ' ';
    for (int i = -128; i <= 127; i++) {
    	ch = (char) i;
    	paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setColor(Color.WHITE);
    	paint.setTypeface(Typeface.MONOSPACE);
    	float unknownWidth = paint.measureText("0");
    	float knownWidth = paint.measureText(String.valueOf(ch));
      // Bytes in these ranges, and any whose character measures a different width than '0' in the
      // monospace paint, display as '.'.
      if ((i > 0 && i < 32) ||
      		(i >= -96 && i < -32) ||
      		(i >= -24 && i < -4) ||
      		i == -2 ||
      		i == -1 ||
      		i == 127) {
      	ch = '.';
      }
      else if (knownWidth != unknownWidth) {
      	ch = '.';
      }
      
      // Keys are boxed Byte values, found by value through Byte.equals.
      CHAR_TABLE.put(Byte.valueOf((byte) i), Character.valueOf(ch));
    }
  }
  
  public static char getDisplayChar (final Byte b) {
    // A null argument finds no entry, and unboxing the null result throws NullPointerException.
    return (Character) CHAR_TABLE.get(b);
  }
  
  public static float dpToPx (final float dp, final Context context) {
  	final Resources r = context.getResources();
  	final  DisplayMetrics metrics = r.getDisplayMetrics();
  	// At 320 dpi, 10 dp gives 20 px.
  	return metrics.densityDpi / 160.0F * dp;  
  }
  
  public static String toHex (final byte b) {
    return HEX_TABLE[b + 128];
  }
  
  public static String toHex (final byte[] b) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < b.length; i++) {    
      s.append(toHex(b[i]));
    }

    return s.toString();
  }
  
  public static void closeQuietly (final InputStream input) {
    if (input != null)
      try {
        input.close();
      } catch (IOException ioe) { }
  }
  
  public static void closeQuietly (final OutputStream output) {
    if (output != null)
      try {
        output.close();
      } catch (IOException ioe) { }
  }
  
  public static void closeQuietly (final RandomAccessFile file) {
    if (file != null)
      try {
        file.close();
      } catch (IOException ioe) { }
  }
  
  public static boolean isInRange (final long pos, final long start, final long end) {
    boolean overlaps = true;
    
    // Bounds are inclusive and may come in either order: 3 is in range for both (1, 5) and (5, 1).
    if(start <= end)
      overlaps = ((pos >= start) && (pos <= end));
    else
      overlaps = ((pos >= end) && (pos <= start));

    return overlaps;
  }
  
  public static byte[] toBytes (final long l) {
    byte[] b = new byte[8];
    // Big-endian: 0x0102 gives six zero bytes, then 1, then 2.
    b[0] = (byte) (l >>> 56);
    b[1] = (byte) (l >>> 48);
    b[2] = (byte) (l >>> 40);
    b[3] = (byte) (l >>> 32);
    b[4] = (byte) (l >>> 24);
    b[5] = (byte) (l >>> 16);
    b[6] = (byte) (l >>> 8);
    b[7] = (byte) (l);
    
    return b;
  }
  
  public static byte[] fromHex (final String s) {
    if (s.equals("")) { 
    	return new byte[0];
    }
    
    Vector vbytes = new Vector();
    // Each word character is one digit token and any whitespace after it is skipped; other
    // characters such as ':' are ignored, while letters beyond f or '_' make parseInt throw
    // NumberFormatException.
    Pattern whitespace = Pattern.compile("(\\w)\\s*");
    Matcher matcher = whitespace.matcher(s);
    Vector tokens = new Vector();
    while (matcher.find()) {
      String token = matcher.group(1);
      tokens.add(token);
    }
    
    if (tokens.size() == 0) {
    	return new byte[0];
    }
    
    int i = 0;
    // An odd digit count makes the first digit a byte on its own, so 'abc' gives 0x0a, 0xbc.
    if ((tokens.size() % 2) != 0) {
      String token = (String) tokens.get(i);
      int val = Integer.parseInt(token, 16);
      vbytes.add(Byte.valueOf((byte) val));
      i++;
    }

    for (; i < tokens.size(); i += 2) {
      String token = (String) tokens.get(i);
      String token1 = (String) tokens.get(i+1);
      // The byte cast wraps values above 127, so 'ff' becomes -1.
      int val = Integer.parseInt(token + token1, 16);
      vbytes.add(Byte.valueOf((byte) val));
    }
    
    byte[] bytes = new byte[vbytes.size()];
    for (i = 0; i < bytes.length; i++) {
      bytes[i] = ((Byte) vbytes.elementAt(i)).byteValue();
    }
    
    return bytes;
  }
  
  /**
   * Left-pads with zeros: {1, 2} to length 4 gives {0, 0, 1, 2}.
   */
  public static byte[] padBytes (final byte[] bytes, final int length) {
    if (length < bytes.length) {
    	throw new IllegalArgumentException();
    }
      
    byte[] result = new byte[length];
    int delta = length - bytes.length;
    System.arraycopy(bytes, 0, result, delta, bytes.length);
    
    return result;
  }
  
  public static String toPaddedHex (final long number) {
    String str = Long.toHexString(number);
    // The result is always 8 digits: 0x1234 gives '00001234', and 0x123456789 keeps only its last
    // 8 digits, '23456789'.
    int padding = 8 - str.length();
    if (padding < 0) {
      str = str.substring(padding * -1, str.length());    
    } else if (padding != 0) {
      StringBuilder sb = new StringBuilder();
      for (int j = 0; j < padding; j++) {
      	sb.append("0");
      }
      
      str = sb.append(str).toString();
    }
      
    return str;
  }
   
  public static void reverseBytes (final byte[] bytes) {
    // Reverses in place; an odd-length array keeps its middle byte where it is.
    int lenHalf = bytes.length / 2;
    for (int i = 0; i < lenHalf; i++) {
      byte temp = bytes[i];
      bytes[i] = bytes[bytes.length - i - 1];
      bytes[bytes.length - i - 1] = temp;
    }
  }
  
  public static long toLong (final byte[] data) {
    // Reads at most 7 bytes big-endian as unsigned, so the result is never negative; {1, -1} gives
    // 0x1FF = 511, and an empty array gives 0.
    if (data.length > 7) {     
    	throw new IllegalArgumentException("data");
    }

    long result = 0;
    int k = 0;

    for (int i = data.length - 1; i >= 0; i--) {
    	int dataI = data[i];
      if (dataI < 0) {
      	dataI += 256;
      }
        
      result |= (long) dataI << (8 * k);
      k++;
    }
    
    return result;
  }
}
