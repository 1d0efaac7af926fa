/**
 * Base of the style records kept in a shape's style lists.
 */
public abstract class StyleRecord extends Box2 {
}
