/*
 * Loads images and text from the root of the jar, renders and caches label images for the soft
 * keys, and offers small helpers for randomness, stream copying and centering. Text is either
 * split into lines, read one byte at a time, or read whole through copyStream. Loading failures
 * are swallowed: the image loaders put null in the result, and the text readers return null, so
 * callers must check. All state is static and is built when the class initializes, including
 * texts, which is read from texts.txt through the instance field declared before it.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Utility methods for the J2ME environment.
 */
public final class Resources {
  /**
   * This field must stay declared before texts. loadLines calls instance.getClass(), and static
   * fields initialize in order, so moving it lower would make that call fail while the class
   * loads.
   */
  private static final Resources instance = new Resources();

  /**
   * Lines of texts.txt, looked up by index.
   */
  public static final String[] texts = Resources.loadLines("texts.txt");

  /**
   * Cache of rendered label images keyed by their colors and text.
   */
  private static final Hashtable imageCache = new Hashtable();

  private static final Random random = new Random();

  /**
   * Reads an image from the jar file. Returns null if not found. Resource name should exclude the extension.
   */
  public static Image loadImage(String resourceName) {
    // Both Exception and OutOfMemoryError leave result null, so a missing image, or one too large
    // to decode, yields null rather than an error.
    Image result = null;
    try {
      result = Image.createImage("/" + resourceName + ".png");
    } catch (Exception e) {
    } catch (OutOfMemoryError e) {}
    return result;
  }

  /**
   * Loads a set of indexed images from the jar file.
   */
  public static Image[] loadImages(String baseName, int count) {
    Image[] result = new Image[count];
    // The names are baseName followed by the index. For example, baseName "map" with count 3 asks
    // for map0, map1 and map2, and each load that fails leaves a null slot.
    for (int i = 0; i < count; i++) result[i] = Resources.loadImage(baseName + i);
    return result;
  }

  /**
   * Create an image with a text string on it, using the default colors.
   */
  public static Image createLabelImage(String labelText) {
    return Resources.createLabelImage(labelText, 0, 0xFFAA00);
  }

  /**
   * Create an image with a text string on it. Uses Display.font.
   */
  public static Image createLabelImage(String labelText, int backColor, int foreColor) {
    // On a cache hit the earlier image is returned without being drawn again.
    String key = backColor + "/" + foreColor + "/" + labelText;
    Image new_image = (Image)Resources.imageCache.get(key);
    if (new_image != null) return new_image;

    try {
      // The size is the text width plus labelPaddingX, by the font height plus labelPaddingY, all
      // read from Display, so Display must initialize first.
      new_image = Image.createImage(
        Display.font.stringWidth(labelText) + Display.labelPaddingX,
        Display.fontHeight + Display.labelPaddingY
      );
      Graphics g = new_image.getGraphics();

      g.setColor(backColor);
      g.fillRect(0, 0, new_image.getWidth(), new_image.getHeight());

      g.setFont(Display.font);
      g.setColor(foreColor);
      g.drawString(labelText, Display.textOffsetX, Display.textOffsetY, Graphics.TOP|Graphics.LEFT);

      // The border is drawn in the foreground color along the last pixel row and column, hence the
      // -1 on width and height.
      g.drawRect(0, 0, new_image.getWidth() - 1, new_image.getHeight() - 1);

      // Copies the mutable drawing surface into an immutable Image, which is what gets cached and
      // returned.
      new_image = Image.createImage(new_image);
    } catch (Exception e) {
    } catch (OutOfMemoryError e) {}

    // Only successful renders are cached, so a render that failed is tried again on the next call.
    if (new_image != null) Resources.imageCache.put(key, new_image);
    return new_image;
  }

  /**
   * Math.abs won't convert Integer.MIN_VALUE to a positive number so the result might be negative!
   */
  public static int randomBelow(int limit) {
    // limit must not be zero, since the modulo would then throw ArithmeticException.
    return Math.abs(Resources.random.nextInt()) % limit;
  }

  /**
   * Loads text from an InputStream and returns its lines as a string array.
   * Lines end at LF; CR characters are dropped.
   * InputStream is closed before returning.
   */
  public static String[] readLines(InputStream ins) {
    try {
      Vector lines = new Vector();
      StringBuffer lineBuffer = new StringBuffer();

      int ch;
      int CR = '\r';
      int LF = '\n';
      while ((ch = ins.read()) != -1) {
        // CR is skipped, so files with CRLF endings split the same way as files with LF endings.
        if (ch == CR) continue;
        if (ch == LF) {
          Resources.addLine(lineBuffer, lines);
        } else {
          lineBuffer.append((char)ch);
        }
      }
      // Adds the final line. A trailing LF therefore gives an empty last element, and an empty
      // stream gives an array holding one empty string.
      Resources.addLine(lineBuffer, lines);
      ins.close();

      String[] jlines = new String[lines.size()];
      lines.copyInto(jlines);
      return jlines;
    } catch (Throwable e) {
      // Any failure gives null instead of an array, including the NullPointerException from read
      // when a missing resource produced a null stream.
      return null;
    }
  }

  private static void addLine(StringBuffer buffer, Vector destination) {
    // Stores the buffer's content, then empties the buffer, so one StringBuffer serves every line.
    destination.addElement(buffer.toString());
    buffer.setLength(0);
  }

  /**
   * Loads text from an InputStream. InputStream is closed before returning.
   */
  private static String readString(InputStream ins) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      Resources.copyStream(ins, out);
      // new String(byte[]) decodes the bytes with the platform default encoding.
      return new String(out.toByteArray());
    } catch (Throwable e) {
      return null;
    }
  }

  /**
   * Loads text from jar file named sourceFilename. The stream is closed after reading.
   * @param sourceFilename the name of the text file in the jar relative to the root
   */
  public static String readTextResource(String sourceFilename) {
    // The leading slash makes the name absolute from the root of the jar. getResourceAsStream
    // returns null for a missing file, and readString turns that into a null result.
    return Resources.readString(Resources.instance.getClass().getResourceAsStream('/' + sourceFilename));
  }

  /**
   * Loads the lines of the jar file named sourceFilename. The stream is closed after reading.
   * @param sourceFilename the name of the text file in the jar relative to the root
   */
  public static String[] loadLines(String sourceFilename) {
    return Resources.readLines(Resources.instance.getClass().getResourceAsStream('/' + sourceFilename));
  }

  /**
   * Copies bytes from one Stream to another, closing both normally.
   */
  public static void copyStream(InputStream ins, OutputStream outs) throws IOException {
    // Copies in chunks of 1024 bytes until read returns -1. The streams are closed only when the
    // loop ends without an exception.
    byte[] buffer = new byte[1024];
    int len;
    while ((len = ins.read(buffer)) != -1) outs.write(buffer, 0, len);
    ins.close();
    outs.flush();
    outs.close();
  }

  /**
   * Centers size within total but never returns less than minimum. For example, total 176, size
   * 200 and minimum 0 give (176-200)/2 = -12, which is raised to 0.
   */
  public static int centerOffset(int total, int size, int minimum) {
    int offset = (total - size) / 2;
    if (offset < minimum) offset = minimum;
    return offset;
  }
}
