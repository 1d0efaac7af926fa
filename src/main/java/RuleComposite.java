/*
 * Maps a numeric blend rule and an opacity to a Java2D Composite. Rules 0, 49 and 50 return the
 * built-in AlphaComposite source-over, destination-in and destination-out modes. Every other rule
 * becomes a RuleComposite whose rendering contexts are built by BlendCompositeContext from the
 * stored rule and alpha.
 */
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

public final class RuleComposite implements Composite {
    private float alpha;
    private int rule;

    /**
     * Alpha is clamped, so 1.5 becomes 1.0 and -0.2 becomes 0.0, while a rule below 0 or above 50
     * throws IllegalArgumentException.
     */
    private RuleComposite(int rule, float alpha) {
        if (alpha < 0.0f)
            alpha = 0.0f;
        if (alpha > 1.0f)
            alpha = 1.0f;
        if (rule < 0 || rule > 50)
            throw new IllegalArgumentException("unknown composite rule");
        this.rule = rule;
        this.alpha = alpha;
    }

    /**
     * The constructor is private, so instances come only through here; the three special rules
     * never reach the constructor and its clamping.
     */
    public static Composite create(int rule, float alpha) {
        switch (rule) {
        case 0:
            return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);

        case 49:
            return AlphaComposite.getInstance(AlphaComposite.DST_IN, alpha);

        case 50:
            return AlphaComposite.getInstance(AlphaComposite.DST_OUT, alpha);
        }
        return new RuleComposite(rule, alpha);
    }

    public final CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new BlendCompositeContext(rule, alpha, srcColorModel, dstColorModel);
    }

    public final int hashCode() {
        // Mixes the alpha bits with the rule, so composites that equals treats as equal, same rule
        // and same alpha, share a hash.
        int hash = 31 * Float.floatToIntBits(alpha);
        hash += rule;
        return hash;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof RuleComposite))
            return false;
        RuleComposite r = (RuleComposite) o;
        if (rule != r.rule)
            return false;
        if (alpha == r.alpha)
            return true;
        else
            return false;
    }

}
