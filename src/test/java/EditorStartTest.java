/*
 * Checks on the event thread that the shared editor window shows eight menus and one frame, and
 * that the first layer is white at 1,1 when the image has a width.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EditorStartTest {
	@Test
	void theMainWindowOpensWithItsMenusAndABlankFrame() throws Exception {
		AnimationEditor editor = EditorFixture.editor();
		EditorFixture.onEdt(() -> {
			assertTrue(editor.isShowing());
			assertEquals(8, editor.getJMenuBar().getMenuCount());
			assertEquals(1, Constants.frames.size());
			assertEquals(0xffffffff, editor.canvas.imageWidth > 0 ? CanvasListener.layers[0].getRGB(1, 1) : 0);
		});
	}
}
