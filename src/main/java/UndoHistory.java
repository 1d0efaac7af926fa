/*
 * Keeps the undo and redo history for one image frame as two pairs of stacks: file names of saved
 * pixel snapshots, and 9-int parameter arrays copied from the frame. Each constructor stores a
 * base snapshot and its parameters. addUndo writes further snapshots and clears the redo names;
 * saveState records parameters and clears both redo stacks. undo and redo move parameter arrays
 * between their stacks, while popName and selectName move file names and set currentName, which
 * the caller reads to load a snapshot.
 */
import java.io.File;
import java.io.IOException;
import java.util.Stack;

/**
 * Undo and redo history backed by saved image files.
 */
public final class UndoHistory {
    String currentName;
    Stack undoNames;
    Stack redoNames;
    private Stack undoStates;
    private Stack redoStates;
    /**
     * Incremented before each addUndo, so snapshot names run A1, A2 and so on after the base BA0.
     */
    private int _counter;
    private String baseName;
    /**
     * Top undo name left by the last popName, which selectName(1) reads.
     */
    private String pendingName;
    private int width;
    private int height;

    /**
     * Each constructor names the base image baseName + "BA0-" + width + "+" + height, pushes it as
     * the first undo name and saves the first state. This one writes it from pixels.
     */
    public UndoHistory(ImageFrame imageFrame, int frameIndex, String saveDir, int[] pixels, int stride) {
        this.undoNames = new Stack();
        this.redoNames = new Stack();
        this.undoStates = new Stack();
        this.redoStates = new Stack();
        this._counter = 0;

        // baseName is saveDir followed by the frame index. For example, "tmp/" and frame 3 give
        // "tmp/3", and a 640x480 frame's base snapshot is then "tmp/3BA0-640+480".
        this.baseName = saveDir + frameIndex;
        width = imageFrame.origWidth;
        height = imageFrame.origHeight;

        currentName = baseName + "BA" + _counter + "-" + width + "+" + height;
        undoNames.push(currentName);
        try {
            // A failed write is only logged; the name stays on the stack and saveState still runs.
            IconLoader.writeBuffer(currentName, pixels, width, height, stride);
        } catch (IOException e) {
            ErrorLogger.logSevere(e.toString() + ":UndoStack:UndoStack", 1);
        }

        saveState(imageFrame);
    }

    public UndoHistory(ImageFrame imageFrame, int frameIndex, String saveDir) {
        this.undoNames = new Stack();
        this.redoNames = new Stack();
        this.undoStates = new Stack();
        this.redoStates = new Stack();
        this._counter = 0;

        baseName = saveDir + frameIndex;
        width = imageFrame.origWidth;
        height = imageFrame.origHeight;

        currentName = baseName + "BA" + _counter + "-" + width + "+" + height;
        undoNames.push(currentName);

        // This constructor copies the frame's file to the base name instead of writing pixels.
        FileUtil.copyFile(imageFrame.getFilePath(), currentName);
        saveState(imageFrame);
    }

    public UndoHistory(ImageFrame imageFrame, int frameIndex, String fileName, String saveDir) {
        this.undoNames = new Stack();
        this.redoNames = new Stack();
        this.undoStates = new Stack();
        this.redoStates = new Stack();
        this._counter = 0;

        baseName = saveDir + frameIndex;
        width = imageFrame.origWidth;
        height = imageFrame.origHeight;

        currentName = baseName + "BA" + _counter + "-" + width + "+" + height;

        File tempFile = new File(fileName);
        // This constructor moves fileName to the base name. If renameTo fails, the failure is
        // logged and the name is still pushed.
        if (!tempFile.renameTo(new File(currentName))) {
            ErrorLogger.logSevere(fileName + " not moved to " + currentName + ":UndoStack:UndoStack", 1);
        }
        undoNames.push(currentName);
        saveState(imageFrame);
    }

    public final void saveState(ImageFrame imageFrame) {
        // The first 9 params entries are copied into a new array, so later changes to the frame's
        // params do not alter the saved state.
        int[] imageState = new int[9];
        for (int i = 0; i < imageState.length; i++) {
            imageState[i] = imageFrame.params[i];
        }
        this.undoStates.push(imageState);
        // A new state makes every redo step stale, so both redo stacks are emptied.
        this.redoStates.clear();
        this.redoNames.clear();
    }

    protected final void addUndo(int[] pixels, int stride, int wid, int ht) {
        this._counter++;
        // Snapshot names use the size passed in, which can differ from the base size. For example,
        // the third call on "tmp/3" at 320x200 gives "tmp/3A3-320+200".
        String undoName = baseName + "A" + _counter + "-" + wid + "+" + ht;
        this.undoNames.push(undoName);
        this.redoNames.clear();
        try {
            IconLoader.writeBuffer(undoName, pixels, wid, ht, stride);
        } catch (IOException e) {
            ErrorLogger.logSevere(e.toString() + ":UndoStack:addUndo", 1);
        }
    }

    protected final int[] undo() {
        // The current state moves to the redo stack. The state beneath it is returned without
        // popping, as the one to restore.
        int[] currentState = (int[]) this.undoStates.pop();
        if (currentState != null) {
            this.redoStates.push(currentState);
        }
        return (int[]) this.undoStates.peek();
    }

    protected final int[] redo() {
        // The state moved back onto the undo stack is the one returned.
        int[] redoState = (int[]) this.redoStates.pop();
        if (redoState != null) {
            this.undoStates.push(redoState);
        }
        return redoState;
    }

    protected final String peekName() {
        if (this.undoNames.size() == 0) {
            return null;
        }
        return (String) this.undoNames.peek();
    }

    protected final void selectName(int mode) {
        // Mode 0 takes the top undo name and mode 1 takes the name left by popName; any other mode
        // leaves currentName as it is.
        if (mode == 0) {
            currentName = peekName();
        }
        if (mode == 1) {
            currentName = pendingName;
        }
    }

    /**
     * Never pops the base name; null is returned instead. When keepForRedo is set, the popped name goes
     * to the redo names. The new top is returned and also kept as pendingName.
     */
    protected final String popName(boolean keepForRedo) {
        if (this.undoNames.size() == 1) {
            return null;
        }
        String poppedName = (String) this.undoNames.pop();
        if (keepForRedo && poppedName != null) {
            this.redoNames.push(poppedName);
        }
        // pendingName is set only after a pop; when only the base is left, the method returns
        // earlier and pendingName keeps its old value.
        pendingName = (String) this.undoNames.peek();
        return (String) this.undoNames.peek();
    }
}
