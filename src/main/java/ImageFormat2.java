/**
 * Enumerates three image formats in the fixed order RAW, JPG, PNG, which sets their ordinal values
 * 0 to 2.
 */
public enum ImageFormat2 {
	RAW, JPG, PNG
}
