/*
 * Encodes an event record as a header followed by either a list of BaseAction objects or a raw
 * byte array. The list is used whenever actions is non-null. computeSize and write take the same
 * branch and must agree. The header length depends on table[2], and a zero end byte is added for
 * an empty list or for data that does not already end in zero. clone and equals follow the same
 * list-or-data choice.
 */
import java.util.ArrayList;

public final class EventBox extends Box2 {
    
    private ArrayList actions;
    private byte[] data;
    
    @Override
    public final Object clone() {
        EventBox clone = (EventBox) super.clone();
        
        // Each action's clone goes into a new list, and data is copied only when there is no
        // action list.
        if (actions != null) {
            clone.actions = new ArrayList();
            for (java.util.Iterator it = actions.iterator(); it.hasNext(); ) {
                clone.actions.add(((BaseAction) it.next()).clone());
            }
        } else clone.data = Transform.copyArray(data);
        return clone;
    }
    
    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        
        if (super.equals(o)) {
            EventBox b = (EventBox) o;
            // Only this object's actions chooses the branch, so a list-based box compared with a
            // data-based one compares its list against null.
            if (actions != null) result = actions.equals(b.actions);
            else result = Transform.arraysEqual(data, b.data);
        }
        return result;
    }
    
    @Override
    public final void appendFields(StringBuffer buffer, int levels) {
        buffer.append(getTypeName());
        
        if (levels > 0) {
            buffer.append(": { ");
            // event and keyCode are always printed as zero.
            Transform.appendIntField(buffer, "event", 0);
            Transform.appendIntField(buffer, "keyCode", 0);
            
            if (actions != null) {
                Transform.appendArrayField(buffer, "actions", actions, levels);
            } else {
                 // Raw data is not printed, only a placeholder.
                 buffer.append("actions = <data>; ");
            }
            buffer.append("}");
        }
    }
    
    @Override
    public final int computeSize(BitStream bs) {
        // The header is 2 bytes, plus 2 when table[2] exceeds 5, plus 4 for the counter. For
        // example, table[2]=6 gives 8 and table[2]=5 gives 6.
        int length = (bs.table[2] > 5
                ? 2 + 2
                : 2 + 0)
                + 4;
        
        if (actions != null) {
            java.util.Iterator it = actions.iterator();
            
            while (it.hasNext()) {
                length += ((BaseAction) it.next()).computeSize(bs);
                // Each action adds one end-marker byte, because the condition is constant false.
                length += (0 > 0x80 ? 3 : 1); // end of action marker
            }
            // An empty list still takes one byte for its lone end marker.
            if (actions.size() == 0) {
                length++;
            }
        } else {
            // Data is counted byte for byte. For example, {5, 7} is 2 bytes plus a zero end byte,
            // making 3, while {5, 0} stays at 2.
            length += data.length;
            
            // a terminating zero byte is added unless the data ends with one
            if (data.length == 0 || data[data.length - 1] != 0) {
                length++; // end of action marker
            }
        }
        return length;
    }
    
    @Override
    public final void write(BitStream bs) {
        // counter holds one per action (or one for an empty list), or else the data length plus
        // any end byte. It is written right after the header.
        int counter = 0;
        
        // headerSize must match the header size used in computeSize.
        int headerSize = bs.table[2] > 5
                ? 2 + 2
                : 2 + 0;
        
        if (actions != null) {
            java.util.Iterator it = actions.iterator();
            
            while (it.hasNext()) {
                it.next();
                counter += (0 > 0x80 ? 3 : 1); // end of action marker
            }
            if (actions.size() == 0) {
                counter++;
            }
            
        } else {
            counter += data.length;
            
            // a terminating zero byte is added unless the data ends with one
            if (data.length == 0 || data[data.length - 1] != 0) {
                counter++; // end of action marker
            }
        }
        
        // The header comes first: headerSize zero bytes, then the 4-byte counter.
        bs.writeInt(0, headerSize);
        bs.writeInt(counter, 4);
        
        if (actions != null) {
            java.util.Iterator it = actions.iterator();
            
            while (it.hasNext()) {
                // startOffset and p are bit positions, and p lies 8 bits (one byte) past the
                // action's start. The table entries store both as byte offsets via >>> 3.
                int startOffset = bs.position();
                
                int j = 0x80 < 0x80 ? 3 : 1;
                int p = bs.position() + (j << 3);
                
                ((BaseAction) it.next()).write(bs);
               
                bs.seek(p);
                // record the action's offset and extra length in the stream's table
                if ((j = (bs.position() - p) >> 3) != 0) {
                    bs.table[14] = 1;
                    bs.table[15] = 0;
                    bs.table[16] = startOffset >>> 3;
                    bs.table[17] = (p - startOffset) >>> 3;
                    bs.table[13] = j;
                }
            }
            
            // An empty list writes only its single zero end byte, matching the extra byte counted
            // in computeSize.
            if (actions.size() == 0) {
                bs.writeInt(0, 1);
            }
        } else {
            // Data is written unchanged and then followed by a zero byte under the same condition
            // computeSize uses.
            bs.writeBytes(data);
            
            if (data.length == 0 || data[data.length - 1] != 0) {
                bs.writeInt(0, 1);
            }
        }
    }
}
