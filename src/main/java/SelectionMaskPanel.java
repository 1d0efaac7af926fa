/*
 * Overlays the editor canvas with a transparent panel that shows the current frame's selection:
 * MaskLabel repaints call paintMask while refreshing is set and paintMarkers while animating is
 * set, both drawing through the graphics field that MaskLabel stores first. RefreshThread2
 * (started by startRefresh) and RepaintThread (started by startAnimation) drive those repaints.
 * Selection areas are copied from the current frame into maskAreas, moved into view coordinates
 * when zoomed, and measured for origin and size. Two popup menus dispatch their items to the owner
 * editor by array index. Dragging works by moving the mask label (moveSelection) and then
 * committing the label offset back into the frame's areas (commitOffset).
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * This class paints the animated outline of the area selected by the user and offers the
 * popup menus for the selection and clipboard operations.
 * 
 *
 */
public final class SelectionMaskPanel extends JPanel implements Constants, ActionListener 
{
  // animEditor the client parent object on which this panel acts
  AnimationEditor owner;
  
  //
  //Menus 
  //--------
  private JPopupMenu clipboardMenu;
  /**
   * Holds items 0-3 and 20-22 directly, with the other items placed in its submenus by buildMenus.
   */
  private JPopupMenu selectionMenu;
  /**
   * Item order is significant: buildMenus places items by index range and actionPerformed
   * dispatches by index, so inserting or reordering a label changes both the menu layout and the
   * action it runs.
   */
  private String[] selectionItemLabels = {"Cut", "Copy", "Deselect", "Invert Select", 
			"Fill Selection on Current Frame", "Fill Selection on Unlocked Frames",
			"Replace Color on Current Frame", "Replace Color on Unlocked Frames",
			"As Image Brush Tip", "As Brush Tip Shape", "As Paint Texture", "As Stamp",
			"As Effect Texture", "Set Selection on All Frames", "Set Selection on Unlocked Frames",
			"Deselect on All Frames", "Deselect on Unlocked Frames", "As Text Curve", "As Paint Shape",
			"As Tween Curve", "Export Selection", "Create Frame From Selection", "Crop As New Animation"};
  
  /**
   * Holds Fill Selection, Use Selection, Set Selection and a Set Shape Path submenu, in that
   * order; they are filled in buildMenus.
   */
  private JMenu[] submenus = new JMenu[4];
  /**
   * The last three labels go into setShapeMenu rather than straight into clipboardMenu.
   */
  private String[] clipboardItemLabels = {"Paste", "Paste To ClipBoard", "Select All - Current Frame",
			"Deselect - All Frames", "Deselect on Unlocked Frames",
			"Merge Frames","Load Stamp","Show/Hide Stamp Position","As Text Curve", "As Paint Shape","As Tween Curve"};
  
  /**
   * A second menu also titled "Set Shape Path", separate from submenus[3], attached to the
   * clipboard menu and hidden until setShapeMenuVisible shows it.
   */
  private JMenu setShapeMenu;
  /**
   * Sized from the label arrays so that each item index matches its label index.
   */
  private JMenuItem[] selectionItems  = new JMenuItem[selectionItemLabels.length];
  JMenuItem clipboardItems[] = new JMenuItem[clipboardItemLabels.length];
  
  // Graphics 
  //----------
  Graphics2D graphics; 
    
  // label on which the selection is painted
  private JLabel maskLabel;
  
  //
  //the stamp indicator, etc
  //---------------
  private JLabel stampIndicator;
  
  // markers (cursors )
  //-------------------
  //vector of shape areas currently forming the selection/clip area
  private Vector maskAreas = new Vector();
  
  // animation effect mgr.
  //-----------------------
  private static int dashOn = 5;
  /**
   * A 5-on, 5-off dash pattern gives a 10-pixel period, which paintMask cycles the dash phase
   * through.
   */
  private static int dashOff = 5;
  /**
   * Stepped down by one on each paintMask call; when it drops below zero it wraps to 9.
   */
  private int dashPhase;
  private int strokeWidth = 2;
  private BasicStroke dashStroke;
  private static final long serialVersionUID = 42L;
  
