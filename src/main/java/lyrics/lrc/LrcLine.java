package lyrics.lrc;

import java.util.ArrayList;
import java.util.List;

/**
 * One lyric line: its start and end in ms, its text, and, for word-timed formats, its words with
 * the duration of each.
 */
public class LrcLine {
    private int startTime;
    private int endTime;
    private String lyric = "";
    private List<String> words = new ArrayList<>();
    private int[] wordDurations = new int[0];

    public int getStartTime() { return startTime; }

    public void setStartTime(int startTime) { this.startTime = startTime; }

    public int getEndTime() { return endTime; }

    public void setEndTime(int endTime) { this.endTime = endTime; }

    public String getLyric() { return lyric; }

    public void setLyric(String lyric) { this.lyric = lyric; }

    public List<String> getWords() { return words; }

    public void setWords(List<String> words) { this.words = words; }

    public int[] getWordDurations() { return wordDurations; }

    public void setWordDurations(int[] wordDurations) { this.wordDurations = wordDurations; }

    @Override
    public String toString() {
        return "LrcLine(" + startTime + ".." + endTime + ", '" + lyric + "')";
    }
}
