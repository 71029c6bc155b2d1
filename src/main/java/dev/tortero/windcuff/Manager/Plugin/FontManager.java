package dev.tortero.windcuff.Manager.Plugin;

/**
 * Pixel widths of the default Minecraft font, without the one-pixel gap after each character.
 */
public class FontManager {

    public static final FontManager SPACE = new FontManager(3);

    private static final String[] WIDTHS = {
            "",                                                         // 0 px
            "!',.:;i|",                                                 // 1 px
            "`l",                                                       // 2 px
            "\"()*I[]t{}",                                              // 3 px
            "<>fk",                                                     // 4 px
            "#$%&+-/0123456789=?ABCDEFGHJKLMNOPQRSTUVWXYZ\\^_abcdeghjmnopqrsuvwxyz", // 5 px
            "@~"                                                        // 6 px
    };
    /**
     * Width for characters that are not listed above.
     */
    private static final int DEFAULT_LENGTH = 4;

    private final int length;

    private FontManager(int length) {
        this.length = length;
    }

    public static FontManager getDefaultFontInfo(char c) {
        if (c == ' ') return SPACE;
        for (int width = 0; width < WIDTHS.length; width++) {
            if (WIDTHS[width].indexOf(c) >= 0) return new FontManager(width);
        }
        return new FontManager(DEFAULT_LENGTH);
    }

    public int getLength() {
        return length;
    }

    /**
     * A bold glyph is one pixel wider.
     */
    public int getBoldLength() {
        return length + 1;
    }
}
