/**
 * This class define structure for a simple solid fill style record.
 * Inherits from VersionedBox
 *
 * <il>Record fields:
 * <li>color: fill color
 */
public final class SolidFillStyle extends VersionedBox {
  /** Color set */
  private ColorBox color = null;
  
  /**
   * Clones this object and returns it
   *
   * @return A clone of this object
   */
  @Override
  public final Object clone() {
    SolidFillStyle copy = (SolidFillStyle) super.clone();
    // Deep copy of the colour, so edits to a clone do not reach this fill style.
    copy.color = (color != null) ? (ColorBox) color.clone() : null;
    return(copy);
  }
  
  
  /**
   * Compares this SolidFillStyle instance with another
   *
   * @param other The object to compare with
   * @return True if all data equal
   */
  @Override
  public final boolean equals(Object other) {
    boolean isEqual = false;
    
    if (super.equals(other)) {
      SolidFillStyle obj = (SolidFillStyle) other;
      // A null colour equals only another null colour.
      isEqual = (color != null) ? color.equals(obj.color) : color == obj.color;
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
      Transform.appendBoxField(str, "color", color, levels);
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
    // Size in bytes: the parent's fields plus the colour. Color must be set, which read always
    // does.
    return (super.computeSize(stream) + color.computeSize(stream));
  }
  
  
  /**
   * Writes the box data.
   * Writes the structure fields to the stream
   * 
   * @param stream Current bit stream
   */
  @Override
  public final void write(BitStream stream) {
    // Parent fields first, then the colour. This order must match read.
    super.write(stream);
    color.write(stream);
  }
  
  /**
   * Reads the fields of this object from the bit stream.
   *
   * @param stream Current bit stream
   */
  @Override
  public final void read(BitStream stream) {
    // The parent fields precede the colour in the stream.
    super.read(stream); /* Chains parent reading */
    color = new ColorBox(stream);
  }
  
  public SolidFillStyle(BitStream stream) {
    read(stream);
  }
  
}
