/*
 * Holds an envelope track for a target identifier and mode and encodes it to a BitStream.
 * computeSize and write derive the same optional-part flags, so they must stay in step: the in,
 * out and loop flags are local constants set to false, and only the envelope list can add bytes
 * beyond the fixed header. clone and equals treat the envelope list as owned content, copying and
 * comparing its elements.
 */
import java.util.ArrayList;
import java.util.Iterator;

public final class EnvelopeTrack extends Box2 {
    private int identifier = 0;
    private int mode = 0;
    private int inPoint = 0;
    private int outPoint = 0;
    private int loopCount = 0;
    private ArrayList envelopes = null;

    public EnvelopeTrack(int target, int envelope_type) {
        identifier = target;
        mode = envelope_type;
    }

    /**
     * Copies the envelope list element by element so the clone can change its envelopes without
     * touching this track; each element is cast to SoundEnvelope.
     */
    public final Object clone() {
        EnvelopeTrack clone = (EnvelopeTrack) super.clone();
        if (envelopes != null) {
            clone.envelopes = new ArrayList();
            Iterator iterator = envelopes.iterator();
            while (iterator.hasNext())
                clone.envelopes.add(((SoundEnvelope) iterator.next()).clone());
        }
        return clone;
    }

    /**
     * Only identifier, mode and the envelope list decide equality; inPoint, outPoint and loopCount
     * are not compared. super.equals has checked the class, so the cast cannot fail.
     */
    public final boolean equals(Object object) {
        if (super.equals(object)) {
            EnvelopeTrack might_be_sound = (EnvelopeTrack) object;
            boolean match = identifier == might_be_sound.identifier;
            match = match && mode == might_be_sound.mode;

            if (envelopes != null)
                return match && envelopes.equals(might_be_sound.envelopes);
            else
                return match && envelopes == might_be_sound.envelopes;
        }
        return false;
    }

    /**
     * A depth i of zero prints only the type name; otherwise i is passed on to the nested envelope
     * output.
     */
    public final void appendFields(StringBuffer buffer, int i) {
        buffer.append(getTypeName());
        if (i > 0) {
            buffer.append(": { ");
            Transform.appendIntField(buffer, "identifier", identifier);
            Transform.appendIntField(buffer, "mode", mode);
            Transform.appendIntField(buffer, "inPoint", inPoint);
            Transform.appendIntField(buffer, "outPoint", outPoint);
            Transform.appendIntField(buffer, "loopCount", loopCount);
            Transform.appendArrayField(buffer, "envelopes", envelopes, i);
            buffer.append("}");
        }
    }

    public final int computeSize(BitStream stream) {
        boolean has_inFlag = false;
        boolean has_outFlag = false;
        boolean has_loopFlag = false;

        boolean has_envelopes = hasEnvelopes();

        // Base size in bytes: 2 for identifier plus 1 for mode and the four flag bits. With three
        // envelopes it gives 3 + 1 + 3 * 8 = 28.
        int i = 3;
        i += (has_inFlag) ? 4 : 0;
        i += (has_outFlag) ? 4 : 0;
        i += (has_loopFlag) ? 2 : 0;
        i += (has_envelopes) ? 1 : 0;
        // Each envelope is counted as a fixed 8 bytes rather than asking the envelope for its own
        // size.
        i += (has_envelopes) ? envelopes.size() << 3 : 0;

        return i;

    }

    public final void write(BitStream stream) {
        boolean has_inFlag = false;
        boolean has_outFlag = false;
        boolean has_loopFlag = false;

        boolean has_envelopes = hasEnvelopes();

        stream.writeInt(identifier, 2);
        stream.writeBits(mode, 4);

        // The four flag bits follow the 4 mode bits in the order envelopes, loop, out, in,
        // completing one byte.
        stream.writeBits(has_envelopes ? 1 : 0, 1);
        stream.writeBits(has_loopFlag ? 1 : 0, 1);
        stream.writeBits(has_outFlag ? 1 : 0, 1);
        stream.writeBits(has_inFlag ? 1 : 0, 1);

        if (has_inFlag)
            stream.writeInt(0, 4);
        if (has_outFlag)
            stream.writeInt(0, 4);
        if (has_loopFlag)
            stream.writeInt(0, 2);

        if (has_envelopes) {
            // The envelope count takes a single byte, which computeSize counts as the extra 1.
            stream.writeInt(envelopes.size(), 1);
            for (int i = 0; i < envelopes.size(); i++)
                ((Box2) envelopes.get(i)).write(stream);
        }
    }

    /**
     * Null and empty lists both mean no envelope section, so neither the flag bit nor the count is
     * written.
     */
    private boolean hasEnvelopes() {
        return envelopes != null && envelopes.size() > 0;
    }

}