  /**
   * Blue with alpha 120 of 255, so the fill over an unmoved selection stays see-through.
   */
  private Color maskColor = new Color(84, 94, 163, 120);
  /**
   * Bounding box and top-left of maskAreas in view coordinates, set by updateSelectionArea and
   * used to place the frame buffer in paintMask.
   */
  private int maskWidth, maskHeight;
  private int originX, originY;
  private int panelWidth, panelHeight;
  /**
   * Counts 0 to 59; dividing by 10 picks cursor image 0 to 5, so each image stays for ten marker
   * draws.
   */
  private int markerFrame = 0;
  
  // threads
  //---------------
  RefreshThread2 refreshThread;
  /**
   * Only one RepaintThread is meant to run at a time; startAnimation stops the previous one before
   * replacing it.
   */
  private RepaintThread animThread;
  /**
   * Both flags are read by MaskLabel.paintComponent to decide what to paint.
   */
  boolean animating = false;
  boolean refreshing = false;
  
  // cached values
  //----------------
  Area cachedArea;
  //
  //the locations of the stamp indicators
  int[] stampCoords = new int[4];
  /**
   * Index 0 marks the stamp on the previous frame and index 1 on the next; their click handlers
   * pass the label position to the canvas.
   */
  JLabel[] stampLabels = new JLabel[2];
  boolean stampsVisible = false;
  

  /** 
  * creates new form SelectionMaskPanel
  * 
  * @param _owner the parent editor
  * @param _x the left margin of the panel
  * @param _y the top margin of the panel
  * @param _width the width of the panel
  * @param _height the height of the panel
  */
  public SelectionMaskPanel(AnimationEditor _owner, int _x, int _y, int _width, int _height) 
  {
    // The editor is referenced on nearly every action, so it must be set before initComponents
    // builds the menus.
    owner = _owner;
    // With a null layout, each child is placed only by its own setBounds/setLocation calls.
    this.setLayout(null);	
    this.panelWidth = _width;
    this.panelHeight = _height;		
	    
    // Panel setup action
    //--------------------
    this.setBounds(0,0,panelWidth,panelHeight);
    setLocation(0, 0);
   	  
    // make the panel transparent and set the layout
    this.setOpaque(false);
    // Runs last, because the child labels are sized from panelWidth and panelHeight.
    initComponents();
  }
	
  /*
  *  resizes the canvas to the specified dimensions.
  */    
  public final void resize(int _width, int _height) 
  {
     // Keeps the mask label and stamp indicator covering the whole panel, then repaints the whole
     // label.
     panelWidth = _width;
     panelHeight = _height;
     this.setBounds(0,0, panelWidth, panelHeight);
     maskLabel.setBounds(0, 0, panelWidth, panelHeight);	 
     stampIndicator.setBounds(0, 0, panelWidth, panelHeight);
     repaintRegion(null);
  }
	
