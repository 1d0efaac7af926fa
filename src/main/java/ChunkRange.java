/**
 * Holds a typed span with long start and end positions; all three fields stay mutable after
 * construction.
 */
final class ChunkRange {
	long start, end;
	int type;
	
	public ChunkRange(int type, long start, long end) {
		
		this.type = type;
		this.start = start;
		this.end = end;
	}
}
