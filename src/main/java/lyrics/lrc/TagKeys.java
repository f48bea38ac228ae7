package lyrics.lrc;

/** Keys under which the parsers store a lyric file's title, artist and offset tags. */
public final class TagKeys {
    private TagKeys() {
    }

    public static String titleKey() { return "ti"; }

    public static String artistKey() { return "ar"; }

    public static String offsetKey() { return "offset"; }
}