	/**
	 * Purpose is to add some componets on the panel
	 * 
	 */
	private void initComponents() 
	{
	  this.setOpaque(false);
	  this.setBounds(0,0, panelWidth, panelHeight);
	  this.setBorder(BorderFactory.createRaisedBevelBorder()); 
	  this.setLocation(0,0);
		
	  // Animation area setup, the origin is initially 0,0
	  //-----------------------------------------------
	  stampIndicator = new JLabel();
	  stampIndicator.setOpaque(false);
	  stampIndicator.setVisible(false);
	  // Starts at the stamp size; resize later stretches it to the full panel.
	  stampIndicator.setBounds(0,0, stampWidth, stampHeight);
	  stampIndicator.setLocation(0, 0);
	  add(stampIndicator);
		
	  // init stamp position labels
	  //----------------------------
	  for (int i=0; i<2;i++) {
	    // Loads spos0.gif for the previous-frame arrow and spos1.gif for the next-frame arrow;
	    // each label is sized to its icon because the layout is null.
	    ImageIcon arrowIcon = IconLoader.loadIcon("icon", "spos"+i+".gif", this);
	    stampLabels[i] = new JLabel(arrowIcon);
	    stampLabels[i].setToolTipText("Stamp position on previous frame");
	    stampLabels[i].setOpaque(false);
	    stampLabels[i].setSize(arrowIcon.getIconWidth(), arrowIcon.getIconHeight());
	    stampLabels[i].setVisible(false);
	    add(stampLabels[i]);			
	  }
	  // Overrides the shared tooltip set in the loop, so only the next-frame label differs.
	  stampLabels[0].setToolTipText("Stamp position on previous frame");
	  stampLabels[1].setToolTipText("Stamp position on next frame");
	  stampLabels[0].addMouseListener(new PreviousStampClickHandler(this)) ;
	  stampLabels[1].addMouseListener(new NextStampClickHandler(this)) ;
	  
	  // Added after the stamp labels, so it has a higher child index and Swing paints it beneath
	  // them and their arrows stay visible.
	  maskLabel = new MaskLabel(this);
	  maskLabel.setOpaque(false);
	  maskLabel.setBounds(0, 0, panelWidth, panelHeight);
      maskLabel.setLocation(0,0);
	  add(maskLabel);
		
	  // Runs after the labels exist; buildMenus ends by setting items that showPopup and
	  // actionPerformed later depend on.
	  buildMenus();
	}

  // shows/hides the Set Shape Path submenu of the clipboard menu
  // and always hides the last clipboard item
  protected final void setShapeMenuVisible(boolean b, int mode) 
  {
     setShapeMenu.setVisible(b);
     clipboardItems [clipboardItems.length - 1].setVisible(false);
  }
	
  /**
   * builds the popup menu used for cut/paste and selection operations
   */
  private void buildMenus() 
  {    
     // Both menus are built here, and every item gets this panel as its action listener.
     int i;
     selectionMenu = new JPopupMenu();
     String[] submenuNames = {"Fill Selection", "Use Selection", "Set Selection", "Set Shape Path"};
     for (i = 0; i < 4; i++ ) {
     	submenus[i] = new JMenu(submenuNames[i]);
     }
     setShapeMenu = new JMenu("Set Shape Path");
     for (i = 0; i < selectionItemLabels.length; i++ ) {
         selectionItems[i] = new JMenuItem(selectionItemLabels[i]);
         selectionItems[i].addActionListener(this);
         // Resulting layout: items 0,1, separator, items 2,3, separator, Fill Selection (items
         // 4-7), Use Selection (8-12), separator, Set Selection (13-16), separator, Set Shape Path
         // (17-19), separator, items 20-22.
         if (i < 4 || i > 19)
         	selectionMenu.add(selectionItems[i]);
         // Checked before submenus[0].add below, so at index 7 the Use Selection submenu and a
         // separator are added to the main menu while item 7 itself goes into Fill Selection.
         if (i == 7)
         	selectionMenu.add(submenus[1]);
         if (i == 12)
         	selectionMenu.add(submenus[2]);
         if (i == 16)
         	selectionMenu.add(submenus[3]);
         if (i == 1 || i == 3 || i == 7 || i == 12 || i == 16)
         	selectionMenu.addSeparator();
         if (i == 3)
         	selectionMenu.add(submenus[0]);
         if (i > 3 && i < 8)
         	submenus[0].add(selectionItems[i]);
         if (i > 7 && i < 13)
         	submenus[1].add(selectionItems[i]);          				
         if (i > 12 && i < 17)
         	submenus[2].add(selectionItems[i]);
         if (i > 16 && i < 20)
         	submenus[3].add(selectionItems[i]);
         	
     }
     selectionItems[0].setIcon(stampIcons[1][2]);
     selectionItems[1].setIcon(stampIcons[1][3]);
     selectionItems[2].setIcon(stampIcons[1][8]);
     selectionItems[3].setIcon(stampIcons[1][9]);
     selectionItems[4].setIcon(stampIcons[1][10]);
     selectionItems[5].setIcon(stampIcons[1][11]);
     selectionItems[6].setIcon(stampIcons[1][12]);
     selectionItems[7].setIcon(stampIcons[1][13]);
     // Items 8 through 20 take icons 14 through 26 of row 1, with each offset by 6.
     for (i = 8; i < selectionItemLabels.length - 2; i++)
         selectionItems[i].setIcon(stampIcons[1][i + 6]);
     // Overrides nothing from the loop; the loop stops at index 20, so items 21 and 22 get icons
     // here.
     selectionItems[21].setIcon(stampIcons[1][10]);
     selectionItems[22].setIcon(stampIcons[4][3]);  
     // Hides "As Tween Curve" while it stays in its submenu with its listener attached.
     selectionItems[19].setVisible(false);
     clipboardMenu = new JPopupMenu();
     for (i = 0; i < clipboardItemLabels.length; i++) {
        clipboardItems[i] = new JMenuItem(clipboardItemLabels[i]);
        clipboardItems[i].addActionListener(this);
        // With 11 labels, items 0-7 go to the clipboard menu and items 8-10 go to the Set Shape
        // Path submenu.
        if (i < clipboardItemLabels.length - 3)
        	clipboardMenu.add(clipboardItems[i]);
        else
        	setShapeMenu.add(clipboardItems[i]);
     }
     setShapeMenu.setVisible(false); 
     clipboardMenu.add(setShapeMenu);
     clipboardItems[0].setIcon(stampIcons[1][4]);
     clipboardItems[2].setIcon(stampIcons[1][5]);
     clipboardItems[3].setIcon(stampIcons[1][16]);
     clipboardItems[4].setIcon(stampIcons[1][17]);    
     clipboardItems[5].setIcon(stampIcons[6][0]);
     clipboardItems[6].setIcon(stampIcons[6][2]);
     // Starts with the deselect and merge items disabled; showPopup re-evaluates them each time
     // the menu opens.
     setSelectionMenuEnabled(false);
     clipboardItems[7].setIcon(menuIcons[6]);
     // Hidden until showPopup finds a stamp on a neighboring frame.
     clipboardItems[7].setVisible(false);
  }
				
