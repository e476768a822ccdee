/*
 * Reads a P4 image through PBM and prints Java source to standard output for a class holding the
 * image size, a show method and one Bitmap field per vertical strip up to 32 pixels wide. main
 * needs exactly two arguments and exits with -1 on a usage or read error before genCode runs.
 * genCode prints the header and show method first, then each bitmap field in turn.
 */
import java.io.IOException;

public class PBM2Palm
{
  public static void main(String []args)
  {
    PBM   pbm   = null;
    
    if (args.length != 2)
    {
      System.out.println("PBM2Palm <pbm file> <classname> > <java source file>");
      System.exit(-1);
    }
    
    try
    {
      pbm = new PBM (args[0]);
    }
    catch (IOException e)
    {
      System.out.println("could not read " + args[0] + ": " + e.getMessage());
      System.exit(-1);
    }
    
    genCode (pbm, args[1]);
    System.exit(0);
  }


  private static void genCode (PBM pbm, String className)
  {
     // lineLen repeats PBM's bytes per row and bitmaps is lineLen divided by 4, rounded up; for
     // width 70, lineLen is 9 and bitmaps is 3.
     int           lineLen = pbm.getWidth() / 8 + (pbm.getWidth() % 8 > 0 ? 1 : 0);
     int           bitmaps = lineLen            / 4 + (lineLen            % 4 > 0 ? 1 : 0);
     StringBuffer  buf     = new StringBuffer ("");
     
     // * * * *
     // * Write the image begin.
     // * * * *
     System.out.println ("import com.sun.kjava.Bitmap;");
     System.out.println ("import com.sun.kjava.Graphics;\n\n");
     System.out.println ("public class " + className);
     System.out.println ("{");
     System.out.println ("  final static public int width   = " + pbm.getWidth() + ";");
     System.out.println ("  final static public int height  = " + pbm.getHeight() + ";");
     System.out.println ("  final static public int bitmaps = " + bitmaps + ";\n\n");
     
     System.out.println ("  final static public void show (Graphics aContext, int x, int y)");
     System.out.println ("  {");
     for (int i = 0; i < bitmaps; i++)
       System.out.println ("    aContext.drawBitmap (x + " + (i * 4 * 8) + ", y, bitmap" + i + ");");
     System.out.println ("  }\n\n");
     
     for (int i = 0; i < bitmaps; i++)
     {
       // Every strip but the last takes 4 bytes; the last takes the rest, so width 70 gives strips
       // of 4, 4 and 1 bytes.
       int bstride = i < bitmaps -1 ? 4 : lineLen - i * 4;
       
       buf.append ("  final static public Bitmap bitmap");
       buf.append (i);
       buf.append (" = new Bitmap ((short)");
       buf.append (bstride);
       buf.append (", new byte[] {\n    ");
       
       for (int yy = 0; yy < pbm.getHeight(); yy++)
       {
         for (int bi = 0; bi < bstride; bi++)
         {
           buf.append ("(byte)");
           
           // b is the first pixel column of byte bi in strip i; strip 1, byte 2 starts at column
           // 48.
           int b = i * 32 + bi * 8;
           // Pixel b+k goes into bit 7-k: as in P4, the leftmost pixel is the highest bit. The
           // order of the terms does not affect the sum.
           buf.append (  (pbm.isSet(b+0, yy) ? (1<<7) : 0) + (pbm.isSet(b+4, yy) ? (1<<3) : 0)
                       + (pbm.isSet(b+1, yy) ? (1<<6) : 0) + (pbm.isSet(b+5, yy) ? (1<<2) : 0)
                       + (pbm.isSet(b+2, yy) ? (1<<5) : 0) + (pbm.isSet(b+6, yy) ? (1<<1) : 0)
                       + (pbm.isSet(b+3, yy) ? (1<<4) : 0) + (pbm.isSet(b+7, yy) ? (1<<0) : 0));
           
           buf.append (", ");           
         }
         
         buf.append ("\n    ");
       }
       
       // Seven characters are the last ", " and "\n    " after the final row; this needs at least
       // one row and byte to have been written.
       buf.setLength (buf.length() - 7);
       buf.append (" });\n\n");
       System.out.print (buf.toString());
       buf.setLength (0);
     }
     
     // * * * *
     // * Write the image end.
     // * * * *
     System.out.println ("}");
  }
}
