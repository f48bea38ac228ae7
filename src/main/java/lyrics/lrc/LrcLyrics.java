/*
 * Holds a parser's output: the format code from Types, the extension, the tags and the lines. The
 * getters return the stored map objects themselves, so edits made through them change this object.
 */
package lyrics.lrc;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** A parsed lyric file: its format, its tags and its lines keyed by line number from 0. */
public class LrcLyrics {

    /** The lyric formats. */
    public static final class Types {
        private Types() {
        }

        /**
         * The codes run from 0 to 3; the LRC and KRC parsers set 0 and 1.
         */
        public static int lrcType() { return 0; }

        public static int krcType() { return 1; }

        public static int rcType() { return 2; }

        public static int xmlType() { return 3; }
    }

    private String extension = "";
    private String formatName = "";
    private int type;
    private Map<String, String> tags = new HashMap<>();
    /**
     * Iteration runs from key 0 upward: time order for LRC, file order for KRC.
     */
    private TreeMap<Integer, LrcLine> lines = new TreeMap<>();

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }

    public String getFormatName() { return formatName; }

    public void setFormatName(String formatName) { this.formatName = formatName; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public Map<String, String> getTags() { return tags; }

    public void setTags(Map<String, String> tags) { this.tags = tags; }

    public TreeMap<Integer, LrcLine> getLines() { return lines; }

    public void setLines(TreeMap<Integer, LrcLine> lines) { this.lines = lines; }
}
