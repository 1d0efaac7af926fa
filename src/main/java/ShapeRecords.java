import java.util.ArrayList;
import java.util.Iterator;

/**
 * This object defines the structure for a series of shape
 * definition records
 *
 * <il>Fields:
 * <li>objects: list of shape definition records
 */
public final class ShapeRecords extends Box2 {
  /** List of shape record */
  private ArrayList objects = null;
  /**
   * Encoded record bytes. While objects is null, clone, computeSize and write use these bytes
   * instead of a record list.
   */
  private byte rawData[] = null;
  
  /**
   * Adds a new shape record object to $this "objects" list
   *
   * @param new_object
   */
  public final void add(Box2 new_object) {
    /* Parse the stuff, if it hasn't been parsed yet */
    if (rawData != null) {
      // The first byte holds the 4-bit fill index width and the 4-bit line index width. They go
      // into state[6] and state[7] so each record constructor reads its style indices with the
      // right widths.
      BitStream stream = new BitStream(0, rawData);
      ArrayList list = new ArrayList();
      stream.state[6] = stream.readBits(4, false);
      stream.state[7] = stream.readBits(4, false);
      
      // Six zero bits mark the end record, so decoding stops there.
      while (stream.peekBits(6, false) > 0) {
        /* Give away the encoded shape records as Java objects */
        if ((stream.peekBits(6, false) & 0x20) > 0) {
          if ((stream.peekBits(6, false) & 0x10) > 0) {
            list.add(new StraightEdgeRecord(stream));
          }else {
            list.add(new CurvedEdgeRecord(stream));
          }
        } else {
          list.add(new ShapeWithStyle(stream));
        }
      }
      
      stream.skipBytes(6);
      stream.align();
      /* Throw away the encoded data and use Java objects */
      objects = list;
      rawData = null;
    }
    
    objects.add(new_object);
  }
  
  
  /**
   * Clones this object and returns it
   *
   * @return A clone of this object
   */
  @Override
  public final Object clone() {
    ShapeRecords copy = (ShapeRecords) super.clone();
    
    if (objects != null) {
      copy.objects = new ArrayList();
      Iterator iterator = objects.iterator();
      while (iterator.hasNext()) {
        copy.objects.add(((Box2) iterator.next()).clone());
      }
    } else {
      // An undecoded instance copies its raw bytes instead of a record list.
      copy.rawData = Transform.copyArray(rawData);
    }
    
    return(copy);
  }
  
  
  /**
   * Compares this ShapeRecords instance with another
   *
   * @param other The object to compare with
   * @return True if all data equal
   */
  @Override
  public final boolean equals(Object other) {
    boolean isEqual = false;
    if (super.equals(other)) {
      ShapeRecords obj = (ShapeRecords) other;
      isEqual = (objects != null) ? objects.equals(obj.objects) : (objects == obj.objects);
    }
    
    return(isEqual);
  }
  
  /**
   * Appends the data of this Box2 into a StringBuffer.
   * Using only to print for this moment
   *
   * @param str StringBuffer in which to append data
   * @param levels levels of nested fields to print; 0 gives the type name only
   */
  @Override
  public final void appendFields(StringBuffer str, int levels) {
    str.append(getTypeName());
    if (levels > 0) {
      str.append(": { ");
      Transform.appendArrayField(str, "objects", objects, levels);
      str.append("}");
    }
  }

  /**
   * Returns the size of this object (plus it's children) (in bytes)
   *
   * @param stream Current bit stream
   * @return An <code>int</code> value with the size
   */
  @Override
  public final int computeSize(BitStream stream) {
    int bitSize = 0;
    // state[10] counts bits from the start of the records; ShapeWithStyle uses it to find the byte
    // padding before its style arrays.
    stream.state[10] = 0; /* Beginning of shape records */
    
    if (objects != null) {
      /* Reserve space for fill and line bits */
      bitSize += 8;
      Iterator iterator = objects.iterator();
      
      while (iterator.hasNext()) {
        bitSize += ((Box2) iterator.next()).computeSize(stream);
      }
      
      bitSize += 6; /* EndShapeRecord */
      // Pad to a whole byte. For example, 8 + 30 + 6 = 44 bits gets 4 more bits, giving 48 bits,
      // which returns 6.
      bitSize += (bitSize % 8) > 0 ? (8 - bitSize % 8) : 0;
    } else {
      bitSize += rawData.length << 3;
    }
    // The result is in bytes, while the children report sizes in bits.
    return(bitSize >> 3);
  }
  
  
  /**
   * Writes the box data.
   * The current fill bits and line bits are written first.
   *
   * @param stream Current bit stream
   */
  @Override
  public final void write(BitStream stream) {
    if (objects != null) {
      /* Update/fill the fill bits and line bits */
      stream.writeBits(stream.state[6], 4); /* Number of fill bits on shape records */
      stream.writeBits(stream.state[7], 4); /* Number of line bits on shape records */
      Iterator iterator = objects.iterator();
      
      while (iterator.hasNext()) {
        ((Box2) iterator.next()).write(stream);
      }
      
      stream.writeBits(0, 6);
      stream.align();
    } else {
      stream.writeBytes(rawData);
    }
  }
  
  
  /**
   * Constructor for this object.
   * Starts with an empty list of shape records.
   */
  public ShapeRecords() {
    objects = new ArrayList();
  }
  
}
