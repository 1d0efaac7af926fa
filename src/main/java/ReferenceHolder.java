/**
 * Holds one static, package-visible TransformContext that any class in the package can read or
 * replace.
 */
public final class ReferenceHolder
{
    static TransformContext transform;

}
