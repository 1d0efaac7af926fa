import java.util.ArrayList;
import java.util.Iterator;

/**
 * Style change record. A scalar field equal to Integer.MIN_VALUE is absent and is not written. New
 * style arrays are written only when at least one list is non-null.
 */
public final class ShapeWithStyle extends Box2 {
  
  /** Moving in x */
  private int moveX = Integer.MIN_VALUE;
  
  /** Moving in y */
  private int moveY = Integer.MIN_VALUE;
  
  /** Fill style 1 */
  private int fillStyle = Integer.MIN_VALUE;
  
  /** Fill style 2 */
  private int altFillStyle = Integer.MIN_VALUE;
  
  /** Line style */
  private int lineStyle = Integer.MIN_VALUE;
  
  /** List of fill styles */
  private ArrayList fillStyles = null;
  
  /** List of line styles */
  private ArrayList lineStyles = null;
  
  
  /**
   * Clones this object and returns it
   *
   * @return A clone of this object
   */
  @Override
  public final Object clone() {
    // The style lists are deep-copied, so a clone never shares style records with this object.
    ShapeWithStyle copy = (ShapeWithStyle) super.clone();
    
    /* Clone the style lists if available */
    if (fillStyles != null) {
      copy.fillStyles = new ArrayList();
      for (Iterator iter = fillStyles.iterator(); iter.hasNext();) {
        copy.fillStyles.add(((VersionedBox) iter.next()).clone());
      }
    }
    
    if (lineStyles != null) {
      copy.lineStyles = new ArrayList();
      for (Iterator iter = lineStyles.iterator(); iter.hasNext();) {
        copy.lineStyles.add(((StyleRecord) iter.next()).clone());
      }
    }
    
    return(copy);
  }
  
  
  /**
   * Compares this ShapeWithStyle instance with another
   *
   * @param other The object to compare with
   * @return True if all data equal
   */
  @Override
  public final boolean equals(Object other) {
    boolean isEqual = false;
    
    if (super.equals(other)) {
      ShapeWithStyle obj = (ShapeWithStyle) other;
      
      /* Check for simple fields */
      isEqual = ((moveX == obj.moveX) && (moveY == obj.moveY) && (fillStyle == obj.fillStyle) && (altFillStyle == obj.altFillStyle) && (lineStyle == obj.lineStyle));
      
      /* Check for style list fields */
      if (fillStyles != null) {
        isEqual = isEqual && fillStyles.equals(obj.fillStyles);
      } else {
        // A null list equals only another null list.
        isEqual = isEqual && (fillStyles == obj.fillStyles);
      }
      
      if (lineStyles != null) {
        isEqual = isEqual && lineStyles.equals(obj.lineStyles);
      } else {
        isEqual = isEqual && (lineStyles == obj.lineStyles);
      }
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
      Transform.appendIntField(str, "moveX", moveX);
      Transform.appendIntField(str, "moveY", moveY);
      Transform.appendIntField(str, "fillStyle", fillStyle);
      Transform.appendIntField(str, "altFillStyle", altFillStyle);
      Transform.appendIntField(str, "lineStyle", lineStyle);
      Transform.appendArrayField(str, "fillStyles", fillStyles, levels);
      Transform.appendArrayField(str, "lineStyles", lineStyles, levels);
      str.append("}");
    }
  }

