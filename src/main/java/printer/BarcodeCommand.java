/*
 * Barcode command keywords; getValue returns each exact string, with B and VB as shorter spellings
 * alongside BARCODE and VBARCODE.
 */
package printer;

public enum BarcodeCommand
{
    BARCODE("BARCODE"),
    B("B"),
    VBARCODE("VBARCODE"),
    VB("VB");

    private final String value;

    BarcodeCommand( String inValue )
    {
        value = inValue;
    }

    public final String getValue()
    {
        return value;
    }
}
