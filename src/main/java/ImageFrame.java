/*
 * Holds one animation frame: a 120x120 thumbnail, an undo history, the parameter array, the lock
 * state, the selection bounds, and the small panel that shows them. Each of the four constructors
 * fills params, sets up the thumbnail and imageBounds, and creates an UndoHistory with the next
 * idCounter value. Each then builds the panel with buildUi and makes the selection the whole image
 * with resetSelection. Pixel loading goes through the images[1] and pixels buffers, which all
 * frames share through the interfaces. Selection bounds flow from the areas Vector through
 * recomputeBounds into the boundsX..boundsHeight copies.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ImageFrame implements CanvasListener, Constants {
   /**
    * Selection shapes of this frame; the region thread appends each new Area here, and
    * recomputeBounds derives the selection rectangle from them through DrawingUtils.
    */
   Vector areas=new Vector();
   UndoHistory frameData;
   BufferedImage buffer, thumbnail;
   JPanel canvasPanel;
   private ImageLabel2 imageView;
   private JLabel titleLabel, selectionIndicator;
   JLabel lockLabel;
   private AnimationEditor owner;
   Area clipArea;
   /**
    * Fixed room for 20 curve handles; curvePoints names this same array.
    */
   Point2D.Double points[] = new Point2D.Double[20];
   boolean active = false, selectionOn = false, changed = false, flags[] = {false,false},
       needsRedraw = false, finished = false, ready = false, hidden = false, moved = false;
   int startX, startY, selWidth, selHeight, origWidth, origHeight, handleSize,
       previewWidth, previewHeight, anchorX, anchorY, dragX, dragY, imageWidth, imageHeight,
       spacing, curvePointCount=3;
   private int boundWidth, boundHeight;
   /**
    * Where the image sits inside the 120x120 thumbnail, as x offset, y offset, width and height;
    * the constructors and setImage recompute it, and the two constructors taking a source frame
    * copy it from that frame.
    */
   int imageBounds[] = {0,0,1,1};
   /**
    * Fixed side in pixels that buildUi gives the thumbnail label.
    */
   private int canvasSize=120;
   /**
    * lockState is 1 while the frame is unlocked (in the Unlocked Frames scope) and 0 when it is
    * locked, as the effects, text and player read it. params holds 20 entries, so any array copied
    * into it must have at most 20.
    */
   int lockState=1, params[]=new int[20]; 
   /**
    * The canvas's names for the same state: selectionAreas is areas; properties (delay, disposal,
    * x, y) and delays are params; boundsX..boundsHeight follow startX, startY, selWidth, selHeight.
    */
   Vector selectionAreas=areas;
   int properties[]=params, delays[]=params;
   /**
    * Plain int copies rather than aliased arrays, so they change only when syncBounds runs.
    */
   int boundsX, boundsY, boundsWidth, boundsHeight, frameWidth, frameHeight;
   boolean hasSelection = false, clipEnabled = false,
       wholeImage = true, curveEditing = false, rubSourceLoaded[] = {false,false};
   /** handles of the curve being edited (the points the selection panel marks) and its tool */
   Point2D.Double curvePoints[] = points;
   int curveTool = -1;
   /** last point a stamp was put on this frame, 0,0 for none */
   int stampPoint[] = {0,0};
 

   private static SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

   /**frame built from an image*/
   public ImageFrame(AnimationEditor o, Image img, int values[], boolean transparent) {
       owner=o;
       imageWidth=img.getWidth(null);
       imageHeight=img.getHeight(null);
       origWidth=imageWidth;
       origHeight=imageHeight;
       
       // Copies values over the first entries of params; entries past values.length stay zero.
       for(int x=0;x<values.length;x++) params[x]=values[x];
       
       // A zero first parameter is stored as 1, so these constructors never leave a zero delay.
       if(params[0]==0) params[0]=1;

       // A new ARGB image starts fully transparent, so the white fill below only happens when
       // transparent is set.
       thumbnail=new BufferedImage(120,120,BufferedImage.TYPE_INT_ARGB);
       Graphics2D ig=thumbnail.createGraphics();
       
       if(transparent) {
          ig.setColor(Color.white);
          ig.fillRect(0,0,120,120);
       }
       // An image under 120 in both directions is centred at its own size; for example, 60x40
       // gives imageBounds {30,40,60,40}.
       if(imageWidth<120 && imageHeight<120) {
          imageBounds[0]=(120-img.getWidth(null))/2;
          imageBounds[1]=(120-img.getHeight(null))/2;
          imageBounds[2]=imageWidth;
          imageBounds[3]=imageHeight;
          ig.drawImage(img, imageBounds[0], imageBounds[1], null);
       }else {
          // Anything else is scaled with scaleToFit and centred; if that returns 120x80, the
          // offsets become 0 and 20.
          Dimension d=DrawingUtils.scaleToFit(imageWidth, imageHeight, 120, 120);
          imageBounds[2]=d.width;
          imageBounds[3]=d.height;
          imageBounds[0]=(120-imageBounds[2])/2;
          imageBounds[1]=(120-imageBounds[3])/2;   
          ig.drawImage(img, imageBounds[0], imageBounds[1], imageBounds[0]+d.width,imageBounds[1]+d.height, 
          0, 0, imageWidth, imageHeight, null);
      }
      ig.dispose();

      ImageFills.fillImage(images[1], sizes[0], sizes[1]);

      // The image is drawn at full size with graphics[1], images[1] is read back into pixels[0]
      // with sizes[0] as row stride, and those pixels, under names[0], go to the new UndoHistory.
      graphics[1].drawImage(img,0,0,imageWidth,imageHeight,null);
      images[1].getRGB(0,0,imageWidth,imageHeight,pixels[0],0,sizes[0]);
      frameData = new UndoHistory(this, idCounter[0], names[0], pixels[0], sizes[0]);
      // Each frame takes the current id and then advances the counter, so frames built one after
      // another get distinct ids.
      idCounter[0]++;
      // The source image is flushed once its pixels have been copied out.
      img.flush(); img=null; 
      AnimationEditor.collectGarbage();
      buildUi();
      resetSelection();
   }
    
    /**frame loaded from a file*/
   public ImageFrame(int values[], String fileName, String saveDir) {
      // The size comes from dims, not from the file, so the file is read as a dims[0] by dims[1]
      // block.
      imageWidth=origWidth=dims[0];
      imageHeight=origHeight=dims[1];

      for(int x=0;x<values.length;x++) params[x]=values[x];

      if(params[0]==0) params[0]=1;

      try {
         IconLoader.loadPixels(fileName, pixels[1], dims[0], dims[1], sizes[0]);
      }catch(IOException x) {
         ErrorLogger.logSevere(x.toString() + " :ImageFrame:", 1);
         Arrays.fill(pixels[1], 0);
      }
      images[1].setRGB(0,0,dims[0],dims[1],pixels[1],0,sizes[0]);
      // getSubimage shares its pixels with images[1], so the thumbnail has to be drawn from it
      // before that buffer is reused.
      BufferedImage img = images[1].getSubimage(0, 0, dims[0], dims[1]);
      frameData = new UndoHistory(this, idCounter[0], fileName, saveDir);
      idCounter[0]++;
      
      thumbnail=new BufferedImage(120,120,BufferedImage.TYPE_INT_ARGB);
      Graphics2D ig=thumbnail.createGraphics();
      if(origWidth<120 && origHeight<120) {
         imageBounds[0]=(120-dims[0])/2;
         imageBounds[1]=(120-dims[1])/2;
         imageBounds[2]=origWidth;
         imageBounds[3]=origHeight;
         ig.drawImage(img,imageBounds[0],imageBounds[1],null);
      }else {
         Dimension d=DrawingUtils.scaleToFit(origWidth,origHeight,120,120);
         imageBounds[2]=d.width;
         imageBounds[3]=d.height;
         imageBounds[0]=(120-imageBounds[2])/2;
         imageBounds[1]=(120-imageBounds[3])/2;   
         ig.drawImage(img,imageBounds[0],imageBounds[1],imageBounds[0]+d.width,
         imageBounds[1]+d.height,0, 0, origWidth, origHeight,null);
      }
      ig.dispose(); 
      buildUi();
      resetSelection(); 
   }  

   /**frame copied from an existing frame*/
   public ImageFrame(AnimationEditor o, ImageFrame source) {
      owner=o;
      imageWidth=origWidth=source.origWidth;
      imageHeight=origHeight=source.origHeight;

      // Copies all 20 parameters and the lock state, so the copy keeps the source's settings.
      for(int x=0;x<source.params.length;x++) params[x]=source.params[x];

      lockState=source.lockState;

      thumbnail=new BufferedImage(120,120,BufferedImage.TYPE_INT_ARGB);
      
      Graphics2D ig=thumbnail.createGraphics();
      // The thumbnail is copied pixel for pixel and imageBounds with it, so nothing is loaded or
      // rescaled.
      ig.drawImage ( source.thumbnail,0,0,null);
      for(int x=0;x<imageBounds.length;x++) {
         imageBounds[x]=source.imageBounds[x];
      }
      ig.dispose();   
      frameData = new UndoHistory(source, idCounter[0], names[0]);
      idCounter[0]++;
      buildUi();

      // buildUi always installs icons[0], so the icon is set after it to match the copied lock
      // state.
      if(lockState==1) lockLabel.setIcon(icons[0]);
      else lockLabel.setIcon(icons[1]);
      resetSelection();
   }

   /**frame loaded from a file, taking its settings from an existing frame*/
   public ImageFrame(AnimationEditor o, ImageFrame source, String fPath) {
      owner=o;
      imageWidth=origWidth=source.origWidth;
      imageHeight=origHeight=source.origHeight;

      for(int x=0;x<source.params.length;x++) params[x]=source.params[x];
      lockState=source.lockState;

      try {
         IconLoader.loadPixels(fPath, pixels[1], dims[0], dims[1], sizes[0]);
      }catch(IOException x) {
         ErrorLogger.logSevere(x.toString() + " :ImageFrame:", 1);
         Arrays.fill(pixels[1], 0);
      }
      images[1].setRGB(0, 0, dims[0], dims[1], pixels[1], 0, sizes[0]);
      BufferedImage img = images[1].getSubimage(0, 0, dims[0], dims[1]);

      thumbnail=new BufferedImage(120,120,BufferedImage.TYPE_INT_ARGB);
      Graphics2D ig=thumbnail.createGraphics();
      // Placement comes from the source frame, not from the loaded image, so the file's pixels are
      // fitted into the source's rectangle; a small source draws them unscaled at its offsets.
      for(int x=0;x<imageBounds.length;x++) imageBounds[x]=source.imageBounds[x];
      if(origWidth<120 && origHeight<120) {
         ig.drawImage(img,imageBounds[0],imageBounds[1],null);
      }else {
         ig.drawImage(img,imageBounds[0],imageBounds[1],imageBounds[0]+imageBounds[2],
            imageBounds[1]+imageBounds[3],0, 0, origWidth, origHeight,null);
      }
      ig.dispose();
      frameData=new UndoHistory(source, idCounter[0], fPath, names[0]);
      idCounter[0]++;
      buildUi();
      
      // As in the copy constructor, this must follow buildUi, which creates lockLabel.
      if(lockState==1) lockLabel.setIcon(icons[0]);
         else lockLabel.setIcon(icons[1]);
      resetSelection();
   }

    /** mouse tracker*/
    protected final void setDragPoint(int x, int y) {
       dragX=x;
       dragY=y;
    }
    
    /** get final BufferedImage for rendering*/
    protected final BufferedImage renderFrame(int x) {
       // Prepares images[1] with ImageFills.fillImage, then loads the history's file into it when
       // a name exists; with no name the prepared buffer is returned as it is. The result is a
       // getSubimage view of the shared buffer, so the next render or load by any frame overwrites
       // it.
       String name=frameData.peekName();
       ImageFills.fillImage(images[1], dims[0], dims[1]);
       BufferedImage img=null;
       if(name!=null) {
          try {
             IconLoader.loadPixels(name, pixels[1], imageWidth, imageHeight, sizes[0]);
          }catch(IOException e) {
             // A failed load is logged and gives zero pixels rather than an exception.
             ErrorLogger.logSevere(e.toString() + " :renderFrame:", 1);
             Arrays.fill(pixels[1], 0);
          }
          images[1].setRGB(0,0,imageWidth,imageHeight,pixels[1],0,sizes[0]);
       }
       img=images[1].getSubimage(0,0,imageWidth,imageHeight);
       return(img);
    }
    
    /** remember where a stamp was put, shown as the stamp position on the neighbour frames */
    protected final void addStampPoint(int x, int y) {
       stampPoint[0] = x;
       stampPoint[1] = y;
    }

    protected final void setClipEnabled(boolean enabled) {
       clipEnabled = enabled;
    }

    /** display frame info text on pane*/
    protected final void setTitle(String s){
       titleLabel.setText(s);
       canvasPanel.repaint();
    }

    /**GUI materials for frame*/
    private void buildUi() {
       // Absolute layout: a 200x170 panel holds the thumbnail label at y 10 and, at y 140, a strip
       // with the title at x 5, the lock toggle at x 85 and the selection dot at x 105.
       imageView=new ImageLabel2(this.thumbnail, 5, 5);

       Archive.setFixedSize(imageView, new Dimension(canvasSize, canvasSize));

       canvasPanel = new JPanel(null);
       Archive.setFixedSize(canvasPanel, new Dimension(200, 170));
       imageView.setBounds(0, 0, 125, 125);
       imageView.setLocation(0, 10);
       canvasPanel.add(imageView);
       canvasPanel.setOpaque(false);

       JPanel visPanel=new JPanel(null);
       visPanel.setBounds(0, 0, 140, 30);
       visPanel.setOpaque(false);

       lockLabel=new JLabel(icons[0]);
       lockLabel.setToolTipText("Lock/Unlock Frame");
       lockLabel.setSize(20, 20);
       lockLabel.setLocation(85, 5);
       // Clicks toggle lockState through LockToggleListener, which does not go through setLocked
       // but likewise calls markUnlockedFrames.
       lockLabel.addMouseListener(new LockToggleListener(this));
       visPanel.add(lockLabel);

       selectionIndicator=new JLabel(IconLoader.loadIcon("icon", "dot0.gif", this));
       selectionIndicator.setToolTipText("Selection On Indicator");
       selectionIndicator.setSize(16, 16);
       selectionIndicator.setLocation(105, 5);
       // Stays hidden until setSelected(true).
       selectionIndicator.setVisible(false);
       visPanel.add(selectionIndicator);

       titleLabel=new JLabel();
       titleLabel.setOpaque(false);
       titleLabel.setSize(100, 20);
       titleLabel.setLocation(5, 5);
       visPanel.add(titleLabel);

       visPanel.setLocation(0, 140);
       canvasPanel.add(visPanel);
    }

    /**set the pending flags if any frame is unlocked*/
    protected static void markUnlockedFrames() {
       // Acts only when settings[14] is 1; it stops at the first frame whose lockState is 0 and
       // sets both pending flags, and it never sets them back to false.
       ImageFrame f=null;
       if(settings[14]==1) {
          for(int x=0;x<frames.size();x++) {
             f=frames.get(x);
             if(f.lockState==0) {
                pending[0]=pending[1]=true;
                break;
             }
          }
       }
    }

    /**provide current file path of frame*/
    protected final String getFilePath() {
       // Returns whatever peekName gives, which renderFrame treats as possibly null.
       return(frameData.peekName());
    }

    /**reset selection completely, leaves image intact though*/
    private void resetSelection() {
       // Makes the selection the whole original image; for a 320x240 frame the bounds become
       // 0,0,320,240, which syncBounds then copies out.
       handleSize=4;
       startX=0;
       selectionOn=false;
       startY=0;
       boundWidth=origWidth;
       boundHeight=origHeight;
       // Size is right edge minus start, the same rule computeSize uses.
       selWidth=boundWidth-startX;
       selHeight=boundHeight-startY;
       anchorX=0;
       anchorY=0;
       frameWidth=imageWidth;
       frameHeight=imageHeight;
       syncBounds();
       needsRedraw=false;
    }

    /**save current image as latest state for undo history*/
    protected final void registerFrame() {
       frameData.saveState(this);
    }

    /**set new parameters*/
    protected final void setParams(int[] input) {
       // Only the first input.length entries change; the rest keep their values.
       for(int x=0;x<input.length;x++) params[x]=input[x];
    }
    
    /**store new thumbnail*/
    protected final void setImage(BufferedImage img) {
       // The new image is placed by the same rule as in the first constructor, and imageBounds is
       // updated to match.
       ImageFills.fillImage(thumbnail,120,120);
       int width = img.getWidth(null);
       int height = img.getHeight(null);
       Graphics2D ig = thumbnail.createGraphics();

       if(width<120 && height<120) {
          imageBounds[0] = (120-img.getWidth(null))/2;
          imageBounds[1] = (120-img.getHeight(null))/2;
          imageBounds[2] = width;
          imageBounds[3] = height; 
          ig.drawImage(img, imageBounds[0], imageBounds[1], null);
       }else {
          Dimension d = DrawingUtils.scaleToFit(width, height, 120, 120);
          imageBounds[2] = d.width;
          imageBounds[3] = d.height;
          imageBounds[0] = (120-imageBounds[2])/2;
          imageBounds[1] = (120-imageBounds[3])/2;   
          ig.drawImage(img, imageBounds[0], imageBounds[1], 
             imageBounds[0]+d.width,imageBounds[1]+d.height, 0, 0, width, height, null);
      }
      ig.dispose();

      
      // The thumbnail is redrawn in place, so the label gets the same object back and repaint
      // shows the change.
      imageView.image=this.thumbnail; 
      imageView.repaint();
   }

   /**set new image size and adapt size parameters*/
   protected final void resize(int width, int height)
    {
       imageWidth = width;
       origWidth = width;
       imageHeight = height;
       origHeight = height;
       frameWidth = width;
       frameHeight = height;

       // When params[12] is 1, dims, params[7] and params[8] all take the new size. Otherwise
       // params[7] and params[8] are scaled by new size over dims and truncated, and dims is left
       // unchanged; dims[0] 200, width 100 and params[7] 50 give 25.
       if(params[12] == 1) {
                dims[0] = params[7] = width;
                dims[1] = params[8] = height;
       }else {
            double rateX = ((double) width)/((double) dims[0]);
            params[7] = (int) (rateX*params[7]);
            double rateY = ((double) height)/((double) dims[1]);
            params[8] = (int) (rateY*params[8]);
       }
    }
    
    /**keep current thumbnail from being redrawn*/
    protected final void clearNeedsRedraw(boolean what) {
       needsRedraw = false;
    }
    
    /**computes left and top bounds of area covering selection' mask*/
    private void computeStart(int mode) {
       // A negative minimum is clamped to 0, so a selection reaching past the left or top edge
       // starts at the edge.
       int output = DrawingUtils.minBound(areas, mode);
       if(output < 0) output = 0;
       if(mode == 0 ){
          startX = output;
       }else {
          startY = output;
       }
    }

    /**computes right and bottom bounds of area covering selection' mask*/
    private void computeSize(int mode) {
       // boundWidth and boundHeight hold far edges, not sizes; each call recomputes both selection
       // sizes as edge minus start, capped at the original size. For example, start 10 and edge 90
       // in a 64-wide image give 80, capped to 64.
       int output = DrawingUtils.maxBound(areas, mode);
       if(mode == 0) {
          boundWidth = output;
       }else {
          boundHeight = output;
       }
       selWidth = boundWidth - startX;
       selHeight = boundHeight - startY;
       if(selWidth >= origWidth) selWidth = origWidth;
       if(selHeight >= origHeight) selHeight = origHeight;
    }

    /**set active flag*/
    protected final void setActive(boolean active) {
       this.active=active;
    }    

    /**set selection mode*/
    protected final void setSelected(boolean selected) {
       // Keeps selectionOn and hasSelection equal, and the indicator dot follows them.
       selectionOn = hasSelection = selected;
       selectionIndicator.setVisible(selected);
       selectionIndicator.repaint();
    }    
    
    /**reset size of handles for scaling and rotation*/
    protected final void resetHandles(int size) {
       handleSize = 4;
    }
    
    /**lock/unlock frame*/
    protected final void setLocked(boolean locked) {
       // Sets the icon and lockState together, then runs markUnlockedFrames over all frames.
       if(locked==true) {
          lockLabel.setIcon(icons[0]);
          lockState=1;
       }else {
          lockState=0;
          lockLabel.setIcon(icons[1]);
       }
       ImageFrame.markUnlockedFrames();   
    }

    /**recomputes selection areas' bounds*/
    protected final void recomputeBounds() {
       // Both starts are computed before either size because computeSize subtracts them;
       // computeSize(0) also recomputes selHeight from the old boundHeight, which computeSize(1)
       // then corrects.
       computeStart(0);
       computeStart(1);
       computeSize(0);
       computeSize(1);
       syncBounds();
    }

    /**
     * resetSelection and recomputeBounds both call this last, after changing startX, startY,
     * selWidth and selHeight.
     */
    private void syncBounds() {
       boundsX = startX;
       boundsY = startY;
       boundsWidth = selWidth;
       boundsHeight = selHeight;
    }
    
}