  /**
   *
   * Returns the size of this object (plus it's children) (in bits)
   *
   *
   * @param stream Current bit stream
   * @return An <code>int</code> value with the size
   */
  @Override
  public final int computeSize(BitStream stream) {
    // Returns bits, not bytes. It also advances state[10] and updates state[6] and state[7] in the
    // same way write does, so later records are sized with the same widths.
    boolean s = hasStyles();
    boolean ls = hasLineStyle();
    boolean as = hasAltFillStyle();
    boolean fs = hasFillStyle();
    boolean ms = hasMove();
    int bitSize = 0;
    // Six flag bits. A move adds a 5-bit width plus both deltas at that width, e.g. width 10 gives
    // 5 + 20 = 25 bits.
    bitSize += 6; /* StyleChangeRecord flags */
    /* Move delta fields */
    bitSize += ms ? (5 + (BitStream.bitsFor(new int[] { moveX, moveY }, true) << 1)) : 0;
    // Style indices use the widths in effect before this record's new arrays.
    bitSize += fs  ? (stream.state[6]) : 0;
    bitSize += as  ? (stream.state[6]) : 0;
    bitSize += ls  ? (stream.state[7]) : 0;
    stream.state[10] += bitSize;
    
    if (s) {
      int arrayBits = 0;
      int fillbits = BitStream.bitsForValue(fillStyles.size(), false);
      int linebits = BitStream.bitsForValue(lineStyles.size(), false);
      // In extended mode, a count of 255 or more takes 24 bits (escape byte 255 plus a 2-byte
      // count); otherwise it takes 8.
      boolean extended = stream.state[11] != 0;
      // The arrays start on a byte boundary, so padding depends on the running offset. For
      // example, state[10] = 13 needs 3 bits.
      arrayBits += (stream.state[10] % 8) > 0 ? (8 - stream.state[10] % 8) : 0;
      /* Reserve space for the fill style count */
      arrayBits += (extended && (fillStyles.size() >= 255)) ? 24 : 8;
      
      for (Iterator iter = fillStyles.iterator(); iter.hasNext();) {
        // Style records report bytes, so they are shifted to bits.
        arrayBits += ((Box2) iter.next()).computeSize(stream) << 3;
      }
      
      arrayBits += (extended && (lineStyles.size() >= 255)) ? 24 : 8;
      for (Iterator iter = lineStyles.iterator(); iter.hasNext();) {
        arrayBits += ((Box2) iter.next()).computeSize(stream) << 3;
      }
      arrayBits += 8; /* Fill bits and line bits */
      stream.state[6] = fillbits;
      stream.state[7] = linebits;
      bitSize += arrayBits;
      stream.state[10] += arrayBits;
    }
    
    return(bitSize);
  }
  
  
  /**
   * Writes the box data.
   * When new style arrays are written, the fill bits and line bits
   * of the stream are updated after them.
   * 
   * @param stream Current bit stream
   */
  @Override
  public final void write(BitStream stream)
  {
    boolean s = hasStyles();
    boolean ls = hasLineStyle();
    boolean as = hasAltFillStyle();
    boolean fs = hasFillStyle();
    boolean ms = hasMove();
    // Indices in this record use the widths read before any new arrays. Capture them before the
    // arrays change state[6] and state[7].
    int fillbits = stream.state[6];
    int linebits = stream.state[7];
    
    // A leading 0 bit marks a non-edge record. The flag order must match the constructor: new
    // styles, line, alt fill, fill, move.
    stream.writeBits(0, 1);
    stream.writeBits(s  ? 1 : 0, 1);
    stream.writeBits(ls ? 1 : 0, 1);
    stream.writeBits(as ? 1 : 0, 1);
    stream.writeBits(fs ? 1 : 0, 1);
    stream.writeBits(ms ? 1 : 0, 1);
    
    if (ms) {
      int moveBits = BitStream.bitsFor(new int[] { moveX, moveY }, true);
      stream.writeBits(moveBits, 5);
      stream.writeBits(moveX, moveBits);
      stream.writeBits(moveY, moveBits);
    }
    
    if (fs) {
      stream.writeBits(fillStyle, fillbits);
    }
    
    if (as) {
      stream.writeBits(altFillStyle, fillbits);
    }
    
    if (ls) {
      stream.writeBits(lineStyle, linebits);
    }
    
    if (s) {
      /* To see how the fill and line styles array goes see read procedure */
      boolean extended = stream.state[11] != 0;
      
      // When only one list is set, the other is created empty here so a count of 0 is written.
      // This changes the object.
      if (lineStyles == null) {
        lineStyles = new ArrayList();
      }
      if (fillStyles == null) {
        fillStyles = new ArrayList();
      }
      
      /* Prepare for the style arrays */
      stream.align();
      
      // A count byte of 255 is an escape for a following 2-byte count, and only in extended mode.
      if (extended && (fillStyles.size() >= 255)) {
        stream.writeInt(255, 1);
        stream.writeInt(fillStyles.size(), 2);
      } else {
        stream.writeInt(fillStyles.size(), 1);
      }
      
      /* Handle fill styles */
      for (Iterator iter = fillStyles.iterator(); iter.hasNext();) {
        ((Box2) iter.next()).write(stream);
      }
      
      if (extended && (lineStyles.size() >= 255)) {
        stream.writeInt(255, 1);
        stream.writeInt(lineStyles.size(), 2);
      } else {
        stream.writeInt(lineStyles.size(), 1);
      }
      
      for (Iterator iter = lineStyles.iterator(); iter.hasNext();) {
        ((Box2) iter.next()).write(stream);
      }
      
      // The new widths follow from the list sizes and are written after the arrays. Later records
      // use them from state.
      fillbits = BitStream.bitsForValue(fillStyles.size(), false);
      linebits = BitStream.bitsForValue(lineStyles.size(), false);
      /* New fill bits and line bits follow the style arrays */
      stream.writeBits(fillbits, 4);
      stream.writeBits(linebits, 4);
      /* Now we update the fill and line bits */
      stream.state[6] = fillbits;
      stream.state[7] = linebits;
    }
  }
  
