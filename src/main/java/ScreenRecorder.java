/*
 * Lets the user drag out a screen rectangle on this window, then either grabs it once or records
 * it as a series of changed frames. Press, drag and release draw feedback and fix the selection;
 * with phase 0 the release schedules a single grab, otherwise red border windows frame the area
 * and a one-second countdown timer starts. At zero, actionPerformed places the stop button, sets
 * up buffers and starts a CaptureThread that calls captureTick until stopRecording runs. Results
 * pass through frameImage, pixelBuffer, frameBuffers, captureSize and textFrames.
 */
import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

/**
 * Constants supplies the canvas size, maxSize, captureSize, frameBuffers, filePrefixes and
 * textFrames used below; this class writes captureSize, frameBuffers and textFrames.
 */
public final class ScreenRecorder extends JWindow implements CanvasListener, Constants, ActionListener, MouseListener, MouseMotionListener
{
    /**
     * Drawn by the canvas at full canvas size; during a grab its raster's int array is
     * pixelBuffer, so each grab updates this image in place.
     */
    BufferedImage frameImage;
    /**
     * Taken from canvas.getGraphics on the first press and reused; its drawings are not part of
     * the canvas's paint, so the canvas.repaint on release wipes them.
     */
    private Graphics2D overlayGraphics;
    /**
     * Backdrop for the position readout while dragging: a green 170x30 box with a yellow inset,
     * painted once in the constructor.
     */
    private BufferedImage labelImage = new BufferedImage(170, 30, BufferedImage.TYPE_INT_RGB);
    private Graphics2D labelGraphics = labelImage.createGraphics();
    CaptureThread captureThread;
    Robot robot;
    private AnimationEditor host;
    /**
     * Slots 0 to 3 are the top, bottom, left and right red strips; slot 4 holds the countdown box.
     */
    private JWindow[] borderWindows = new JWindow[5];
    private JWindow stopWindow;
    Font countdownFont = new Font("Serif", Font.BOLD, 40);
    BufferedImage[] cursorIcons = new BufferedImage[2];
	private static final long serialVersionUID = 42L;
    private Rectangle selection = new Rectangle();
    private JLabel stopLabel;
    private JLabel countdownLabel;
    private JLabel hintLabel;
    private Timer countdownTimer;
    /**
     * The capture thread sleeps this long after each tick, so 100 ms allows at most ten ticks a
     * second.
     */
    double frameDelay = 100.0; //milliseconds/frame
    int countdown = 3;
    private int frameCount = 0;
    private int lastX;
    private int startX;
    private int lastY;
    private int startY;
    private int borderThickness = 2;
    /**
     * Flipped on every captureTick, so the border strips show on alternate ticks.
     */
    private boolean bordersVisible = true;
    private JPanel canvas;
    /**
     * A null pixelsMethod selects the Robot screen-capture path in invokePixelCapture.
     */
    private Method pixelsMethod;
    private Object peer;
    private int[] pixelBuffer;
    int mode = 1;
    /**
     * 0 makes a release grab once; any other value starts a countdown and recording.
     */
    int phase = 0;
    private int stopBaseX;
    private int stopX;
    private int stopY;
    private int margin;
    private int stopSize;