  /**
   * shows/hides the stamp position labels
   */	
  protected final void updateStampPositions() 
  {
    // Reads four values: previous-frame x,y in 0-1 and next-frame x,y in 2-3. A zero in either
    // coordinate hides that label, so {0, 40, 12, 30} hides the previous arrow and places the next
    // arrow at (12,30), shown only if stampsVisible.
    stampCoords = owner.getNeighborOffsets();
    if (stampCoords[0] == 0 || stampCoords[1] == 0) {
       stampLabels[0].setVisible(false);
    }
    else {
       stampLabels[0].setVisible(stampsVisible);
       stampLabels[0].setLocation(stampCoords[0], stampCoords[1]);		
    }
    if (stampCoords[2] == 0 || stampCoords[3] == 0) {
       stampLabels[1].setVisible(false);
    }
    else {
       stampLabels[1].setVisible(stampsVisible);
       stampLabels[1].setLocation(stampCoords[2], stampCoords[3]);
    }
  }
		
  @Override
  public final void actionPerformed(ActionEvent evt) 
  {
     // Returns after the first matching selection item, so the clipboard loop runs only for events
     // from the clipboard menu.
     int i = 0;
     // selection menu
     while (i  < selectionItems.length) {
        if (evt.getSource() == selectionItems[i]) {
           if (i == 0)
           	owner.flattenLayers();
           if (i == 1){
           	owner.commitEdit(1);
           }
           if (i == 2)
           	owner.finishPending();
           if (i == 3)
           	owner.subtractMask();
           if (i == 4) {
           	owner.applyPaintStroke();
           }
           if (i == 5)
           	owner.startRender(1);
           if (i == 6) {
           	owner.applySelection();            	
           }
           if (i == 7)
           	owner.startRender(2);
           if (i == 8)
           	owner.applyCanvasSize(1);
           if (i == 9)
           	owner.applyCanvasSize(0);
           if (i == 10)
           	owner.applyCanvasSize(2);
           if (i == 11)
           	owner.clearFrames();
          if (i == 12)
        	owner.startSoundTask();
          // Items 13 and 14 map to copyToLayers(0) and copyToLayers(1).
          if (i == 13 || i == 14 )
        	owner.copyToLayers(i - 13);
          if (i == 15 || i == 16 ) {
        	// Items 15 and 16 map to clearLayers(0) and clearLayers(1); the local selection is
        	// then cleared as well.
        	owner.clearLayers(i - 15);
        	clearSelection();
          }
          // Items 17-19 map to shape types 0-2, the same as clipboard items 8-10.
          if (i > 16  && i < 20 )
        	AnimationEditor.createTransformedShapes(i - 17);  
          if (i == 20 ) 
          {
        	// autoSave is set before saveAs is called.
        	owner.autoSave = true;
        	owner.saveAs(AnimationEditor.chosenFile, 1);  
          }
          if  (i == 21)
        	owner.applyHistoryAction(8); 
          if (i == 22) 
          {
        	// Elements 0-1 become 100 and elements 2-3 become 1 before startOperation(30).
        	frameDefaults[1] = 100;
        	frameDefaults[0] = 100; 
        	frameDefaults[3] = 1;
        	frameDefaults[2] = 1; 
        	owner.startOperation(30);   	
          }
          return;
        }
        i++;
     }
     // clipboard menu
      for (i = 0; i < clipboardItems.length; i++) {
        // Clipboard item 1 has no branch here, so choosing it does nothing in this handler.
        if (evt.getSource() == clipboardItems[i]) {
           if (i == 0)
           	owner.commitPaste(1);
           if (i == 2)
           	owner.selectAll();
           // Items 3 and 4 map to clearLayers(0) and clearLayers(1), the same as selection items
           // 15 and 16.
           if (i == 3 || i == 4 ) {
           	owner.clearLayers(i - 3);
           	clearSelection();
           }
          if (i== 5)
        	owner.setStatusMessage(200, "Merge Frames");
          if (i == 6)
        	owner.openImageFile();
          if (i == 7) {
        	// Toggles the flag and swaps the icon (menuIcons[5] while shown, [6] while hidden);
        	// updateStampPositions then applies the new visibility to the arrows.
        	stampsVisible = !stampsVisible;
        	if (stampsVisible)
        	    clipboardItems[7].setIcon(menuIcons[5]);
        	else
        		clipboardItems[7].setIcon(menuIcons[6]);
        	updateStampPositions();
          }
          if (i > 7 && i < 11 )
         	AnimationEditor.createTransformedShapes(i - 8);  
        }
     }
  }