  /**
   * Returns true if this object contains a line style array
   * and/or a fill style array.
   *
   * @return True if styles are declared
   */
  private boolean hasStyles() {
    return ((lineStyles != null) || (fillStyles != null));
  }
  
  /**
   * Returns true if this object has a value for this field
   *
   * @return True if this value is declared
   */
  private boolean hasLineStyle() {
    return (lineStyle != Integer.MIN_VALUE);
  }
  
  /**
   * Returns true if this object has a value for this field
   *
   * @return True if the field is declared
   */
  private boolean hasAltFillStyle() {
    return (altFillStyle != Integer.MIN_VALUE);
  }
  
  /**
   * Returns true if this object has a value for this field
   *
   * @return True if the field is declared
   */
  private boolean hasFillStyle() {
    return(fillStyle != Integer.MIN_VALUE);
  }
  
  /**
   * Returns true if this object has a value for this field
   *
   * @return True if the field is declared
   */
  private boolean hasMove() {
    // A move needs both deltas; one absent value drops the move entirely.
    return (moveX != Integer.MIN_VALUE) && (moveY != Integer.MIN_VALUE);
  }
  
  /**
   * ShapeWithStyle constructor.
   * Reads a style change record from the stream. New style arrays
   * update the fill bits and line bits of the stream.
   *
   * @param stream
   */
  public ShapeWithStyle(BitStream stream) {
    // Reads fields in exactly the order write emits them. Any change must be made in both places.
    int n;
    
    /* StyleChangeRecord flag window */
    int fillbits = stream.state[6], linebits = stream.state[7];
    /* state type */
    stream.readBits(1, false);
    boolean new_styles = stream.readBits(1, false) != 0;
    boolean line_style = stream.readBits(1, false) != 0;
    boolean fill1_style = stream.readBits(1, false) != 0;
    boolean fill0_style = stream.readBits(1, false) != 0;
    boolean move = stream.readBits(1, false) != 0;
    
    /* Move delta fields; */
    if (move) {
      n = stream.readBits(5, false);
      // Move deltas are signed and share the width n read just before them.
      moveX = stream.readBits(n, true);
      moveY = stream.readBits(n, true);
    }
    /* fill styles */
    if (fill0_style) {
      fillStyle = stream.readBits(fillbits, false);
    }
    
    if (fill1_style) {
      altFillStyle = stream.readBits(fillbits, false);
    }
    
    if (line_style) {
      lineStyle = stream.readBits(linebits, false);
    }
    
    /* New style arrays */
    if (new_styles) {
      stream.align();
      int count;
      lineStyles = new ArrayList();
      count = stream.readCount(1, false);
      boolean extended = stream.state[11] != 0;
      // A 255 count byte is replaced by a 2-byte count only when extended mode is set.
      count = (extended && (count == 255)) ? stream.readCount(2, false) : count; /* Extended count */
      /* FillStyle and LineStyle arrays */
      fillStyles = new ArrayList();
      for (n = 0; n < count; ++n) {
        // Types 16 and 18 share GradientFillStyle, and types 64 to 67 share
        // IdentifiedTransformBox.
        int type = stream.readType(1, false);
        switch (type) {
          case 0: {
            fillStyles.add(new SolidFillStyle(stream));
            break;
          }
          case 16: {
            fillStyles.add(new GradientFillStyle(stream));
            break;
          }
          case 18: {
            fillStyles.add(new GradientFillStyle(stream));
            break;
          }
          case 64: {
            fillStyles.add(new IdentifiedTransformBox(stream));
            break;
          }
          case 65: {
            fillStyles.add(new IdentifiedTransformBox(stream));
            break;
          }
          case 66: {
            fillStyles.add(new IdentifiedTransformBox(stream));
            break;
          }
          case 67: {
            fillStyles.add(new IdentifiedTransformBox(stream));
            break;
          }
        }
      }
      
      count = stream.readCount(1, false);
      count = (extended && (count == 255)) ? stream.readCount(2, false) : count; /* Extended count */
      for (n = 0; n < count; ++n) {
        lineStyles.add(new LineStyle(stream));
      }
      /* Store the number of fill bits and line bits
       * for the following shape records */
      stream.state[6] = stream.readBits(4, false);
      stream.state[7] = stream.readBits(4, false);
    } /* if(set_new_styles) */
  }
  
  
  /**
   * Fill style is set to style1 and alternate fill to style2. The style lists stay null, so write
   * emits no new arrays.
   */
  public ShapeWithStyle(int line_style, int style1, int style2, int dx, int dy) {
    lineStyle = line_style;
    fillStyle = style1;
    altFillStyle = style2;
    moveX = dx;
    moveY = dy;
  }
  
}
