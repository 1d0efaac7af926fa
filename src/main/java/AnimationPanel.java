import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;

/**
 * Panel that plays back the animation frames.
 */
public final class AnimationPanel extends JPanel implements CanvasListener, Palette,
    IdConstants, Constants {

    // owning editor
    private AnimationEditor owner;

    // background thread used for playback
    PlaybackThread playbackThread;

    // internal state fields used during display/playback
    private BufferedImage frameImage;
    int currentIndex = 0;
    private int panelWidth;
    private int panelHeight;
    private int frameX;
    private int frameY;
    private int offsetX;
    private int offsetY;
    int mode = 0;
    int direction = 1;
    int delay = 10;
    boolean transparentBackground = false;
    /**
     * This flag is static and shared by every panel. showFrame clears it on a skipped frame, and
     * PlaybackThread sleeps only while it is set.
     */
    static boolean playing = true;

    private int drawMode = 0;
    private int reserved = 0;
    private Rectangle clipRect;

    private boolean showBackground = false;
    private boolean imageCached = false;
    boolean textMode = false;

    private int frameCount;
    private int lastAction = 0;

    // 0 = text frames, 1 = image frames
    private int viewType = 1;

    // serialization identifier
    private static final long serialVersionUID = 42L;

    // construct panel for given editor
    public AnimationPanel(AnimationEditor editor) {
        owner = editor;
    }

    // paint current content each time repaint requested
    @Override
    public final synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(backgroundColor);
        // The fill uses the size from the last updateLayout call, not the current size.
        g2.fillRect(0, 0, panelWidth, panelHeight);
        if (showBackground) {
            if (transparentBackground) {
                g2.setPaint(owner.bgPaint);
            } else {
                g2.setColor(owner.bgColor);
            }
            g2.fillRect(offsetX, offsetY, canvasSize[0], canvasSize[1]);
        }
        // A cached frame is drawn as is. Otherwise layer 0, cropped to the canvas, holds the
        // composed result.
        if (imageCached) {
            g2.drawImage(frameImage, offsetX, offsetY, null);
        } else {
            g2.drawImage(layers[0].getSubimage(0, 0, canvasSize[0], canvasSize[1]), offsetX, offsetY, null);
        }
        IconLoader.drawOverlay(g2, offsetX+frameX, offsetY+frameY, canvasSize[0], canvasSize[1]);
    }

    // Calculates the current size of the animation panel
    // and centres the canvas within it
    protected final void updateLayout() {
        panelWidth = this.getWidth();
        panelHeight = this.getHeight();
        // A smaller canvas is centred; a 300-wide canvas in a 500-wide panel gets offsetX 100. A
        // larger canvas is pinned at 0.
        if (canvasSize[0] <= panelWidth) {
            offsetX = (panelWidth-canvasSize[0])/2;
        } else {
            offsetX = 0;
        }
        if (canvasSize[1]<= panelHeight) {
            offsetY = (panelHeight-canvasSize[1])/2;
        } else {
            offsetY = 0;
        }
    }

    // Will start playing or stop the animation
    // based on the given parameter
    protected final void setPlaying(boolean b, int id) {

        // viewType 0 selects text frames, and every other value selects image frames.
        viewType = id;
        if (viewType == 0) {
            textMode = true;
        } else {
            textMode = false;
        }

        if (b) {
            // Mode 1 starts from the last frame, and modes 0 and 2 start from the first.
            if (mode == 1) {
                currentIndex = frames.size()-1;
                if (viewType == 0) {
                    currentIndex = textFrames.size()-1;
                }
            }
            if (mode == 0 || mode == 2) {
                currentIndex = 0;
            }
            ImageFills.clearRegion(layerGraphics[2], bufferSize[0], bufferSize[1]);
            ImageFills.clearRegion(layerGraphics[0], canvasSize[0], canvasSize[1]);
            // With no clip rectangle, the first drawMode 2 frame clears the whole canvas.
            clipRect = null;
            // Replacing the field also ends any thread already playing, because its loop runs only
            // while it is the panel's current thread.
            playbackThread = new PlaybackThread(this);
            playbackThread.start();
        } else {
            if (playbackThread != null) {
                // interupt the animation
                playbackThread.stopRequested = true;
                playbackThread = null;
            }
        }
    }

    // Sets the state of the current frame, or of the frames
    // before or after it, according to the given action
    protected final void applyLock(int i) {
        // The index must be within 0 to frameCount-1, where frameCount comes from the last shown
        // frame list.
        boolean critRegion = currentIndex >= 0;
        critRegion = critRegion && (currentIndex <= frameCount-1);
        if (critRegion) {
            // Actions 0-2 set state 1 on the current frame, the frames before it, and the frames
            // after it. Actions 3-4 set state 0 on the current frame and the frames before it.
            // Action 5 sets state 6 on the frames after it.
            if (i == 0) {
                owner.frameStates[currentIndex] = 1;
            }
            if (i == 1) {
                for (int n = 0; n < currentIndex; n++) {
                    owner.frameStates[n] = 1;
                }
            }
            if (i == 2) {
                for (int n = currentIndex+1; n < frameCount; n++) {
                    owner.frameStates[n] = 1;
                }
            }
            if (i == 3) {
                owner.frameStates[currentIndex] = 0;
            }
            if (i == 4) {
                for (int n = 0; n < currentIndex; n++) {
                    owner.frameStates[n] = 0;
                }
            }
            if (i == 5) {
                for (int n = currentIndex+1; n < frameCount; n++) {
                    owner.frameStates[n] = 6;
                }
            }
        }
    }

    // Adjusts the playback index when it goes below zero or beyond
    // the number of frames, wrapping or clamping it and updating
    // the navigation buttons
    private void adjustIndex(int type) {
        // Type 0 steps forward. While the preview plays it wraps to 0 past the end. Otherwise it
        // clamps to the last frame and disables controls 4 and 5.
        if (type == 0) {
            direction = 1;
            if (currentIndex >= frameCount) {
                if (owner.previewPlaying) {
                    currentIndex = 0;
                } else {
                    currentIndex = frameCount-1;
                    owner.previewControls.controls[4].setEnabled(false);
                    owner.previewControls.controls[5].setEnabled(false);
                }
            } else {
                if (!owner.previewPlaying && currentIndex == frameCount-1) {
                    owner.previewControls.controls[4].setEnabled(false);
                    owner.previewControls.controls[5].setEnabled(false);
                }
            }
            if (!owner.previewPlaying) {
                owner.previewControls.controls[2].setEnabled(true);
                owner.previewControls.controls[3].setEnabled(true);
            }
        }
        // Type 1 mirrors type 0 going backward and manages controls 2 and 3.
        if (type == 1) {
            direction = -1;
            if (currentIndex < 0) {
                if (owner.previewPlaying) {
                    currentIndex = frameCount-1;
                } else {
                    currentIndex = 0;
                    owner.previewControls.controls[2].setEnabled(false);
                    owner.previewControls.controls[3].setEnabled(false);
                }
            } else {
                if (!owner.previewPlaying && currentIndex == 0) {
                    owner.previewControls.controls[2].setEnabled(false);
                    owner.previewControls.controls[3].setEnabled(false);
                }
            }
            if (!owner.previewPlaying) {
                owner.previewControls.controls[4].setEnabled(true);
                owner.previewControls.controls[5].setEnabled(true);
            }
        }
        // Type 2 bounces. With 5 frames, index 5 becomes 3 and the direction becomes -1, while
        // index -1 becomes 1. A single frame stays at 0.
        if (type == 2) {
            if (currentIndex >= frameCount) {
                currentIndex = Math.max(frameCount-2, 0);
                direction = -1;
            }
            if (currentIndex < 0) {
                currentIndex = Math.min(1, frameCount-1);
                direction = 1;
            }
        }
    }

    // Renders the image frame at the current index, composing it
    // according to the draw mode of the previous frame
    final void showFrame() {

        playing = true;

        frameCount = frames.size();

        // While the preview plays, the playback mode chooses wrapping; otherwise the direction of
        // the last step does.
        if (owner.previewPlaying) {
            adjustIndex(mode);
        } else {
            adjustIndex(lastAction);
        }

        // With no frames there is nothing to show, whatever index the wrap or clamp left, and the
        // method returns here before get is reached.
        if (frameCount == 0) {
            return;
        }

        ImageFrame frame = (ImageFrame)frames.get(currentIndex);

        // Frames with lockState 0 are skipped, and clearing playing makes the thread advance
        // without sleeping.
        if (settings[13] == 1 && frame.lockState == 0) {
            playing = false;
            return;
        }

        frameImage = frame.renderFrame(1);

        frameX = frame.params[2];
        frameY = frame.params[3];
        if (frame.params[13] == 1) {
            showBackground = true;
        } else {
            showBackground = false;
        }
        updateLayout();
        // A cached frame bypasses the layers and leaves drawMode and clipRect from the previous
        // frame.
        if (frame.params[12] == 1) {
            imageCached = true;
            repaint();
            return;
        } else {
            imageCached = false;
        }
        // drawMode is the previous frame's params[1]. Mode 0 clears the canvas, 3 restores layer
        // 2, 2 clears the previous rectangle, and 1 also draws into layer 2, so layer 2
        // accumulates.
        if (drawMode == 0) {
            ImageFills.clearRegion(layerGraphics[0], canvasSize[0], canvasSize[1]);
            layerGraphics[0].drawImage(frameImage, frameX, frameY, null);
        }
        if (drawMode > 0) {
                if (drawMode == 3) {
                    ImageFills.clearRegion(layerGraphics[0], canvasSize[0], canvasSize[1]);
                    layerGraphics[0].drawImage(layers[2].getSubimage(0, 0, canvasSize[0], canvasSize[1]), 0, 0, null);
                        layerGraphics[0].drawImage(frameImage, frameX, frameY, null);
                }
                if (drawMode == 2) {
                        if (clipRect != null) {
                        ImageFills.clearRect(layerGraphics[0], clipRect.x, clipRect.y, clipRect.width, clipRect.height);
                        } else {
                            ImageFills.clearRect(layerGraphics[0], 0, 0, canvasSize[0], canvasSize[1]);
                        }
                        layerGraphics[0].drawImage(frameImage, frameX, frameY, null);
                }
                if (drawMode  == 1) {
                        layerGraphics[0].drawImage(frameImage, frameX, frameY, null);
                        layerGraphics[2].drawImage(frameImage, frameX, frameY, null);
                }
        }
        int fade = frame.params[1];
        int x = frame.params[2];
        int y = frame.params[3];
        int width = frame.params[7];
        int height = frame.params[8];
        drawMode = fade;
        // This rectangle, taken from params 2, 3, 7 and 8, is cleared when the next frame uses
        // draw mode 2.
        clipRect = new Rectangle(x, y, width, height);
        repaint();
    }

    // Control the forward and rewind steps for each timeline
    protected final void step(int step) {

        int last = frames.size()-1;
        if (viewType == 0) {
            last = textFrames.size()-1;
        }
        // Steps 0-3 go to the first, previous, next and last frame. Only steps 1 and 2 record a
        // direction.
        if (step == 0) {
            currentIndex = 0;
        }
        if (step == 1) {
            currentIndex--;
            lastAction = 1;
        }
        if (step == 2) {
            currentIndex++;
            lastAction = 0;
        }
        if (step == 3) {
            currentIndex = last;
        }
        // The index is clamped to 0..last. An empty list leaves -1.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentIndex > last) {
            currentIndex = last;
        }
        if (viewType == 0) {
           showTextFrame();
        }
        if (viewType == 1) {
        showFrame();
        }
    }

    // Renders the text frame at the current index and
    // makes sure that it is drawn in the repaint method
    final void showTextFrame() {

        playing = true;

        frameCount = textFrames.size();

        if (owner.previewPlaying) {
            adjustIndex(mode);
        } else {
            adjustIndex(lastAction);
        }

        // As in showFrame, no text frames leave nothing to show.
        if (frameCount == 0) {
            return;
        }

        String frame = ((String)textFrames.get(currentIndex));
        try {
            IconLoader.loadPixels(frame, pixelBuffers[1], canvasSize[0], canvasSize[1], bufferSize[0]);
        } catch (IOException e) {
            // A frame that cannot be read is not shown, so the buffer's old pixels do not pass for it.
            ErrorLogger.logSevere(e.toString() + " :showTextFrame:", 1);
            return;
        }

        // Rows in pixelBuffers[1] are bufferSize[0] wide, while only canvasSize[0] pixels of each
        // row are copied.
        layers[1].setRGB(0, 0, canvasSize[0], canvasSize[1], pixelBuffers[1], 0, bufferSize[0]);
        frameImage = layers[1].getSubimage(0, 0, canvasSize[0], canvasSize[1]);
        imageCached = true;
        repaint();
    }

    // Control the current speed during play back
    protected final void setSpeed(int timeDelay) {
        // The delay is in milliseconds; a speed of 5 gives 50 ms.
        delay = timeDelay*10;
    }
}
