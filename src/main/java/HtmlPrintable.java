/*
 * Prints an HTML document page by page by painting the leaf views of an offscreen editor pane
 * through the printer's graphics. printDocument loads the document into a new pane, shows the
 * print dialog and hands this object to the printer job, which then calls print for each page.
 * print lays the pane out to the page width, scales it down if it is still too wide, and shifts
 * the view up by the height already printed. paintView walks the view tree and decides which
 * leaves land on the current page. The three offset fields carry state between pages and are reset
 * when printing ends or fails.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JEditorPane;
import javax.swing.RepaintManager;
import javax.swing.text.View;
import javax.swing.text.html.HTMLDocument;

public final class HtmlPrintable implements Printable {
  
  /** Current page to print */
  private int currentPage = -1;
  
  /** Pane containing the html document */
  private JEditorPane editorPane;
  
  /**
   * Height of the current page's content, in the pane's coordinates; starts at the clip height and
   * drops to the top of any leaf cut by the bottom edge.
   */
  private double pageOffsetY = 0.0;
  /**
   * Sum of the page heights already printed; the root view is drawn this far up so the next page
   * starts where the last one stopped.
   */
  private double totalHeight = 0.0;
  /**
   * When true, content wider than the page is scaled down to fit instead of being clipped.
   */
  private boolean wrapToWidth = true;
  private PageFormat pageFormat = new PageFormat();
  private PrinterJob printerJob = PrinterJob.getPrinterJob();
  
  /**
   * Prints a given page
   *
   * @param g Graphics object to paint
   * @param format PageFormat for document
   * @param page Number of page to print
   * @return Result of the print sequence
   */
  @Override
  public final int print(Graphics g, PageFormat format, int page) {
    double scale = 1.0;
    Graphics2D g2D = (Graphics2D) g;

    // A huge height lets the pane lay out its full length at the page width.
    editorPane.setSize((int) format.getImageableWidth(), Integer.MAX_VALUE);
    editorPane.validate();
    View rootView = editorPane.getUI().getRootView(editorPane);

    // Example: a minimum width of 800 on a 400 wide page gives a scale of 0.5, so the clip below
    // is divided by 0.5 to keep covering the same paper area.
    if (wrapToWidth && (editorPane.getMinimumSize().getWidth() > format.getImageableWidth())) {
      scale = format.getImageableWidth() / (editorPane.getMinimumSize().getWidth());
      g2D.scale(scale, scale);
    }
    g2D.setClip((int) (format.getImageableX() / scale), (int) (format.getImageableY() / scale),(int) (format.getImageableWidth() / scale), (int) (format.getImageableHeight() / scale));

    //is this the next page, we have to print?
    if (page > currentPage) {
      // The printer job may call print more than once for the same page, so the offset advances
      // only on a new page number.
      currentPage = page;
      totalHeight += pageOffsetY;
      pageOffsetY = g2D.getClipBounds().getHeight();
    }

    g2D.translate(g2D.getClipBounds().getX(), g2D.getClipBounds().getY());
    // Page 0 with a 700 high clip sets pageOffsetY to 700; if a leaf at y 680 is 40 high, it
    // lowers pageOffsetY to 680, and page 1 then draws everything 680 higher.
    Rectangle allocation = new Rectangle(0, (int) -totalHeight, (int) editorPane.getMinimumSize().getWidth(), (int) editorPane.getPreferredSize().getHeight());
    if (paintView(g2D, allocation, rootView)) {
      return Printable.PAGE_EXISTS;
    }
    //printing is over
    totalHeight = 0.0;
    // No leaf reached the current page, so state is reset for the next print run.
    pageOffsetY = 0.0;
    currentPage = -1;

    return Printable.NO_SUCH_PAGE;
  }
  
  public final void printDocument(HTMLDocument document) {
    editorPane = new JEditorPane();
    editorPane.setContentType("text/html");
    editorPane.setDocument(document);
    if (printerJob.printDialog()) {
      printerJob.setPrintable(this, pageFormat);
      try {
        printerJob.print();
      } catch (PrinterException exception) {
        // Resets page state so a later print does not start from a partial offset.
        totalHeight = 0.0;
        pageOffsetY = 0.0;
        currentPage = -1;
        ErrorLogger.logSevere("DocRender:printDialog. Error print page", 1);
      }
    }
  }
  
  /**
   * Paints a view to the graphics sheet
   *
   * @param g Graphics object to paint
   * @param allocation Raw on the document
   * @param view View to paint
   * @return true for page to print
   */
  private boolean paintView(Graphics2D g, Shape allocation, javax.swing.text.View view) {
    boolean pageExists = false;
    Rectangle clipRectangle = g.getClipBounds();
    RepaintManager currentManager = RepaintManager.currentManager(editorPane);
    
    currentManager.setDoubleBufferingEnabled(false);
    // Table cells are painted as a whole instead of being split into their children.
    if (view.getViewCount() > 0 && view.getElement().getName().equalsIgnoreCase("td") == false) {
      for (int i = 0; i < view.getViewCount(); i++) {
        Shape childAllocation = view.getChildAllocation(i, allocation);
        if (childAllocation != null) {
          if (paintView(g, childAllocation, view.getView(i))) {
            pageExists = true;
          }
        }
      }
    } else {
      // Leaves wholly above the page were printed earlier and are skipped, but any leaf at or
      // below its top still counts as more content.
      if (allocation.getBounds().getMaxY() >= clipRectangle.getY()) {
        pageExists = true;
        // A leaf taller than a page can never fit, so each page paints whatever slice of it falls
        // inside the clip.
        if ((allocation.getBounds().getHeight() > clipRectangle.getHeight()) && allocation.intersects(clipRectangle)) {
          view.paint(g, allocation);
        } else {
          if (allocation.getBounds().getY() >= clipRectangle.getY()) {
            if (allocation.getBounds().getMaxY() <= clipRectangle.getMaxY()) {
              view.paint(g, allocation);
            } else if (allocation.getBounds().getY() < pageOffsetY) {
              // A leaf that starts on this page but crosses its bottom is not painted; moving the
              // page end to its top makes it the first thing on the next page.
              pageOffsetY = allocation.getBounds().getY();
            }
          }
        }
      }
    }
    currentManager.setDoubleBufferingEnabled(true);
    
    return pageExists;
  }
  
}
