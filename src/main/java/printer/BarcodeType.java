/*
 * Maps each barcode symbology constant to the string getValue returns. That string often drops the
 * underscore from the name, so EAN_13 yields EAN13.
 */
package printer;

/**
 * 条码类型
 */
public enum BarcodeType
{
    EAN_128("EAN128"),
    UCCEAN_128("UCCEAN128"),
    I2OF5("I2OF5"),
    I2OF5C("I2OF5C"),
    /**
     * Numeric strings appear here: CODE128 yields 128 and CODE128M yields 128M.
     */
    CODE128("128"),
    CODE128M("128M"),
    UPCA("UPCA"),
    UPCA2("UPCA2"),
    UPCA5("UPCA5"),
    UPCE("UPCE"),
    UPCE2("UPCE2"),
    UPCE5("UPCE5"),
    EAN_13("EAN13"),
    EAN_132("EAN132"),
    EAN_135("EAN135"),
    EAN_8("EAN8"),
    EAN_82("EAN82"),
    EAN_85("EAN85"),
    /**
     * The CODE39 group likewise yields 39, 39C and 39S, and CODE93 yields 93.
     */
    CODE39("39"),
    CODE39C("39C"),
    CODE39S("39S"),
    CODE93("93"),
    CODABAR("CODABAR"),
    POSTNET("POSTNET"),
    CPOST("CPOST"),
    MSI("MSI"),
    MSIC("MSIC"),
    PLESSEY("PLESSEY"),
    ITF14("ITF14"),
    EAN14("EAN14");

    private final String value;

    BarcodeType( String inValue )
    {
        value = inValue;
    }

    public final String getValue()
    {
        return value;
    }
}
