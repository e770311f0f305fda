/*
 * Three font size choices, each storing its size as a string: 18, 24 or 32.
 */
package printer;

/**
 * 字体尺寸
 */
public enum TextFontSize
{
    FONT_18("18"),
    FONT_24("24"),
    FONT_32("32");

    private final String value;

    TextFontSize( String inValue )
    {
        value = inValue;
    }
}
