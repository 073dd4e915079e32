/*
 * Keeps the game's tones as note and duration pairs that play through Manager.playTone.
 */
package xmen;

import javax.microedition.media.Manager;

/**
 * The game's sounds, played as tones through MIDP 2.0's Manager.playTone.
 */
final class SoundBank {
    /** 0: the save point. */
    Sound[] sounds = {new Sound(79, 250)};

    static final class Sound {
        final int note;
        final int duration;

        Sound(int note, int duration) {
            this.note = note;
            this.duration = duration;
        }

        /**
         * A device without sound stays silent.
         */
        void play() {
            try {
                // playTone takes a MIDI note number, a duration in milliseconds and a volume from
                // 0 to 100; any exception it throws is dropped, so play never fails its caller.
                Manager.playTone(note, duration, 60);
            } catch (Exception e) {
            }
        }
    }
}
