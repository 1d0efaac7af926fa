/*
 * Static Java2D helpers for overlap and bounds checks on Shapes and Areas, fitting and clamping
 * sizes, filling stars, polygons and drop shadows, drawing arrows and ovals, building a smooth
 * curve through points, and layering text effects from repeated drawString calls. One shared
 * Random sets the jagged and spiky star radii and the stroke band's size, so those results differ
 * on every call. The tension field sets how far buildSmoothPath bends between points, and that
 * method records its result in lastPath. drawShadow and drawArrowLine restore the paint they
 * change. The text helpers and drawStrokeBand leave their colour, hints or stroke set on the
 * caller's Graphics2D.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Random;
import java.util.Vector;

public final class DrawingUtils {

  /**
   * Shared by fillJaggedStar, fillSpikyStar and drawStrokeBand; each call draws new values, so
   * repeated calls with equal arguments give different shapes.
   */
  private static Random random = new Random();

  /**
   * Each Bezier handle in buildSmoothPath is tension/3 times the vector between a point's two
   * neighbours, so 0.75 gives a quarter of that vector and 0 would give straight segments.
   */
  private static double tension = 0.75;

  /**
   * Set to the path most recently returned by buildSmoothPath.
   */
  private static Path2D.Double lastPath;

  /**
   * Intersects the exact geometry of fresh Areas, so the inputs are left unchanged; true only if
   * the shared region is non-empty, so shapes that merely touch along an edge give false.
   */
  public static boolean intersects( Shape s1, Shape s2 ) {
    Area a1 = new Area( s1 );
    Area a2 = new Area( s2 );
    a1.intersect( a2 );
    if ( !a1.isEmpty() ) {
      return true;
    }
    return false;
  }

  /**
   * Shrinks the crop so it ends inside a sizeW by sizeH area and returns {width, height}; e.g.
   * crop x=90, w=20 in width 100 gives w=10, while a crop that already fits is returned unchanged.
   */
  public static int[] clampSize( int cropX, int cropY, int cropW,
                                 int cropH, int sizeW,
                                 int sizeH ) {
    int newSizeW = cropW;
    int newSizeH = cropH;
    if ( cropX + cropW > sizeW ) {
      newSizeW = sizeW - cropX;
    }
    if ( cropY + cropH > sizeH ) {
      newSizeH = sizeH - cropY;
    }
    // A crop starting at or beyond the edge gives zero or negative size (x=120 in width 100 gives
    // -20), so each side is forced to at least 1.
    if ( newSizeW <= 0 ) {
      newSizeW = 1;
    }
    if ( newSizeH <= 0 ) {
      newSizeH = 1;
    }
    int[] newSize = { 0, 0 };
    newSize[ 0 ] = newSizeW;
    newSize[ 1 ] = newSizeH;
    return newSize;
  }

  /**
   * Shrinks newW by newH to fit the frame and keeps the aspect ratio; it never enlarges. E.g.
   * 400x200 in 100x100: ratio 2, width capped to 100, height 50, result 100x50.
   */
  public static Dimension scaleToFit( int newW, int newH, int frameW,
                                      int frameH ) {
    double origW = newW;
    double origH = newH;
    double sizeW = frameW;
    double sizeH = frameH;
    double aspectRatio = origW / origH;
    // The longer side is capped first; the second check handles the case where the other side
    // still exceeds its limit after the first cap.
    if ( origW > origH ) {
      if ( origW > sizeW ) {
        origW = sizeW;
        origH = (int) ( origW / aspectRatio );
      }
      if ( origH > sizeH ) {
        origH = sizeH;
        origW = (int) ( origH * aspectRatio );
      }
    } else {
      if ( origH > sizeH ) {
        origH = sizeH;
        origW = (int) ( origH * aspectRatio );
      }
      if ( origW > sizeW ) {
        origW = sizeW;
        origH = (int) ( origW / aspectRatio );
      }
    }
    return new Dimension( (int) origW, (int) origH );
  }

  /**
   * Smallest left edge (axis 0) or top edge (axis 1) over the integer bounds of all areas; an
   * empty list or any other axis value returns 99999.
   */
  public static int minBound( Vector<Area> boundList, int axis ) {
    int boundMinVal = 99999;
    if ( boundList.size() > 0 ) {
      for ( int i = 0; i < boundList.size(); i++ ) {
        Area clip = (Area) boundList.get( i );
        Rectangle rect = clip.getBounds();
        if ( axis == 0 ) {
          if ( rect.x < boundMinVal ) {
            boundMinVal = rect.x;
          }
        }
        if ( axis == 1 ) {
          if ( rect.y < boundMinVal ) {
            boundMinVal = rect.y;
          }
        }
      }
    }
    return boundMinVal;
  }

  /**
   * Largest right edge x+width (axis 0) or bottom edge y+height (axis 1) over all area bounds; an
   * empty list or any other axis value returns -1.
   */
  public static int maxBound( Vector<Area> boundList, int axis ) {
    int boundMaxVal = -1;
    if ( boundList.size() > 0 ) {
      for ( int i = 0; i < boundList.size(); i++ ) {
        Area clip = (Area) boundList.get( i );
        Rectangle rect = clip.getBounds();
        if ( axis == 0 ) {
          if ( rect.x + rect.width > boundMaxVal ) {
            boundMaxVal = rect.x + rect.width;
          }
        }
        if ( axis == 1 ) {
          if ( rect.y + rect.height > boundMaxVal ) {
            boundMaxVal = rect.y + rect.height;
          }
        }
      }
    }
    return boundMaxVal;
  }

  /**
   * Fills the star into both graphics. It has 2*noOfPoints vertices spaced PI/noOfPoints apart.
   * Vertex 0 is the centre itself. Odd vertices lie at size plus 0 to 29 random pixels, and even
   * vertices lie at exactly size. noOfPoints must be at least 1, or xRay[0] is out of bounds.
   */
  public static void fillJaggedStar( Graphics2D g2d, Graphics2D g2d2,
                                     int size, int cX, int cY,
                                     int noOfPoints ) {
    GeneralPath star = new GeneralPath();
    int[] xRay = new int[ noOfPoints * 2 ];
    int[] yRay = new int[ noOfPoints * 2 ];
    double angle = 0;
    double aStep = Math.PI / noOfPoints;
    xRay[ 0 ] = cX;
    yRay[ 0 ] = cY;
    star.moveTo( xRay[ 0 ], yRay[ 0 ] );
    for ( int i = 1; i < noOfPoints * 2; i++ ) {
      int maxSize = ( size + random.nextInt( 30 ) );
      angle += aStep;
      xRay[ i ] = cX + (int) ( ( ( i % 2 == 0 ) ? size : maxSize )
          * Math.cos( angle ) );
      yRay[ i ] = cY + (int) ( ( ( i % 2 == 0 ) ? size : maxSize )
          * Math.sin( angle ) );
      star.lineTo( xRay[ i ], yRay[ i ] );
    }
    star.closePath();
    g2d.fill( star );
    g2d2.fill( star );
  }

  /**
   * Like fillJaggedStar, but both the spike count and the base radius are random.
   */
  public static void fillSpikyStar( Graphics2D g2d, int cX, int cY,
                                    int size, int spikes ) {
    GeneralPath star = new GeneralPath();
    if ( spikes <= 0 ) {
      spikes = 3;
    }
    if ( size <= 5 ) {
      size = 5;
    }
    // spikeCount lies in 0..spikes-1, and only 0 becomes 3; e.g. spikes=8 can give 1 to 7. r1 lies
    // in 0..size-1 and is raised to at least 5.
    int spikeCount = random.nextInt( spikes );
    int r1 = random.nextInt( size );
    if ( spikeCount <= 0 ) {
      spikeCount = 3;
    }
    if ( r1 <= 5 ) {
      r1 = 5;
    }
    int[] xRay = new int[ spikeCount * 2 ];
    int[] yRay = new int[ spikeCount * 2 ];
    double angle = 0;
    double aStep = Math.PI / spikeCount;
    xRay[ 0 ] = cX;
    yRay[ 0 ] = cY;
    star.moveTo( xRay[ 0 ], yRay[ 0 ] );
    for ( int i = 1; i < spikeCount * 2; i++ ) {
      int tempR = r1 + random.nextInt( 30 );
      angle += aStep;
      xRay[ i ] = cX + (int) ( ( ( i % 2 == 0 ) ? r1 : tempR )
          * Math.cos( angle ) );
      yRay[ i ] = cY + (int) ( ( ( i % 2 == 0 ) ? r1 : tempR )
          * Math.sin( angle ) );
      star.lineTo( xRay[ i ], yRay[ i ] );
    }
    star.closePath();
    g2d.fill( star );
  }

  /**
   * Vertex 0 is the centre (x, y). Odd vertices lie at radius r2 and even ones at a fixed radius
   * of 6, so a large r2 gives thin spikes.
   */
  public static void fillStar( Graphics2D g2d, int x, int y, int r1,
                               int r2, int spikes ) {
    GeneralPath star = new GeneralPath();
    if ( spikes <= 0 ) {
      spikes = 3;
    }
    int[] xRay = new int[ spikes * 2 ];
    int[] yRay = new int[ spikes * 2 ];
    double angle = 0;
    int innerRadius = 6;
    double aStep = Math.PI / spikes;
    xRay[ 0 ] = x;
    yRay[ 0 ] = y;
    star.moveTo( xRay[ 0 ], yRay[ 0 ] );
    for ( int i = 1; i < spikes * 2; i++ ) {
      angle += aStep;
      xRay[ i ] = x
          + (int) ( ( ( i % 2 == 0 ) ? innerRadius : r2 ) * Math.cos( angle ) );
      yRay[ i ] = y
          + (int) ( ( ( i % 2 == 0 ) ? innerRadius : r2 ) * Math.sin( angle ) );
      star.lineTo( xRay[ i ], yRay[ i ] );
    }
    star.closePath();
    g2d.fill( star );
  }

  /**
   * Normalises the two corners into a top-left origin and an inclusive size, and draws only when
   * both sides exceed 2; e.g. (10,10) and (11,30) give width 2, so nothing is drawn.
   */
  public static void drawOvalBetween( Graphics2D g2d, int x, int y,
                                      int x1, int y1, int penSize ) {
    int startX = Math.min( x, x1 );
    int startY = Math.min( y, y1 );
    int fillW = Math.abs( x - x1 ) + 1;
    int fillH = Math.abs( y - y1 ) + 1;
    if ( fillW > 2 && fillH > 2 ) {
      g2d.drawOval( startX, startY, fillW, fillH );
    }
  }

  /**
   * Same corner normalisation as drawOvalBetween, but it always draws, even when both corners are
   * equal.
   */
  public static void drawRectBetween( Graphics2D g2d, int x, int y,
                                      int x1, int y1 ) {
    int startX = Math.min( x, x1 );
    int startY = Math.min( y, y1 );
    int fillW = Math.abs( x - x1 ) + 1;
    int fillH = Math.abs( y - y1 ) + 1;
    g2d.drawRect( startX, startY, fillW, fillH );
  }

  /**
   * Shadow offset: (6,4) for shadValue up to 1, plus shadValue/1.2 below 50, plus shadValue/1.5
   * from 50 on; e.g. 30 gives (31,29) and 60 gives (46,44).
   */
  public static void drawShadow( Shape orgShape, Graphics2D g2d,
                                 int shadValue ) {
    double shadXValue = 6.0D;
    double shadYValue = 4.0D;
    if ( shadValue > 1 ) {
      if ( shadValue < 50 ) {
        shadXValue = 6.0D + ( shadValue / 1.2D );
        shadYValue = 4.0D + ( shadValue / 1.2D );
      }
      if ( shadValue >= 50 ) {
        shadXValue += ( shadValue / 1.5D );
        shadYValue += ( shadValue / 1.5D );
      }
    }
    Paint oldPaint = g2d.getPaint();
    AffineTransform offsetAT = AffineTransform
        .getTranslateInstance( shadXValue, shadYValue );
    Area shadowArea = new Area( offsetAT.createTransformedShape(
        orgShape ) );
    // Subtracting the original leaves only the part of the shadow that shows past the shape, so
    // the shape itself is never painted over.
    shadowArea.subtract( new Area( orgShape ) );
    g2d.setPaint( Color.gray.darker() );
    g2d.fill( shadowArea );
    g2d.setPaint( oldPaint );
  }

  // Fits cubic curves through the first noPoints points and joins them into one path.
  public static Path2D.Double buildSmoothPath( Point2D.Double[] p,
                                               CubicCurve2D[] c,
                                               int noPoints ) {
    // Needs noPoints of at least 2, p with at least noPoints entries and c with at least
    // noPoints-1. The curve objects from c are overwritten in place by setCurve, so the caller's
    // array ends up holding the new geometry.
    Point2D.Double[] points = new Point2D.Double[ noPoints ];
    CubicCurve2D[] curves = new CubicCurve2D[ noPoints - 1 ];
    for ( int i = 0; i < noPoints; i++ ) {
      points[ i ] = p[ i ];
    }
    for ( int i = 0; i < noPoints - 1; i++ ) {
      curves[ i ] = c[ i ];
    }

    // Segment i runs from points[i] to points[i+1], since extrapolatedPoint is one-based. Its
    // handles are points[i]+tension/3*(points[i+1]-points[i-1]) and
    // points[i+1]-tension/3*(points[i+2]-points[i]). For example, the neighbours (0,0) and (20,0)
    // around (10,5) give a first handle of (15,5).
    for ( int i = 0; i < points.length - 1; i++ ) {
      curves[ i ].setCurve( extrapolatedPoint( i + 1, points ).getX(),
          extrapolatedPoint( i + 1, points ).getY(),
          extrapolatedPoint( i + 1, points ).getX() - ( tension
              * extrapolatedPoint( i, points ).getX() / 3 )
              + ( tension * extrapolatedPoint( i + 2,
                  points ).getX() / 3 ),
          extrapolatedPoint( i + 1, points ).getY() - ( tension
              * extrapolatedPoint( i, points ).getY() / 3 )
              + ( tension * extrapolatedPoint( i + 2,
                  points ).getY() / 3 ),
          extrapolatedPoint( i + 2, points ).getX() + ( tension
              * extrapolatedPoint( i + 1, points ).getX() / 3 )
              - ( tension * extrapolatedPoint( i + 3,
                  points ).getX() / 3 ),
          extrapolatedPoint( i + 2, points ).getY() + ( tension
              * extrapolatedPoint( i + 1, points ).getY() / 3 )
              - ( tension * extrapolatedPoint( i + 3,
                  points ).getY() / 3 ),
          extrapolatedPoint( i + 2, points ).getX(),
          extrapolatedPoint( i + 2, points ).getY() );
    }
    // Appending with connect=true turns each curve's opening move into a line from the current
    // end; each curve starts where the last one ended, so the path has no gaps.
    Path2D.Double p2d = new Path2D.Double();
    p2d.moveTo( points[ 0 ].getX(), points[ 0 ].getY() );
    for ( int i = 0; i < curves.length; i++ ) {
      p2d.append( curves[ i ], true );
    }
    lastPath = p2d;
    return p2d;
  }

  // Returns points[point - 1]; indices just past either end are extrapolated.
  private static Point2D extrapolatedPoint( int point,
                                            Point2D[] points ) {
    // Index 0 stands before the first point, computed as -0.5*first + 1.5*second; e.g. (0,0) and
    // (10,0) give (15,0).
    if ( point == 0 ) {
      return new Point2D.Double(
          -0.5D * points[ 0 ].getX() + 1.5D * points[ 1 ].getX(),
          -0.5D * points[ 0 ].getY() + 1.5D * points[ 1 ].getY() );
    }
    // Index length+1 is reached through i+3 on the last segment and uses the same formula on the
    // last two points.
    if ( point == points.length + 1 ) {
      return new Point2D.Double(
          -0.5D * points[ points.length - 1 ].getX()
              + 1.5D * points[ points.length - 2 ].getX(),
          -0.5D * points[ points.length - 1 ].getY()
              + 1.5D * points[ points.length - 2 ].getY() );
    }
    return points[ point - 1 ];
  }

  /**
   * Draws a ring of short vertical strokes: col1 along the top of a random circle around (x, y)
   * and col2 along the bottom. Bicubic interpolation and antialiasing stay switched on for g2d
   * afterwards.
   */
  public static void drawStrokeBand( Graphics2D g2d, int x, int y,
                                     int strPnt, Color col1, Color col2 ) {
    g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION,
        RenderingHints.VALUE_INTERPOLATION_BICUBIC );
    g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON );
    if ( strPnt <= 5 ) {
      strPnt = 5;
    }
    // radius lies in 0..strPnt-1 and boost in 1..3, because 0 is raised to 1; boost is the length
    // of each stroke.
    int radius = random.nextInt( strPnt );
    int boost = random.nextInt( 4 );
    if ( boost == 0 ) {
      boost = 1;
    }
    int thickness = 5;
    if ( strPnt < 5 ) {
      thickness = 5;
    }
    // sqrt(r*r-(i-x)*(i-x)) is the circle's half-height at column i; e.g. radius 3 at i=x draws
    // y-3 to y-3+boost in col1 and y+3 to y+3+boost in col2.
    for ( int i = x - radius; i <= x + radius; i++ ) {
      g2d.setColor( col1 );
      g2d.drawLine( i, y - (int) Math
          .sqrt( ( radius * radius ) - ( ( i - x ) * ( i - x ) ) ),
          i, y + boost - (int) Math.sqrt(
              ( radius * radius ) - ( ( i - x ) * ( i - x ) ) ) );
      g2d.setColor( col2 );
      g2d.drawLine( i, y + (int) Math
          .sqrt( ( radius * radius ) - ( ( i - x ) * ( i - x ) ) ),
          i, y + boost + (int) Math.sqrt( ( radius * radius )
              - ( ( i - x ) * ( i - x ) ) ) );
    }
  }

  /**
   * arrowType 0 draws a plain line, 1 puts a head at (x1,y1), 2 at (x2,y2), 3 at both; the line is
   * cut back to end at each head's base. shadValue above 0 adds a dark grey copy offset by (2,2).
   */
  static void drawArrowLine( Graphics2D g2d, int penSize, int x1,
                             int y1, int x2, int y2, int arrowType,
                             int shadValue ) {
    int tempX2 = 0;
    int tempY2 = 0;
    int tempX1 = 0;
    int tempY1 = 0;
    int[] arrowXRay1 = { x1, 0, 0 };
    int[] arrowYRay1 = { y1, 0, 0 };
    int[] arrowXRay2 = { x1, 0, 0 };
    int[] arrowYRay2 = { y1, 0, 0 };
    if ( arrowType > 0 ) {
      // dY holds the x difference and dX the y difference; combining them with half of each other
      // rotates the line direction to give the head's two corners.
      int dY = x1 - x2;
      int dX = y1 - y2;
      tempX2 = x2 - x1 - ( dX / 2 );
      tempY2 = y2 - y1 + dY / 2;
      // d divides the corner offsets so the head sides come out near sqrt(6)*penSize long; the sum
      // is divided as integers before the root, and a quotient of 0 becomes d=1 so nothing divides
      // by zero.
      double d = Math.sqrt( ( tempX2 * tempX2 + tempY2 * tempY2 )
          / ( 6 * ( penSize * penSize ) ) );
      if ( d == 0.0D ) {
        d = 1.0D;
      }
      // Example (0,0) to (100,0), penSize 2: d is about 22.8, the head is (0,0),(4,-2),(4,2), and
      // the line starts at the base midpoint (4,0).
      if ( arrowType == 1 || arrowType == 3 ) {
        arrowXRay1[ 1 ] = x1 + (int) ( tempX2 / d );
        arrowYRay1[ 1 ] = y1 + (int) ( tempY2 / d );
        arrowXRay1[ 2 ] = x1 + (int) ( ( x2 - x1 + dX / 2 ) / d );
        arrowYRay1[ 2 ] = y1 + (int) ( ( y2 - y1 - dY / 2 ) / d );
        tempX2 = arrowXRay1[ 2 ]
            - ( arrowXRay1[ 2 ] - arrowXRay1[ 1 ] ) / 2;
        tempY2 = arrowYRay1[ 2 ]
            - ( arrowYRay1[ 2 ] - arrowYRay1[ 1 ] ) / 2;
        if ( arrowType == 1 ) {
          tempX1 = x2;
          tempY1 = y2;
        }
      }
      if ( arrowType == 2 || arrowType == 3 ) {
        arrowXRay2[ 0 ] = x2;
        arrowYRay2[ 0 ] = y2;
        arrowXRay2[ 1 ] = x2 + (int) ( ( dY - dX / 2 ) / d );
        arrowYRay2[ 1 ] = y2 + (int) ( ( dX + dY / 2 ) / d );
        arrowXRay2[ 2 ] = x2 + (int) ( ( dY + dX / 2 ) / d );
        arrowYRay2[ 2 ] = y2 + (int) ( ( dX - dY / 2 ) / d );
        if ( arrowType == 2 ) {
          tempX2 = x1;
          tempY2 = y1;
        }
        tempX1 = arrowXRay2[ 2 ]
            - ( arrowXRay2[ 2 ] - arrowXRay2[ 1 ] ) / 2;
        tempY1 = arrowYRay2[ 2 ]
            - ( arrowYRay2[ 2 ] - arrowYRay2[ 1 ] ) / 2;
      }
    }
    // tempX2/tempY2 hold the new start and tempX1/tempY1 the new end, so the shaft stops at the
    // head bases rather than under the tips.
    if ( arrowType != 0 ) {
      x1 = tempX2;
      x2 = tempX1;
      y1 = tempY2;
      y2 = tempY1;
    }
    // The shadow is drawn before the line and heads so it lies beneath them.
    if ( shadValue > 0 ) {
      Paint oldPaint = g2d.getPaint();
      g2d.setPaint( Color.gray.darker() );
      g2d.drawLine( x1 + 2, y1 + 2, x2 + 2, y2 + 2 );
      g2d.setPaint( oldPaint );
    }
    g2d.drawLine( x1, y1, x2, y2 );
    if ( arrowType > 0 ) {
      if ( arrowType == 1 || arrowType == 3 ) {
        if ( shadValue > 0 ) {
          Polygon shadPoly = new Polygon( arrowXRay1, arrowYRay1, 3 );
          shadPoly.translate( 2, 2 );
          Paint oldPaint = g2d.getPaint();
          g2d.setPaint( Color.gray.darker() );
          g2d.fillPolygon( shadPoly );
          g2d.setPaint( oldPaint );
        }
        g2d.fillPolygon( arrowXRay1, arrowYRay1, 3 );
      }
      if ( arrowType == 2 || arrowType == 3 ) {
        if ( shadValue > 0 ) {
          Polygon shadPoly = new Polygon( arrowXRay2, arrowYRay2, 3 );
          shadPoly.translate( 2, 2 );
          Paint oldPaint = g2d.getPaint();
          g2d.setPaint( Color.gray.darker() );
          g2d.fillPolygon( shadPoly );
          g2d.setPaint( oldPaint );
        }
        g2d.fillPolygon( arrowXRay2, arrowYRay2, 3 );
      }
    }
  }

  /**
   * subType 0 draws in pColor offset by the shift, 1 draws at (x, y) in the current colour, 2
   * draws in pColor at (x, y); other values draw nothing, and the colour is left set.
   */
  public static void drawShiftedText( Graphics2D g2d, String text,
                                      Color pColor, int shiftX,
                                      int shiftY, int x, int y,
                                      int subType ) {
    if ( subType == 0 ) {
      g2d.setColor( pColor );
      g2d.drawString( text, x + shiftX, y + shiftY );
    }
    if ( subType == 1 ) {
      g2d.drawString( text, x, y );
    }
    if ( subType == 2 ) {
      g2d.setColor( pColor );
      g2d.drawString( text, x, y );
    }
  }

  /**
   * style 0 stacks textEdgeWidth pairs of copies one pixel apart, pColor1 and pColor2 offset from
   * each other, stepping down-right for subType 0 and down-left otherwise. style 1 draws one copy
   * at the full offset in the current colour.
   */
  public static void drawTextEdges( Graphics2D g2d, String text,
                                    Color pColor1, Color pColor2,
                                    int textEdgeWidth, int x, int y,
                                    int style, int subType ) {
    if ( style == 0 ) {
      for ( int i = 0; i < textEdgeWidth; i++ ) {
        g2d.setColor( pColor1 );
        if ( subType == 0 ) {
          g2d.drawString( text, x + i, ( y + i ) - 1 );
        } else {
          g2d.drawString( text, x - i, ( y + i ) - 1 );
        }
        g2d.setColor( pColor2 );
        if ( subType == 0 ) {
          g2d.drawString( text, ( x + i ) - 1, y + i );
        } else {
          g2d.drawString( text, ( x - i ) + 1, y + i );
        }
      }
    }
    if ( style == 1 ) {
      if ( subType == 0 ) {
        g2d.drawString( text, x + textEdgeWidth,
            y + textEdgeWidth );
      } else {
        g2d.drawString( text, ( x - textEdgeWidth ),
            y + textEdgeWidth );
      }
    }
  }

  /**
   * Strokes the glyph outlines with the baseline at (x, y) and width strokePoint, then resets the
   * stroke to a plain width-1 BasicStroke; empty text makes the TextLayout constructor throw.
   */
  public static void strokeTextOutline( Graphics2D g2d, String text,
                                        int x, int y,
                                        int extraMode,
                                        int strokePoint ) {
    FontRenderContext frc = g2d.getFontRenderContext();
    TextLayout tl = new TextLayout( text, g2d.getFont(), frc );
    AffineTransform transform = new AffineTransform();
    transform.setToTranslation( x, y );
    Shape shape = tl.getOutline( transform );
    g2d.setStroke( new BasicStroke( strokePoint ) );
    g2d.draw( shape );
    g2d.setStroke( new BasicStroke( 1 ) );
  }

  /**
   * subType 0 draws four pColor copies at the diagonal offsets (+/-shiftX, +/-shiftY) around (x,
   * y); subTypes 1 and 2 match drawShiftedText.
   */
  public static void drawTextHalo( Graphics2D g2d, String text,
                                   Color pColor, int shiftX, int shiftY,
                                   int x, int y, int subType ) {
    if ( subType == 0 ) {
      g2d.setColor( pColor );
      g2d.drawString( text, x - shiftX, y - shiftY );
      g2d.drawString( text, x - shiftX, y + shiftY );
      g2d.drawString( text, x + shiftX, y - shiftY );
      g2d.drawString( text, x + shiftX, y + shiftY );
    }
    if ( subType == 1 ) {
      g2d.drawString( text, x, y );
    }
    if ( subType == 2 ) {
      g2d.setColor( pColor );
      g2d.drawString( text, x, y );
    }
  }

  // Polygon (type 0) or star centred on (cx, cy) with its first vertex at (ax, ay).
  public static Shape createStarPath( float cx, float cy,
                                      float ax, float ay, int numRays,
                                      int type,
                                      double innerRadiusValue ) {
    // Inner vertices sit at innerRadiusValue/20 of the outer radius, so 10 gives half; the outer
    // radius is the distance from the centre to the anchor.
    double innerRadius = innerRadiusValue / 20;
    double matchDist;
    double ddx = ax - cx;
    double ddy = ay - cy;
    double angleOffs = Math.atan2( ddy, ddx );
    matchDist = Math.sqrt( ddx * ddx + ddy * ddy );
    GeneralPath path = new GeneralPath();
    // Type 0 gives numRays vertices; any other type doubles them and alternates outer and inner,
    // so 5 rays give 10 vertices 36 degrees apart.
    int numPoints = type != 0 ? numRays * 2 : numRays;
    for ( int i = 0; i < numPoints; i++ ) {
      double angle = angleOffs + i * 2 * Math.PI / numPoints;
      double radius = type == 0 ? matchDist
          : matchDist * ( ( i & 1 ) == 0 ? 1.0 : innerRadius );
      float x = (float) ( cx + radius * Math.cos( angle ) );
      float y = (float) ( cy + radius * Math.sin( angle ) );
      if ( i == 0 ) {
        path.moveTo( x, y );
      } else {
        path.lineTo( x, y );
      }
    }
    path.closePath();
    return path;
  }
}
