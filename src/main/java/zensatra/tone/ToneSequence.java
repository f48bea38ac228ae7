/*
 * Data model for a run of pitch segments. A ToneSequence holds a list of Tone entries, each with
 * begin and end times, pitch bounds, a voiced flag and optional FloatPoint notes. The sequence's
 * start time comes from its first tone, and a Tone's duration is end minus begin.
 */
package zensatra.tone;

import java.util.ArrayList;
import java.util.List;

/**
 * 音调片段
 */
public class ToneSequence {

    /**
     * 片段音高具体信息
     */
    public List<ToneSequence.Tone> tones;

    public int offset;

    public ToneSequence(ToneSequence.Tone tone) {
        tones = new ArrayList<>();
        tones.add(tone);
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in tones. A null
     * list is accepted, and getStartTime then returns 0.
     */
    public ToneSequence(List<ToneSequence.Tone> tones) {
        this.tones = tones;
    }

    public long getStartTime() {
        // Takes the begin of the first element without scanning the list, so for an unsorted list
        // the result need not be the smallest begin.
        if (tones != null && tones.size() > 0) {
            return tones.get(0).begin;
        }
        return 0;
    }


    /**
     * 单个音调
     */
    public static class Tone {
        /**
         * 片段开始时间
         */
        public long begin;
        /**
         * 片段结束时间
         */
        public long end;

        /**
         * 该片段音高
         */
        public int pitch = 0;
        /**
         * 最低音高
         */
        public int minPitch = 0;
        /**
         * 最高音高
         */
        public int maxPitch = 0;
        /**
         * Whether voiced.
         */
        public boolean voiced;
        /**
         * Note in current tone, can be empty
         */
        public ArrayList<ToneSequence.FloatPoint> notes = new ArrayList<>();

        public boolean hasNotes() {
            return notes.size() > 0;
        }

        public long getEnd() {
            return end;
        }

        public long getBegin() {
            return begin;
        }

        /**
         * No ordering check is made; e.g. begin 1200 and end 1000 return -200.
         */
        public long getDuration() {
            return end - begin;
        }

        @Override
        public String toString() {
            // Omits voiced and notes from the text.
            return "Tone{" +
                    "begin=" + begin +
                    ", end=" + end +
                    ", pitch=" + pitch +
                    ", minPitch=" + minPitch +
                    ", maxPitch=" + maxPitch +
                    '}';
        }
    }

    public static class FloatPoint {
        public float x = -1;
        public float y = -1;

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

}