  /**
   * commits an origin translation
   */
  protected final void commitOffset() 
  {
    // The mask label's offset from (0,0) is the total drag distance built up by moveSelection, in
    // view coordinates.
    int deltaX = maskLabel.getX();
    int deltaY = maskLabel.getY();
      
    // Adds the view-space delta to the preview size before the delta is converted.
    owner.currentFrame.previewWidth = deltaX + owner.currentFrame.previewWidth;
    owner.currentFrame.previewHeight = deltaY + owner.currentFrame.previewHeight;
      
    // adjust from view coords - if necessary
    if (owner.canvas.scale != 1.0) {
        // Converts the delta to image coordinates so the frame's areas, kept unzoomed, move by the
        // right amount.
        Point2D pt = owner.canvas.toImagePoint(deltaX, deltaY);
        deltaX = (int)pt.getX();
        deltaY = (int)pt.getY();
    }
    AffineTransform transform = new AffineTransform();
    transform.translate(deltaX, deltaY);
    int numAreas = owner.currentFrame.areas.size();
    // Translates the frame's own areas in place; maskAreas holds clones, so it is rebuilt next.
    for(int i = 0; i < numAreas; i++) {
      Area clipArea = (Area)owner.currentFrame.areas.elementAt(i);
      clipArea.transform(transform);
    }
    
    // recalculate the dimensions of the selection
    updateSelectionArea();
    
    // restore the origin - if necessary
    maskLabel.setLocation(0, 0);
        
	// regenerate the image
	startRefresh();	
	// Bounds are recomputed only after the areas have moved.
	owner.currentFrame.recomputeBounds();
  }
  
