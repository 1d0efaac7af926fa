/**
 * Tag box created with code 15 that wraps one EnvelopeTrack. Its size adds the track's encoded
 * size to the inherited length, and it writes the track right after the inherited header.
 */
public final class SoundBox extends TagBox {
    private EnvelopeTrack sound = null;

    public SoundBox(EnvelopeTrack sound) {
        super(15);
        this.sound = sound;
    }

    public final Object clone() {
        SoundBox clone = (SoundBox) super.clone();
        // The track is cloned so the copy owns its own EnvelopeTrack.
        clone.sound = sound != null ? (EnvelopeTrack) sound.clone() : null;
        return clone;
    }

    public final boolean equals(Object object) {
        if (super.equals(object)) {
            SoundBox might_be_sound = (SoundBox) object;
            if (sound != null)
                return sound.equals(might_be_sound.sound);
            else
                return sound == might_be_sound.sound;
        }

        return false;
    }

    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendBoxField(buffer, "sound", sound, i);
            buffer.append("}");
        }
    }


    public final int computeSize(BitStream stream) {
        super.computeSize(stream);
        // The track's size is added to the inherited length after super.computeSize runs, so the
        // returned length covers both header and track.
        length += sound.computeSize(stream);
        return length;
    }

    public final void write(BitStream stream) {
        // The header goes first and the track follows, the same order in which computeSize counts
        // them.
        super.write(stream);
        sound.write(stream);
        getTypeName();
    }

}
