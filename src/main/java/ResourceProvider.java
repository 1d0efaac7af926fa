/**
 * Interface holding a fixed array of one-line descriptions for drawing, selection and editing
 * tools; its field is implicitly public static final, so implementing types read it directly.
 */
public interface ResourceProvider
{
	/**
	 * Entries are positional, so inserting or removing one shifts every later description; some
	 * slots hold an empty string or a single space instead of text.
	 */
	String[] TOOL_DESCRIPTIONS=
	{
		"Draw various brushes using brush tips",
    	"Draw thin pencil line",
    	"Spray paint",
    	"Rectangle selection, hold Ctrl, Shift, Alt,Home keys for multiple selections",
    	"Ellipse selection, hold Ctrl, Shift, Alt,Home keys for multiple selections",
    	"Lasso selection, hold Ctrl, Shift, Alt,Home keys for multiple selections",
    	"Pick colors from image",
    	"Pick drawing texture from image",
    	"Erase to transparent background",
    	"Erase to original image",
    	"Free hand drawing",
    	" " ,
    	"Draw line",
    	"Draw oval,hold control key to draw perfect circle",
    	"Draw rectangle",
    	"Draw rectangle with round corners",
    	"Draw polygon",
    	"Draw star",
    	"",
    	"Draw curve",
    	"",
    	"Move selection",
    	"Replace color: Replace the color similar to foreground color with backgound color",
    	"Smudge brush",
    	"Smear brush",
    	"",
    	"",
    	"",
    	"Text tool",
    	"Draw sparkle",
    	"Draw stamp,hold control key to flip stamp and use left, right arrow keys to toggle stamp",
    	"Magic wand selection,hold Ctrl, Shift, Alt,Home keys for multiple selections",
    	"Fill with foreground color. Hold Ctrl Key to Fill Multiple Frames",
    	" ",
    	"Warp tool",
    	"Filter brush,use Effects menu to set filter for the brush"
	};
}
