/**
 * This class defines the structure for a end of shape record,
 * field has one byte with the type of shape record
 */
public final class EndShapeRecord extends ShapeRecordBox {
  static {
    new EndShapeRecord();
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
  }

  /**
   * Returns the size of this object (plus it's children) (in bytes)
   *
   * @param stream Current bit stream
   * @return An <code>int</code> value with the size
   */
  @Override
  public final int computeSize(BitStream stream) {
    // The parent computeSize runs for its effect, and the value it leaves in size is returned.
    super.computeSize(stream);
    return (size);
  }
  
  
  /**
   * Writes the box data.
   * Writes to the stream.
   *
   * @param stream Current bit stream
   */
  @Override
  public final void write(BitStream stream) {
    // state[4] is 1 only while the parent writes this record, and is reset to 0 afterwards.
    stream.state[4] = 1;
    super.write(stream);
    stream.state[4] = 0;
    getTypeName();
  }

  /** Constructor for this object */
  public EndShapeRecord() {
    super(1);
  }
}