  /**
   *  commits a paste
   */
  protected final void commitImage(BufferedImage image, int pasteX, int pasteY) 
  {
      // needsRedraw makes paintMask draw the pasted buffer inside the selection instead of the
      // translucent fill.
      owner.currentFrame.setSelected(true);
      owner.currentFrame.needsRedraw = true;
      owner.currentFrame.ready = true;
      owner.currentFrame.anchorX = pasteX;
      owner.currentFrame.anchorY = pasteY;
      owner.currentFrame.recomputeBounds();
      // The buffer is assigned before startRefresh so the first outline paint can draw it.
      owner.currentFrame.buffer = image;
      startRefresh();
  }

  /**
   * moves the area to the indicated position
   * 
   * @param _x  the new x position
   * @param _y  the new y position
   */
  protected final void moveSelection(int _x, int _y) 
  {
    // stop refreshing
    stopRefresh();
    // Scales the step into view coordinates, since it moves a component that lives in view space.
    if (owner.canvas.scale != 1.0) {
        Point2D pt = owner.canvas.toCanvasPoint(_x, _y);
        _x = (int)pt.getX();
        _y = (int)pt.getY();
    }
    // reposition image
    maskLabel.setLocation(maskLabel.getX() + _x, maskLabel.getY() + _y);
  }

  /**
   *  drop point of the drag operation  
   */
  protected final void setOrigin(int _offX, int _offY) 
  {
      // updateSelectionArea overwrites both values from the mask bounds.
      originX = _offX;
      originY = _offY;
  }

  // Enables/disables the deselect and merge items of the clipboard menu
  private void setSelectionMenuEnabled(boolean enable) 
  {
      // Items 3 and 4 are re-enabled or disabled again in showPopup by whether any frame has a
      // selection, so there the frame count ends up governing only item 5.
      clipboardItems[3].setEnabled(enable);
      clipboardItems[4].setEnabled(enable);
      clipboardItems[5].setEnabled(enable);
  }

  /**
   * Displays the popup menu for the cut/paste operations.
   */
  protected final void showPopup(int x,int y, int type) 
  {
     // The selection menu (type 1) is shown with no state checks; the clipboard menu's items are
     // adjusted first.
     int i;
     // type 1 shows the selection menu
     if (type == 1) {
      	selectionMenu.show(this,x, y);
      	return;
     }
     // frame operations need more than one frame
     if (AnimationEditor.frames.size() > 1)
        setSelectionMenuEnabled(true);
     else
        setSelectionMenuEnabled(false);
     boolean selection = false;
     // Any frame with selectionOn enables the two deselect items.
     for (i = 0; i < AnimationEditor.frames.size(); i++) {
        ImageFrame frame = AnimationEditor.frames.get(i);
       	// check for selections on other frames
        if (frame.selectionOn) 
           selection = true;
      }
      // paste items are shown only while the clipboard holds an image (moveCursor sets canPaste)
      if (owner.canPaste)  {
         clipboardItems[0].setVisible(true);
             clipboardItems[1].setVisible(true);
      } else {
         clipboardItems[0].setVisible(false);
         clipboardItems[1].setVisible(false);
      }
      // deselect items need a selection on some frame
      if (selection)
      {	
        clipboardItems[3].setEnabled(true);           	
        clipboardItems[4].setEnabled(true);           	
      } 
      else 
      {
        clipboardItems[3].setEnabled(false);           	
        clipboardItems[4].setEnabled(false);
      }
      // enable show/hide stamp position if stamp exists
      stampCoords = owner.getNeighborOffsets();
      // The stamp toggle is offered when either neighbor has both coordinates positive, e.g.
      // {0,0,12,30} shows it because of the next frame.
      if ((stampCoords[0] > 0 && stampCoords[1] > 0) || (stampCoords[2] > 0 && stampCoords[3] > 0))
            clipboardItems[7].setVisible(true);
      else
         clipboardItems[7].setVisible(false);
      clipboardMenu.show(this,x, y);
  }