    public ScreenRecorder(AnimationEditor host){
        this.margin = 10;
        this.stopSize = 20;
        this.stopBaseX = canvasWidth - 60;
        this.stopY = margin;
        this.host = host;
        this.labelGraphics.setColor(new Color(51, 255, 0));
        this.labelGraphics.fillRect(0, 0, 170, 30);
        this.labelGraphics.setColor(new Color(204, 204, 0));
        this.labelGraphics.fillRect(2, 2, 165, 25);
        for(int i=0; i<2; i++){
            cursorIcons[i] = IconLoader.loadImage("icon", "capcursor"+i+".gif", this);
        }
        this.stopX = stopBaseX;
        canvas = new RecorderPanel(this);
        Archive.setFixedSize(canvas, new Dimension(canvasWidth, canvasHeight));
        try{
            robot = new Robot();
        }catch (AWTException _ex){ }
        canvas.addMouseMotionListener(this);
        canvas.addMouseListener(this);
        hintLabel = new JLabel();
        hintLabel.setOpaque(false);
        hintLabel.setBounds(0, 0, 20, 20);
        hintLabel.setLocation(0, 0);
        hintLabel.setVisible(false);
        hintLabel.setBorder(new LineBorder(Color.red));
        canvas.add(hintLabel);
        ImageIcon icon = IconLoader.loadIcon("icon", "ticon.gif", this);
        stopLabel = new JLabel(icon);
        stopLabel.addMouseListener(new StopRecordingListener(this));
        stopLabel.setToolTipText("Stop Recording");
        stopWindow = new JWindow();
        stopWindow.setSize(stopSize, stopSize);
        stopWindow.getContentPane().setBackground(Color.blue);
        stopWindow.setLocation(stopBaseX, margin);
        stopWindow.getContentPane().add(stopLabel);
        stopWindow.setVisible(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(canvas, BorderLayout.CENTER);
        pack();
        setVisible(false);
        setAlwaysOnTop(false);
        createBorderWindows();
    }

    private void createBorderWindows(){
        for(int i = 0; i < 5; i++){
        	borderWindows[i] = new JWindow();
            borderWindows[i].setVisible(false);
           	borderWindows[i].getContentPane().setBackground(Color.red);
        }
        borderWindows[4].setSize(40, 40);
        countdownLabel = new CountdownLabel(this);
        borderWindows[4].setLayout(new BorderLayout());
        borderWindows[4].getContentPane().add(countdownLabel, BorderLayout.CENTER);
    }

    /**
     * Covers all five windows; hiding first moves each to (-1000, -1000), so a hidden window is
     * also off screen.
     */
    private void setBordersVisible(boolean flag){
        for(int i = 0; i < 5; i++){
        	borderWindows[i].setAlwaysOnTop(flag);
            if(!flag)
            	borderWindows[i].setLocation(-1000, -1000);
            borderWindows[i].setVisible(flag);
        }
    }

    private void setBorderWindowsVisible(boolean flag){
        for(int i = 0; i < 4; i++){
        	borderWindows[i].setAlwaysOnTop(flag);
        	borderWindows[i].setVisible(flag);
        }
    }

    /**
     * Records the drag start and draws a crosshair through it in paint mode; mouseDragged relies
     * on overlayGraphics being created here.
     */
    public final void mousePressed(MouseEvent event){
        int x = event.getX();
        int y = event.getY();
        lastX = x;
        startX = x;
        lastY = y;
        startY = y;
		if(overlayGraphics == null){
            overlayGraphics = (Graphics2D)canvas.getGraphics();
            overlayGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        }
        overlayGraphics.setPaintMode();
        overlayGraphics.setStroke(new BasicStroke(2.0F));
        overlayGraphics.setColor(new Color(153, 153, 0));
        overlayGraphics.drawLine(0, startY, canvasWidth, startY);
        overlayGraphics.drawLine(startX, 0, startX, canvasHeight);
    }

    public final void mouseDragged(MouseEvent event){
        int x = event.getX();
        int y = event.getY();
        int width = Math.abs(x - startX);
        int height = Math.abs(y - startY);
        // Each side is capped at maxSize; the capped corner is placed that far from the start on
        // the side dragged to.
        if(width > maxSize[0]){
            width = maxSize[0];
            // For example, with startX 100 and maxSize[0] 300, dragging to x 500 puts the corner
            // at 400, and dragging to -250 puts it at -200.
            x = x < startX ? startX - maxSize[0] : startX + maxSize[0];
        }
        if(height > maxSize[1]){
            height = maxSize[1];
            y = y < startY ? startY - maxSize[1] : startY + maxSize[1];
        }
        overlayGraphics.setPaintMode();
        String msg = "x=" + startX + ",y=" + startY + ",w=" + width + ",h=" + height;
        // The readout box sits 30 pixels above the start, clamped to the top: startY 100 puts the
        // box at 70 and the text baseline at 90, while startY 20 puts the box at 0 and the text at
        // 15.
        int labelY;
        if((labelY = startY - 30) < 0)
            labelY = 0;
        int labelX = startX;
        // Near the right edge the box moves 160 pixels left of the start, keeping the readout on
        // the canvas.
        if(startX + 160 > canvasWidth)
            labelX = startX - 160;
        overlayGraphics.drawImage(labelImage, labelX, labelY, this);
        overlayGraphics.setColor(Color.black);
        if(labelY == 0)
            overlayGraphics.drawString(msg, labelX + 5, 15);
        else
            overlayGraphics.drawString(msg, labelX + 5, startY - 10);
        overlayGraphics.setColor(new Color(102, 0, 102));
        // In XOR mode drawing the same shape twice restores the pixels, so redrawing the rectangle
        // to the last corner erases the previous outline before the new one is drawn.
        overlayGraphics.setXORMode(overlayGraphics.getBackground());
        overlayGraphics.setStroke(new BasicStroke(2.0F));
        DrawingUtils.drawRectBetween(overlayGraphics, startX, startY, lastX, lastY);
        DrawingUtils.drawRectBetween(overlayGraphics, startX, startY, x, y);
        overlayGraphics.drawLine(0, startY, canvasWidth, startY);
        overlayGraphics.drawLine(startX, 0, startX, canvasHeight);
        lastX = x;
        lastY = y;
    }

    public final void mouseMoved(MouseEvent mouseevent){ }

    public final void mouseClicked(MouseEvent mouseevent){ }

    public final void mouseEntered(MouseEvent mouseevent){ }

    public final void mouseExited(MouseEvent mouseevent){ }

    public final void mouseReleased(MouseEvent event)
    {
        int endX = event.getX();
        int endY = event.getY();
        int width = Math.abs(endX - startX);
        int height = Math.abs(endY - startY);
        if(width > maxSize[0]){
            width = maxSize[0];
            endX = endX < startX ? startX - maxSize[0] : startX + maxSize[0];
        }
        if(height > maxSize[1]){
            height = maxSize[1];
            endY = endY < startY ? startY - maxSize[1] : startY + maxSize[1];
        }
        // A press and release within 10 pixels in both directions cancels: the window hides and
        // the host gets setProcessingState(false).
        if(width <= 10 && height <= 10){
        	hideRecorder();
            host.setProcessingState(false);
            return;
        }
        // captureSize[0] and [1] carry the selection size on to actionPerformed and captureTick.
        captureSize[0] = width;
        captureSize[1] = height;
        canvas.repaint();
        // The selection starts at the smaller coordinates, so dragging from (300, 200) to (100,
        // 250) gives x 100, y 200, width 200, height 50.
        int x = Math.min(startX, endX);
        int y = Math.min(startY, endY);
        selection.setRect(x, y, width, height);
        // Phase 0 grabs once into pixelBuffer with no countdown and hands the grab to the editor;
        // a failed grab is dropped and the editor comes back unchanged. The grab waits 300 ms for
        // the windows beneath the recorder to repaint.
        if(phase == 0){
        	hideRecorder();
            // frameImage is replaced and pixelBuffer bound to it before the timer fires the grab.
            frameImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            pixelBuffer = ((DataBufferInt)frameImage.getRaster().getDataBuffer()).getData();
            Timer grab = new Timer(300, e -> {
                try{
                    invokePixelCapture();
                    host.setProcessingState(true);
                    return;
                }catch(Exception _ex) { }
                host.setProcessingState(false);
            });
            grab.setRepeats(false);
            grab.start();
            return;
        }
        hideRecorder();
        width = captureSize[0];
        height = captureSize[1];
        // Strips sit just outside the selection; with thickness 2 and a selection at (100, 200)
        // sized 200 by 50, the top strip covers x 98 to 301 and y 198 to 199.
        borderWindows[0].setSize(width + 2 * borderThickness, borderThickness); //top
        borderWindows[1].setSize(width + 2 * borderThickness, borderThickness); //bottom
        borderWindows[2].setSize(borderThickness, height); //left
        borderWindows[3].setSize(borderThickness, height); //right
        borderWindows[0].setLocation(x - borderThickness, y - borderThickness); //top
        borderWindows[1].setLocation(x - borderThickness, y + height); //bottom
        borderWindows[2].setLocation(x - borderThickness, y);       //left
        borderWindows[3].setLocation(x + width, y);      //right
        borderWindows[4].setLocation(x + width / 2 - 20, y + height / 2 - 20);
        borderWindows[4].setVisible(true);
        setBordersVisible(true);
        // The listener is added after start, which still catches the first fire one second later;
        // each fire goes to actionPerformed.
        countdownTimer = new Timer(1000, null);
        countdown = 3;
        countdownLabel.setVisible(true);
        countdownTimer.start();
        countdownTimer.addActionListener(this);
    }

    private void hideRecorder(){
        setAlwaysOnTop(false);
        setVisible(false);
    }

    public final void actionPerformed(ActionEvent event)
    {
        // Swing timers fire on the event thread, so the half-second sleep below blocks that
        // thread.
        if(event.getSource() == countdownTimer)
        {
            countdown--;
            countdownLabel.repaint();
            if(countdown == 0)
            {
                countdownTimer.stop();
                // The countdown box leaves the screen; the stop button then goes left of the
                // selection, else right, else above, else below, else to the default spot near the
                // top right.
                borderWindows[4].setLocation(-1000, -1000);
                borderWindows[4].setVisible(false);
                stopX = stopBaseX;
                stopY = margin;
                // With stopSize 20, a selection at x 100 puts the button at x 75 on the
                // selection's top row.
                if(selection.x > stopSize + 5)
                {
                    stopX = selection.x - 5 - stopSize;
                    stopY = selection.y;
                } else
                if(selection.x + selection.width + stopSize + 10 < canvasWidth)
                {
                    stopX = selection.x + selection.width + 5;
                    stopY = selection.y;
                } else
                if(selection.y > stopSize + 5)
                {
                    stopY = selection.y - 5 - stopSize;
                    stopX = selection.x;
                } else
                if(selection.y + selection.height + stopSize + 10 < canvasHeight)
                {
                    stopY = selection.y + selection.height + 5;
                    stopX = selection.x;
                }
                stopWindow.setLocation(stopX, stopY);
                stopWindow.setVisible(true);
                // The frame count and list restart empty, and the four strips are hidden before
                // the pause that precedes capture.
                frameCount = 0;
                textFrames.clear();
                setBorderWindowsVisible(false);
                try{
                    Thread.sleep(500L);
                }catch(Exception _ex) { }
                // grab the robot's peer pixel reader for faster capture
                try
                {
                    // If any lookup fails (the reader exists only on Windows), pixelsMethod stays
                    // null and invokePixelCapture uses the robot's screen capture instead.
                    Class cls = robot.getClass();
                    java.lang.reflect.Field field = cls.getDeclaredField("peer");
                    field.setAccessible(true);
                    peer = field.get(robot);
                    pixelsMethod = peer.getClass().getDeclaredMethod("getRGBPixels", new Class[] {
                        Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, int[].class
                    });
                    pixelsMethod.setAccessible(true);
                }
                catch(Exception exception) { }
                // frameImage and pixelBuffer take the selection's size, and captureSize holds the
                // same width and height for the two frameBuffers.
                frameImage = new BufferedImage(selection.width, selection.height, BufferedImage.TYPE_INT_RGB);
                pixelBuffer = ((DataBufferInt)frameImage.getRaster().getDataBuffer()).getData();
                // frameBuffers[0] will keep the first capture and frameBuffers[1] the last written
                // one.
                for(int i = 0; i < 2; i++)
                    frameBuffers[i] = new int[captureSize[0] * captureSize[1]];

                // Assigning a new thread makes any earlier CaptureThread exit, since its loop
                // checks that it is still owner.captureThread.
                captureThread = new CaptureThread(this);
                captureThread.start();
            }
        }
    }

    /**
     * Fills pixelBuffer with the selection's pixels through the reflected peer call, or through
     * Robot.createScreenCapture where that call was not found; any failure propagates to the caller.
     */
    private void invokePixelCapture() throws IllegalAccessException, InvocationTargetException {
        if(pixelsMethod == null){
            robot.createScreenCapture(selection).getRGB(0, 0, selection.width, selection.height, pixelBuffer, 0, selection.width);
            return;
        }
        // pixelBuffer must hold at least width times height ints, which holds whenever it was
        // created from this same selection.
        pixelsMethod.invoke(peer, selection.x, selection.y, selection.width, selection.height, pixelBuffer);
    }

    /**
     * Runs on the CaptureThread once per loop; the strips are shown before the grab on alternate
     * ticks and hidden on the others.
     */
    protected final void captureTick()
    {
        setBorderWindowsVisible(bordersVisible);
        try{
            invokePixelCapture();
            if(frameCount == 0)
                System.arraycopy(pixelBuffer, 0, frameBuffers[0], 0, captureSize[0] * captureSize[1]);
            // A frame identical to the last written one is skipped, so a still screen writes
            // nothing and does not advance frameCount.
            if(!Arrays.equals(pixelBuffer, frameBuffers[1]))
            {
                // Names are filePrefixes[0] followed by X and the frame count, giving 0, 1, 2 and
                // so on in write order.
                String s = filePrefixes[0] + "X" + frameCount;
                try{
                	// A frame whose write fails is logged and not listed, yet still counts.
                	IconLoader.writeBuffer(s, pixelBuffer, captureSize[0], captureSize[1], captureSize[0]);
                	textFrames.add(s);
                }catch(IOException _ex) { ErrorLogger.logSevere(_ex.toString() + " :captureTick:", 1); }
                // Copied whether or not the write succeeded, so the next comparison is against
                // this frame.
                System.arraycopy(pixelBuffer, 0, frameBuffers[1], 0, captureSize[0] * captureSize[1]);
                frameCount++;
                // Recording ends on its own after captureSize[2] changed frames.
                if(frameCount == captureSize[2])
                    stopRecording();
            }
        }catch(Exception _ex) { }
        // The flip runs even when the grab throws, so the strips keep alternating.
        bordersVisible = !bordersVisible;
    }

    /**
     * Ends recording; reached from the stop button and from captureTick at the frame limit, it
     * leaves the written frames in textFrames and calls host.setProcessingState(true).
     */
    public final void stopRecording()
    {
        stopWindow.setVisible(false);
        setBordersVisible(false);
        countdownLabel.setVisible(false);
        countdownTimer.stop();
        // The thread sees the flag at its next loop check, so a tick already under way still
        // finishes.
        if(captureThread != null)
            captureThread.stopRequested = true;
        host.setProcessingState(true);
        AnimationEditor.collectGarbage();
    }
}
