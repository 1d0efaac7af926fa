/**
 * Coding context held by ReferenceHolder; it has no members of its own.
 */
public final class TransformContext {
}
