import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Reads a binary P4 bitmap wholly into memory and answers pixel queries straight from the raw file
 * bytes.
 */
public class PBM
{
  private static String MAGIC       = "P4";
  private static int    MAXWIDTH    = 160;
  private static int    MAXHEIGHT   = 160;
  /**
   * Mask for column x % 8 within a byte; as in P4, the first column of each byte uses the highest
   * bit.
   */
  private static byte   BITS []     = { (byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10,
                                        (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01
                                      };

  private int           mWidth      = 0;
  private int           mHeight     = 0;
  private int           mLineLen    = 0;
  private int           mOffset     = 0;
  private byte []       mPixels     = null;

  /**
   * Instantiates a new PBM object. The instance will be initialised and ready
   * for use if the specified PBM file could be parsed sucessfully.
   *
   * @param fileName path of the PBM file to read
   */
  public PBM (String fileName)
     throws IOException
  {
    // * * * *
    // * Read the entire file into memory.
    // * * * *
    DataInputStream  pbmFH    = new DataInputStream (new FileInputStream (fileName));
    
    // The whole file, header included, stays in mPixels; pixel data is reached later through
    // mOffset.
    mPixels = new byte [(int)new File (fileName).length()];
    pbmFH.readFully (mPixels);
    pbmFH.close();
    
    // The header is parsed as text from the same bytes; num counts the lines consumed so the data
    // start can be found afterwards.
    BufferedReader stream = new BufferedReader (new InputStreamReader (new ByteArrayInputStream (mPixels)));
    int            num    = 0;
    String         buf    = null;

    // * * * *
    // * Check if we are dealing with a black and white pbm file at all. This
    // * means the magic header must be P4:
    // * * * *
    buf = stream.readLine(); num++;
    if (buf == null || !buf.equals (MAGIC))
      throw new IOException ("file is not a b/w PBM image");
    
    // * * * *
    // * Skip comment lines.
    // * * * *
    do
    {
      // Only comment lines directly after the magic line are skipped.
      buf = stream.readLine(); num++;
    } while (buf != null && buf.startsWith("#"));
    
    // * * * *
    // * There is no further support for comments, prepare for encounter with
    // * the size.
    // * * * *
    if (buf == null)
      throw new IOException("preliminary end of file");
    
    StringTokenizer 
                 tok      = new StringTokenizer (buf);

    if (tok.countTokens() != 2)
      throw new IOException ("could not parse image size");
    
    // A non-numeric size raises NumberFormatException rather than IOException.
    mWidth   = Integer.parseInt (tok.nextToken());
    mHeight  = Integer.parseInt (tok.nextToken());
    
    // * * * *
    // * Pixmaps are saved as mWidth/8 bytes (+1 if the modulo does not
    // * equal 0).
    // * * * *
    mLineLen = mWidth / 8 + (mWidth % 8 > 0 ? 1 : 0);
    
    if (mWidth > MAXWIDTH || mHeight > MAXHEIGHT)
      throw new IOException ("image size too big");
    
    // * * * *
    // * Find the end of the header lines read so far; the pixel data
    // * starts right after it.
    // * * * *
    for (mOffset = 0; mOffset < mPixels.length; mOffset++)
    {
      // Each line end uses up one counted header line. When num reaches zero, mOffset points at
      // the last terminator byte, so pixel data starts at mOffset + 1.
      if (mPixels [mOffset] == 10 || mPixels [mOffset] == 13)
      {
        num--;
        
        // * * * *
        // * Check if we skipped a CR/LF; a byte after a lone LF is pixel data.
        // * * * *
        if (mPixels [mOffset] == 13 && mPixels [mOffset+1] == 10)
          mOffset++;
        
        // * * * *
        // * ...this was the last header line.
        // * * * *
        if (num == 0)
          return;
      }
    }
  }


  /**
   * Tells whether the pixel at the given position is set.
   *
   * @param x column of the pixel
   * @param y row of the pixel
   * @return Returns true if the pixel is set.
   */
  public boolean isSet (int x, int y)
  {
    // x must be below the width and y below the height. For example, with x=10, y=2 and mLineLen
    // 2, the byte is mOffset+1+4+1 and the mask is BITS[2] (0x20).
    return (mPixels [mOffset + 1 + y*mLineLen + x/8] & BITS [x % 8]) != 0;
  }
  
  
  /**
   * Returns the image width in pixels.
   *
   * @return Returns the width.
   */
  public int getWidth() 
  {
    return mWidth;
  }


  /**
   * Returns the image height in pixels.
   *
   * @return Returns the height.
   */
  public int getHeight() 
  {
    return mHeight;
  }
}