  private synchronized void setDashPhase(int phase) 
  {
     dashPhase = phase;
     // Rebuilt on every phase change, because the dash phase of a stroke is fixed once it is
     // built; join value 0 is a miter join with limit 10.
     dashStroke = new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT, 0, 10.0f,
     new float[] {dashOn,dashOff}, phase);   	
  }

  /**
   * Repaint area - allow animation.
   */
  protected final synchronized void repaintRegion(Rectangle repaintRgn) 
  {
    // Null repaints the whole mask label; otherwise only the given rectangle is repainted.
    if (repaintRgn == null)
       maskLabel.repaint();
    else
       maskLabel.repaint(repaintRgn);   	
 }

  /**
   * paints the animation.
   */
  public final void paintMarkers() 
  {
    // Draws an animated cursor image at each curve point of the current frame, offset 7 pixels up
    // and left of the point.
    for (int i = 0; i < owner.currentFrame.curvePointCount; i++) {
      int x = (int)owner.currentFrame.points[i].getX();
      int y = (int)owner.currentFrame.points[i].getY();
      // Points are stored unzoomed, so they are moved to view coordinates to match the graphics.
      if (owner.canvas.scale != 1.0) {
          Point2D pt = owner.canvas.toCanvasPoint(x, y);
          x = (int)pt.getX();
          y = (int)pt.getY();
      }
      if (graphics != null) {
         if (owner.currentFrame.selectionOn == true) {
            // With a selection active, only points inside the cached view-space selection get a
            // marker.
            if (cachedArea != null && cachedArea.contains(x, y))
                graphics.drawImage(cursorImages[markerFrame/10], x-7, y-7, null);
         }
         else
            graphics.drawImage(cursorImages[markerFrame/10], x-7, y-7, null);
         // Advances once per point whenever graphics is set, even when the marker is skipped, so
         // the image shown shifts from point to point: at 37, image 3 is used.
         markerFrame++;
         if (markerFrame >= 60)
            markerFrame = 0;
      }
    }
  }

  /**
   * starts the animation.
   */
  protected final void startAnimation() 
  {
    	
    // cache the selection area
    if (owner.currentFrame.selectionOn) {
    	    // Cloned so later edits to the frame's clip area don't change the cached copy, then
    	    // moved into view coordinates when zoomed to match the marker positions.
    	    cachedArea = (Area)owner.currentFrame.clipArea.clone();
	   if (owner.canvas.scale != 1.0)
	   		cachedArea = cachedArea.createTransformedArea(owner.canvas.transform);
    }
    // set flag.
    animating = true;
    // Interrupting cuts short the old thread's 100 ms sleep; it then sees stopRequested and ends,
    // so two threads don't repaint at once.
    if (animThread != null) {
       animThread.stopRequested = true;
       animThread.interrupt();
       animThread = null;
    }
     	
    animThread = new RepaintThread(this);
    animThread.start();
  }
	
  /**
   * stops the animation.
   */
  protected final void stopAnimation() 
  {
      // reset flag.
      animating = false;
      // The old thread is not interrupted here, so it can finish a sleep of up to 100 ms before it
      // exits.
      if (animThread != null) {
          animThread.stopRequested = true;
          animThread = null;
      }
  }

  /**
   * creates the areas that define the selection
   */
    private void updateSelectionArea() 
  {   	
    // Clones each area so the zoom transform below leaves the frame's own areas unchanged.
    if (maskAreas != null) 
        maskAreas.removeAllElements();
    
    for(int i = 0; i < owner.currentFrame.areas.size(); i++) {
      Area clipArea = (Area)owner.currentFrame.areas.elementAt(i);
      maskAreas.add(clipArea.clone());
    }
    // if zooming then transform the clipped areas
    if (owner.canvas.scale != 1) {
      for (int i = 0; i < maskAreas.size(); i++) {
          Area area = (Area)maskAreas.elementAt(i);
          area.transform(owner.canvas.transform);
      }
    }
    // Called with 0 for the x-values and 1 for the y-values, as the assignments show; the frame's
    // anchor gets the resulting view-space origin.
    originX = DrawingUtils.minBound(maskAreas, 0);
    originY = DrawingUtils.minBound(maskAreas, 1);
    owner.currentFrame.anchorX = originX;
    owner.currentFrame.anchorY = originY;
    maskWidth = DrawingUtils.maxBound(maskAreas, 0) - originX;
    maskHeight = DrawingUtils.maxBound(maskAreas, 1) - originY;
  }

  /**
   * starts regenerating the selection outline.
   */
  public final void startRefresh() 
  {
     // Areas and bounds are refreshed first so the new thread's first repaint draws the current
     // selection.
     updateSelectionArea();
     // Assigning the field before start matters, because RefreshThread2 loops only while it is the
     // panel's refreshThread; replacing the field also ends any earlier refresh thread.
     refreshThread = new RefreshThread2(this);
     refreshThread.start();   
     refreshing = true;
  }

  /**
   * stops regeneration.
   */
  public final void stopRefresh() 
  {
     // Nulling the field also ends the thread's loop; refreshing stays set, so repaints from
     // elsewhere still draw the outline.
     if (refreshThread != null) {
     	   refreshThread.stopRequested = true;
     	   refreshThread = null;
     }
  }

  /**
   * clears current frame, removes selection.
   */
  public final void clearSelection() 
  {
    // Stops the thread and clears the paint flag, so later repaints no longer draw the outline.
    stopRefresh();
    refreshing = false;
    // Commits only when a moved or pasted buffer is pending, then clears the frame's selection
    // areas.
    if (owner.currentFrame != null && owner.currentFrame.needsRedraw) {
       owner.commitFrame();
       owner.currentFrame.setSelected(false);
       owner.currentFrame.areas.removeAllElements();
    }
  }

 /**
  * paints the selection outline.
  */
 final synchronized void paintMask() 
 {	
    // animate dash pattern
     dashPhase--;
    // With 5 on and 5 off, the phase runs 9, 8, ..., 0 and back to 9, so the dashes appear to
    // crawl around the outline.
    if (dashPhase < 0) 
     	  dashPhase = dashOn + dashOff - 1;
     setDashPhase(dashPhase);
    // draw the frame buffer clipped to the selection areas
    if (owner.currentFrame.needsRedraw) {
       // Clips to each area in turn and scales the buffer to the mask's bounding box, so the moved
       // or pasted pixels appear only inside the selection.
       for (int i = 0; i < maskAreas.size(); i++) {
        	  Area clipArea = (Area)maskAreas.elementAt(i);
            graphics.setClip(clipArea);
            graphics.drawImage(owner.currentFrame.buffer, originX, originY, maskWidth, maskHeight, null); 
       }
        // Clears the clip so the outline pass below can draw anywhere.
        graphics.setClip(null);
    }
       // draw the selected area - including holes
    Stroke oldStroke = graphics.getStroke();
    for (int i = 0; i < maskAreas.size(); i++) {
        Area clipArea = (Area)maskAreas.elementAt(i);
        // Without a pending buffer, the area gets the translucent fill and a solid black border
        // under the dashes.
        if (!owner.currentFrame.needsRedraw) {
        	   graphics.setPaintMode();
		   graphics.setColor(maskColor);
		   graphics.fill(clipArea);
		   graphics.setColor(Color.black);
		   graphics.draw(clipArea);
        }
	   // XOR against white keeps the dashes visible over both light and dark pixels.
	   graphics.setXORMode(Color.white);
	   graphics.setColor(Color.black);
	   graphics.setStroke(dashStroke);
	   graphics.draw(clipArea);
    }
    // Restores paint mode and the old stroke, because the graphics object is the one MaskLabel
    // received for its own painting.
    graphics.setPaintMode();
    graphics.setStroke(oldStroke);
  }
}
