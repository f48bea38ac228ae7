package com.yy.mobile.nano;

/**
 * Stand-in for the host's grab-hat game protocol messages: the game's hats, one per seated uid,
 * each with its label text.
 */
public final class GrabHatProto {
    private GrabHatProto() {
    }

    public static final class HatInfo {
        public String text;

        public HatInfo(String text) {
            this.text = text;
        }
    }

    public static final class SeatHat {
        public long uid;
        public HatInfo hatInfo;

        public SeatHat(long uid, HatInfo hatInfo) {
            this.uid = uid;
            this.hatInfo = hatInfo;
        }
    }

    public static final class HatGameInfo {
        public SeatHat[] seatHats;

        public HatGameInfo(SeatHat[] seatHats) {
            this.seatHats = seatHats;
        }
    }
}
