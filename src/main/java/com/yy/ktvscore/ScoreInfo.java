package com.yy.ktvscore;

/** What the scorer reports after each lyric line: the line number, its score and the sung pitch. */
public class ScoreInfo {
    public int preLineNum;
    public int preLineScore;
    public int pitch;

    public ScoreInfo(int preLineNum, int preLineScore, int pitch) {
        this.preLineNum = preLineNum;
        this.preLineScore = preLineScore;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "ScoreInfo(preLineNum=" + preLineNum + ", preLineScore=" + preLineScore + ", pitch=" + pitch + ")";
    }
}
