/*
 * Tests the PBM reader on small P4 files built byte by byte: header parsing, the bit order of
 * pixel data, and the exact messages of the IOExceptions raised for bad headers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PBMTest
{
  @Rule
  public TemporaryFolder mDir = new TemporaryFolder();

  private String write (String header, int... pixels)
    throws IOException
  {
    File   file = mDir.newFile();
    byte[] head = header.getBytes (StandardCharsets.US_ASCII);
    byte[] all  = new byte [head.length + pixels.length];
    System.arraycopy (head, 0, all, 0, head.length);
    // Each int keeps only its low 8 bits in the file, so 0x80 is written as a single byte.
    for (int i = 0; i < pixels.length; i++)
      all [head.length + i] = (byte)pixels [i];
    Files.write (file.toPath(), all);
    return file.getPath();
  }

  @Test
  public void readsPixelsInP4OrderAfterACommentLine()
    throws IOException
  {
    // 12x2: two bytes a row. The first pixel byte is 0x0A, a line feed's value.
    PBM pbm = new PBM (write ("P4\n# made by hand\n12 2\n", 0x0A, 0x10, 0x80, 0x00));

    assertEquals (12, pbm.getWidth());
    assertEquals (2, pbm.getHeight());
    // Row 0 is 00001010 00010000 with the leftmost pixel in the high bit, so x 4, 6 and 11 are set
    // and x 1 and 7 are not. The 0x80 in row 1 sets x 0.
    assertTrue (pbm.isSet (4, 0));
    assertFalse (pbm.isSet (1, 0));
    assertFalse (pbm.isSet (7, 0));
    assertTrue (pbm.isSet (11, 0));
    assertTrue (pbm.isSet (0, 1));
  }

  @Test
  public void readsAHeaderWithCrLfLineEnds()
    throws IOException
  {
    // If only the \r were taken as the header's end, the \n would become the pixel byte, and its
    // clear high bit would leave x 0 unset.
    PBM pbm = new PBM (write ("P4\r\n8 1\r\n", 0x80));

    assertTrue (pbm.isSet (0, 0));
    assertFalse (pbm.isSet (7, 0));
  }

  @Test
  public void rejectsBadHeaders()
    throws IOException
  {
    assertRejected ("P1\n8 1\n", "file is not a b/w PBM image");
    assertRejected ("P4\n40\n", "could not parse image size");
    assertRejected ("P4\n161 1\n", "image size too big");
    assertRejected ("P4\n1 161\n", "image size too big");
    assertRejected ("P4\n# no size follows\n", "preliminary end of file");
  }

  private void assertRejected (String header, String message)
    throws IOException
  {
    String file = write (header);
    try
    {
      new PBM (file);
      // fail throws an AssertionError, not an IOException, so it escapes the catch and the test
      // fails when the header is accepted.
      fail ("accepted " + header);
    }
    catch (IOException e)
    {
      assertEquals (message, e.getMessage());
    }
  }
}
