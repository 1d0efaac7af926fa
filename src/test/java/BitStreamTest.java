/*
 * Round-trips SWF shape records through BitStream: shapeBytes lays them out field by field, read
 * parses them with ShapeWithStyle, StraightEdgeRecord and CurvedEdgeRecord, and the first test
 * writes the parsed records back and expects the same bytes. The other tests check that
 * computeSize matches what write emits, that a style change record writes the fill indices it is
 * given, and how signed bit fields and little-endian integers are laid out.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BitStreamTest {

  /** Shape records as the SWF spec lays them out, written field by field. */
  static byte[] shapeBytes() {
    BitStream w = new BitStream();
    w.writeBits(0, 4); w.writeBits(0, 4);                       // fill and line index widths
    w.writeBits(0x11, 6);                                       // style change: new styles, move
    // A 5-bit width of 5, then the move coordinates 10 and -7 in that width.
    w.writeBits(5, 5); w.writeBits(10, 5); w.writeBits(-7, 5);
    w.align(); w.writeInt(2, 1);                                // two fill styles
    w.writeInt(0x41, 1); w.writeInt(3, 2);                      // bitmap fill, bitmap 3, matrix:
    w.writeBits(1, 1); w.writeBits(19, 5); w.writeBits(0x20000, 19); w.writeBits(-0x8000, 19);
    // No rotation, a translate width of 8 holding 100 and -20, then padding to a byte before the
    // next fill style.
    w.writeBits(0, 1); w.writeBits(8, 5); w.writeBits(100, 8); w.writeBits(-20, 8); w.align();
    w.writeInt(0, 1); w.writeInt(0x0080FF, 3);                  // solid fill
    w.writeInt(1, 1); w.writeInt(20, 2); w.writeInt(0x332211, 3); // one line style
    // The new fill and line index widths, 2 and 1, which size the indices of the style change
    // after them.
    w.writeBits(2, 4); w.writeBits(1, 4);
    w.writeBits(0x0A, 6); w.writeBits(1, 2); w.writeBits(1, 1); // select fill 1, line 1
    // A general straight edge: the width field 4 means 4 + 2 = 6 bits, so the deltas 30 and -12
    // take 6 bits each.
    w.writeBits(3, 2); w.writeBits(4, 4); w.writeBits(1, 1); w.writeBits(30, 6); w.writeBits(-12, 6);
    // A vertical edge: width 5 + 2 = 7, general flag 0, vertical flag 1, and only deltaY, -40.
    w.writeBits(3, 2); w.writeBits(5, 4); w.writeBits(0, 1); w.writeBits(1, 1); w.writeBits(-40, 7);
    w.writeBits(2, 2); w.writeBits(3, 4);
    w.writeBits(15, 5); w.writeBits(3, 5); w.writeBits(-16, 5); w.writeBits(9, 5);
    w.writeBits(0, 6); w.align();                               // end record
    return w.getData();
  }

  static ShapeRecords read(byte[] data) {
    BitStream r = new BitStream(0, data);
    // The two leading widths go into state[6] and state[7] before any record is read.
    r.state[6] = r.readBits(4, false);
    r.state[7] = r.readBits(4, false);
    ShapeRecords records = new ShapeRecords();
    records.add(new ShapeWithStyle(r));
    records.add(new ShapeWithStyle(r));
    records.add(new StraightEdgeRecord(r));
    records.add(new StraightEdgeRecord(r));
    records.add(new CurvedEdgeRecord(r));
    // The end record is six zero bits; the padding after it is not checked.
    assertEquals(0, r.readBits(6, false));
    return records;
  }

  static byte[] written(Box2 box) {
    BitStream w = new BitStream();
    box.write(w);
    return w.getData();
  }

  static BitStream in(BitStream w) {
    return new BitStream(0, w.getData());
  }

  @Test
  void shapeWithBitmapAndSolidFillLineStyleAndEdgesReadsBackAsWritten() {
    byte[] spec = shapeBytes();
    ShapeRecords records = read(spec);
    // Writing the parsed records must give the spec bytes exactly, and reading those again must
    // give equal records.
    byte[] data = written(records);
    assertArrayEquals(spec, data);
    assertEquals(records, read(data));
  }

  @Test
  void computeSizeCountsWhatWriteProduces() {
    BitStream m = new BitStream();
    m.writeBits(1, 1); m.writeBits(17, 5); m.writeBits(-0x10000, 17); m.writeBits(0x8000, 17);
    m.writeBits(1, 1); m.writeBits(2, 5); m.writeBits(1, 2); m.writeBits(-1, 2);
    m.writeBits(12, 5); m.writeBits(2000, 12); m.writeBits(-5, 12);
    BitStream l = new BitStream();
    l.writeInt(20, 2); l.writeInt(0x030201, 3);
    BitStream s = new BitStream();
    // Little-endian, so the bytes are 00 01 02 03: fill type 0, solid, then 01 02 03.
    s.writeInt(0x03020100, 4);
    Box2[] boxes = {new ColorBox(1, 2, 3), new RectBox(0, 0, 5500, -400), new LineStyle(in(l)),
        new SolidFillStyle(in(s)), new IdentifiedTransformBox(0, 3, new Affine(in(m))),
        read(shapeBytes()), new SoundBox(new EnvelopeTrack(7, 1))};
    for (Box2 box : boxes) {
      // These boxes size in bytes, so computeSize on a fresh stream must equal the written length.
      assertEquals(box.computeSize(new BitStream()), written(box).length, box.getTypeName());
    }
    // ShapeWithStyle sizes in bits, so it is checked against the writer's bit position.
    ShapeWithStyle shape = new ShapeWithStyle(new BitStream(1, shapeBytes()));
    BitStream w = new BitStream();
    shape.write(w);
    assertEquals(shape.computeSize(new BitStream()), w.position(), "ShapeWithStyle, in bits");
  }

  @Test
  void aStyleChangeRecordWritesTheFillStylesItIsGiven() {
    BitStream w = new BitStream();
    // A fill index width of 2, so the indices 2 and 3 take 2 bits each.
    w.state[6] = 2;
    new ShapeWithStyle(Integer.MIN_VALUE, 2, 3, 0, 0).write(w);
    BitStream spec = new BitStream();
    spec.writeBits(0x07, 6);                                    // alt fill, fill, move
    spec.writeBits(1, 5); spec.writeBits(0, 1); spec.writeBits(0, 1);
    spec.writeBits(2, 2); spec.writeBits(3, 2);
    assertArrayEquals(spec.getData(), w.getData());
  }

  @Test
  void signedFieldsAndLittleEndianIntegers() {
    // Signed widths count the sign bit: -1 fits in 1 bit and -512 in 10, but 512 needs 11.
    assertEquals(1, BitStream.bitsForValue(-1, true));
    assertEquals(10, BitStream.bitsForValue(-512, true));
    assertEquals(11, BitStream.bitsForValue(512, true));
    BitStream w = new BitStream();
    w.writeBits(-3, 3);
    w.writeInt(0x1234, 2);
    // -3 in 3 bits is 101, padded to 0xA0 before the integer, which goes low byte first.
    assertArrayEquals(new byte[] {(byte) 0xA0, 0x34, 0x12}, w.getData());
    BitStream r = new BitStream(0, w.getData());
    // Peeking reads 101 unsigned as 5 without moving, so the signed read gets -3 from the same
    // bits.
    assertEquals(5, r.peekBits(3, false));
    assertEquals(-3, r.readBits(3, true));
    assertEquals(0x1234, r.readInt(2, false));
  }
}
