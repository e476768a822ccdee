/*
 * Checks the PBM2Palm program end to end. run launches it in a child JVM on files written to a
 * temporary folder and stores its exit status and merged output in fields. Each test then compares
 * those fields with exact expected text, so every assertion reads the most recent run.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as users do, in its own JVM from target/classes.
 */
public class PBM2PalmTest
{
  @Rule
  public TemporaryFolder mDir = new TemporaryFolder();

  private int    mStatus;
  private String mOutput;

  private void run (String... args)
    throws IOException, InterruptedException
  {
    // Uses the test JVM's own java binary, and the relative classpath needs the project root as
    // the working directory.
    List<String> command = new ArrayList<String> (Arrays.asList (
      new File (System.getProperty ("java.home"), "bin/java").getPath(), "-cp", "target/classes", "PBM2Palm"));
    command.addAll (Arrays.asList (args));
    Process process = new ProcessBuilder (command).redirectErrorStream (true).start();
    // Reading all output before waitFor keeps the child from stalling on a full pipe while the
    // test waits for it to exit.
    mOutput = new String (process.getInputStream().readAllBytes(), StandardCharsets.US_ASCII);
    mStatus = process.waitFor();
  }

  @Test
  public void printsAClassWithOneBitmapPerStrip()
    throws Exception
  {
    // 40x2: five bytes a row, so a strip of 4 bytes and one of 1.
    File pbm = mDir.newFile ("image.pbm");
    // Strips are four bytes wide, so strip 0 takes bytes 0-3 of each row and strip 1 takes byte 4.
    // Bytes print as unsigned decimals, so 0xFF becomes 255 and 0x0A and 0x81 become 10 and 129.
    Files.write (pbm.toPath(), new byte[] { 'P', '4', '\n', '4', '0', ' ', '2', '\n',
                                            (byte)0x80, 0x01, (byte)0xFF, 0x00, 0x0A,
                                            0x00, 0x00, 0x00, 0x40, (byte)0x81 });

    run (pbm.getPath(), "Logo");

    assertEquals (0, mStatus);
    // A four-byte strip spans 32 pixels, so the second bitmap is drawn at x + 32.
    assertEquals ("import com.sun.kjava.Bitmap;\n"
                + "import com.sun.kjava.Graphics;\n\n\n"
                + "public class Logo\n"
                + "{\n"
                + "  final static public int width   = 40;\n"
                + "  final static public int height  = 2;\n"
                + "  final static public int bitmaps = 2;\n\n\n"
                + "  final static public void show (Graphics aContext, int x, int y)\n"
                + "  {\n"
                + "    aContext.drawBitmap (x + 0, y, bitmap0);\n"
                + "    aContext.drawBitmap (x + 32, y, bitmap1);\n"
                + "  }\n\n\n"
                + "  final static public Bitmap bitmap0 = new Bitmap ((short)4, new byte[] {\n"
                + "    (byte)128, (byte)1, (byte)255, (byte)0, \n"
                + "    (byte)0, (byte)0, (byte)0, (byte)64 });\n\n"
                + "  final static public Bitmap bitmap1 = new Bitmap ((short)1, new byte[] {\n"
                + "    (byte)10, \n"
                + "    (byte)129 });\n\n"
                + "}\n", mOutput);
  }

  @Test
  public void answersMistakesWithALineAndStatus255()
    throws Exception
  {
    run ("only-one-argument");
    assertEquals (255, mStatus);
    assertEquals ("PBM2Palm <pbm file> <classname> > <java source file>\n", mOutput);

    File text = mDir.newFile ("text.pbm");
    // P1 is the plain-text PBM variant, which is refused, and the message puts the file path
    // before the reason.
    Files.write (text.toPath(), "P1\n1 1\n1\n".getBytes (StandardCharsets.US_ASCII));
    run (text.getPath(), "Logo");
    assertEquals (255, mStatus);
    assertEquals ("could not read " + text.getPath() + ": file is not a b/w PBM image\n", mOutput);
  }
}
