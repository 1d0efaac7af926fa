/*
 * Previews the file chosen in a JFileChooser. The constructor registers the panel as the chooser's
 * property listener, propertyChange loads and scales each newly selected image, and paintComponent
 * draws it centred or shows an error text. The two methods share previewImage, its scaled size and
 * the validImage flag, and any exception while loading sets validImage false so the next paint
 * shows the error. Only selection changes made while the panel is showing are handled.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 *File chooser accessory previewing the selected image*/
public final class ImagePreviewPanel extends JPanel
    implements PropertyChangeListener 
{
  private static final long serialVersionUID=42;
  private File selectedFile = null;
  private boolean enabled = true;
  private AnimationEditor owner;
  private int previewWidth, previewHeight;
  private Image previewImage;
  private Color background;
  private boolean validImage  = true;

  public ImagePreviewPanel (AnimationEditor o, JFileChooser fc) {
    owner=o;
    background = this.getBackground();
    // paintComponent paints background over only the left 100 pixels.
    setPreferredSize (new Dimension(100,100));
    setLayout(new BorderLayout());
    fc.addPropertyChangeListener(this);
  }

  public final void propertyChange(PropertyChangeEvent e)  {
     if (enabled)  {
       String prop = e.getPropertyName();
       // Other chooser properties are ignored; a null file leaves everything unchanged, and a
       // nonexistent file keeps the old preview.
       if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
         selectedFile = (File) e.getNewValue();
         if (isShowing()) {
           if(selectedFile != null) {
             String filepath=selectedFile.getPath();
             if ( (filepath != null) && (new File(filepath).exists())) {
               try {
                 String ext =IconLoader.getExtension(filepath);
                 // An unsupported extension only shows an error dialog and keeps the previous
                 // preview and validImage.
                 if(!AnimationEditor.isSupportedImage(ext) ) {
                    JOptionPane.showMessageDialog(this, "Unable to Open File : "+filepath,
                        "Error Open Image", JOptionPane.ERROR_MESSAGE);
                 }else {
                    validImage = true;
                    // A gif with more than one frame is loaded through ImageIcon, which keeps its
                    // animation because the panel is passed as observer; other images use
                    // IconLoader.loadImage.
                    if(ext.equals("gif")  ) {
                       int count=IconLoader.countGifFrames(filepath);
                       if(count>1) {
                          previewImage = new ImageIcon(filepath).getImage();
                       }else {
                          previewImage = IconLoader.loadImage(filepath);
                       }
                    }else {
                       previewImage = IconLoader.loadImage(filepath);
                    }
                    if(previewImage!=null) {
                       previewWidth = previewImage.getWidth(this);
                       previewHeight = previewImage.getHeight(this);
                       // Wide or square images get width 95 and a proportional height; for
                       // example, 200x100 becomes 95x47.
                       if(previewWidth >= previewHeight) {
                          double rate = 95.0D/previewWidth;
                          previewWidth = 95;
                          previewHeight = (int) (previewHeight*rate);
                       }else{
                          // Tall images get height 95 when the panel is over 150 high, or else the
                          // panel's height; for example, 100x200 in a 100-high panel gives 50x100.
                          if(getHeight()>150) {
                             double rate = 95.0D/previewHeight;
                             previewHeight = 95;
                             previewWidth = (int) (previewWidth*rate);
                          }else {
                             double rate = ((double) getHeight())/((double) previewHeight);
                             previewHeight = getHeight();
                             previewWidth = (int) (previewWidth*rate);
                          }   
                       }
                       previewImage = previewImage.getScaledInstance(previewWidth, previewHeight,
                           Image.SCALE_DEFAULT);
                    }else validImage=false; 
                    repaint();
                 }
               }catch(Exception ex) {;validImage = false; repaint();}
             }
             setVisible(true);
             AnimationEditor.collectGarbage();
           }
         }
       }
     }else {setVisible(false);};
  }
  
  /*Handles the painting over, also manages valid image*/
  public final void paintComponent(Graphics g) {
    g.setColor(background);
    g.fillRect(0, 0, 100, getHeight());
    if(validImage) {
       // Centred vertically, and horizontally centred then shifted 5 right; a width of 100 and a
       // preview of 95 give x 8.
       g.drawImage(previewImage, (getWidth()/2-previewWidth/2)+5, getHeight()/2-previewHeight/2, this);
       return;
    }
    g.setColor(Color.red);
    g.drawString("Invalid Image",20,getHeight()/2);
  }
}
