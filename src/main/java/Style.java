/**
 * Base of the line styles.
 */
public abstract class Style extends StyleRecord {
}
