/*
 * Collects printer commands as bytes. write encodes a string in GB18030 and appends each resulting
 * byte to the Vector buffer. setBold builds a SETBOLD command line and sends it through write.
 * mode is fixed at construction, but both branches of write contain the same steps, so any mode
 * value produces the same bytes.
 */
package printer;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class PrintBuffer
{
    public final int mode;
    /**
     * Holds boxed Byte objects in write order; callers read the encoded command bytes from here.
     */
    public Vector buffer;

    public PrintBuffer( int inMode )
    {
        mode = inMode;
        buffer = new Vector();
    }

    /**
     * Clamps level into 0..5, so -2 becomes 0 and 9 becomes 5. The command "SETBOLD 3\r\n" then
     * appends 11 bytes.
     */
    public void setBold( int level )
    {
        if( level < 0 )
        {
            level = 0;
        }
        else if( level > 5 )
        {
            level = 5;
        }
        write( "SETBOLD " + level + "\r\n" );
    }

    public final void write( String data )
    {
        switch( mode )
        {
            case 0:
            {
                // An empty string adds nothing to buffer.
                if( !data.equals( "" ) )
                {
                    byte[] printData = null;
                    try
                    {
                        printData = data.getBytes( "GB18030" );
                    }
                    catch( UnsupportedEncodingException e )
                    {
                        e.printStackTrace();
                    }
                    for( int i = 0; i < printData.length; i++ )
                    {
                        // Each byte is autoboxed, so buffer grows by one element per encoded byte.
                        // An ASCII character adds exactly one element.
                        buffer.add( printData[ i ] );
                    }
                }
            }
            break;
            default:
            {
                if( !data.equals( "" ) )
                {
                    byte[] printData = null;
                    try
                    {
                        printData = data.getBytes( "GB18030" );
                    }
                    catch( UnsupportedEncodingException e )
                    {
                        e.printStackTrace();
                    }
                    for( int i = 0; i < printData.length; i++ )
                    {
                        buffer.add( printData[ i ] );
                    }
                }
            }
            break;
        }
    }
}
