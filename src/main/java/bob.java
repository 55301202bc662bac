/*
 * Loads image resources into pixel arrays and draws a rectangle, held in tr as x, y, width and
 * height, into the target's pixel array from sourcePixels. apply handles rotation by r, optional
 * alpha masks and two-row supersampling; applyFast copies or blends axis-aligned rows. Geometry
 * goes from tr through off() and the virtualTarget chain into tr(), gr() and vr(), and the drawing
 * and dirt-marking code uses those rectangles. Mouse events are hit-tested by mi and turned into
 * numbered events. handleEvCaller sends these through the wSP/wDW/wDP tables to handleEv on the
 * destination nodes, or queues them while m.eventsAllowed is false.
 */
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class bob {
   /**
    * Clipping rectangle vr() uses when virtualTarget is target; its width is also the row stride
    * for targetPixels and apply(int).
    */
   public Rectangle tsr;
   public bob[] _d;
   private boolean sourceMode = true;
   public bob1 target;
   public bob1 virtualTarget;
   public WFPlayer a;
   /**
    * Indices 0..3 hold x, y, width and height as doubles; they are rounded only when tr() builds a
    * Rectangle.
    */
   public double[] tr;
   private Rectangle bounds_cache;
   public boolean dc = true;
   public int type;
   protected static final int TYPE_RENDERABLE = 3;
   protected static final int TYPE_GROUP = 2;
   public int id;
   /**
    * wSP, wDW and wDP are parallel arrays: entry i sends events whose id equals wSP[i] to wDW[i],
    * with wDP[i] as the param for its handleEv.
    */
   public short[] wSP;
   public bob[] wDW;
   public short[] wDP;
   /**
    * Hit result of the previous mouse() call, compared with the new one to detect entering and
    * leaving.
    */
   private boolean hov;
   /**
    * Set by a MOUSE_DOWN inside the node and cleared after the next MOUSE_UP; while set, mi
    * reports a hit wherever the pointer is.
    */
   public boolean drag;
   public Cursor cursor;
   public boolean _s;
   public int nr;
   public static final int FRAME = 0;
   public static final int START = 1;
   public static final int STOP = 2;
   public static final int KEY = 3;
   /**
    * Static, so the nesting count is shared by every node; handleEvCaller stops dispatching beyond
    * 5000.
    */
   protected static int event_depth;
   public String name;
   private Rectangle vr_cache;
   private Rectangle brc_cache;
   public ng m;
   /**
    * Rotation in degrees about the rectangle's centre; 0 selects the cheaper unrotated bounds in
    * gr and vr.
    */
   public double r;
   public boolean ac;
   /**
    * Percentage; 100 becomes the full alpha of 255 after the 2.56 scaling and clamping in apply.
    */
   public double opacity;
   /**
    * When 0, positions given to setPosition are centres; any other value makes them top-left
    * corners.
    */
   public double _a;
   private boolean dirty = true;
   public boolean alwaysDirty = true;
   /**
    * One instance shared by every node, so a caller that reshaped it would change the result for
    * all nodes.
    */
   private static final Rectangle EMPTY_RECT = new Rectangle();
   protected bob parent;
   /**
    * Rotated corner positions from the latest apply call, reused between calls and read by
    * scanlineX.
    */
   private double[] cornerX;
   private double[] cornerY;

   public res get(String name) {
      return this.m.rm.get(name);
   }

   public int getMemUsed() {
      return 0;
   }

   public String getMemInfo() {
      return null;
   }

   /**
    * Inactive nodes are never dirty. Otherwise a renderable child with _m set, the dirty flag or
    * alwaysDirty makes this true, so with alwaysDirty left at its default an active node always
    * reports dirty.
    */
   public boolean isDirty() {
      if(!this.ac)
         return false;
      for(int i = 0; i < this._d.length; i++) {
         bob node = this._d[i];
         if(node.type == TYPE_RENDERABLE && ((bob1)node)._m)
            return true;
      
      }
      return this.dirty || this.alwaysDirty;
   }
   
   public String toString() {
      return "";
   }
   
   public void makeDirty() {
      this.dirty = true;
   }
   
   public void removeDirt() {
      this.dirty = false;
   }
   
   public void addDirtToScene() {
      // gr() returns bounds_cache, which the next gr() call on this node overwrites.
      this.target.addDirt(this.gr());
   }
   
   public void renderPrep() {
      if(!this.ac)
         return;
      for(int i = 0; i < this._d.length; i++) {
         bob node = this._d[i];
         if(node.type == TYPE_RENDERABLE)
            ((bob1)node).render();
      
      }
   }

   /**
    * Returns {{width, height}, pixels, alpha}, where alpha stays null unless requested and at
    * least one pixel's top byte differs from 255. A missing resource or any exception gives null.
    * For example, pixel 0x80FF0000 yields an alpha entry of 128.
    */
   public int[][] gid(String resName, boolean alpha) {
      res imgFile = this.get(resName);
      if(imgFile == null)
         return null;
      byte[] img = imgFile.getData();
      try {
         if(resName.toLowerCase().endsWith(".png")) {
            String jvm = System.getProperty("java.vendor");
            if(jvm.startsWith("Microsoft") || jvm.startsWith("Netscape")) {
               // Class and method names come from decodeString; the decoder's result is returned
               // as is, without the alpha scan below.
               Object decoder = Class.forName(decodeString("")).newInstance();
               return (int[][])decoder.getClass().getMethod(decodeString(""), new Class[]{InputStream.class}).invoke(decoder, new Object[]{new ByteArrayInputStream(img)});
            }
         }

         Image imgData = Toolkit.getDefaultToolkit().createImage(img);
         MediaTracker tracker = new MediaTracker(this.a.getCmp());
         tracker.addImage(imgData, 0);
         // Blocks until the image is loaded, so the width and height read next are final.
         tracker.waitForID(0);
         int width = imgData.getWidth(this.a.getCmp());
         int height = imgData.getHeight(this.a.getCmp());
         int[] imgPixels = new int[width * height];
         int[] imgAlpha = null;
         PixelGrabber pGrabber = new PixelGrabber(imgData, 0, 0, width, height, imgPixels, 0, width);
         pGrabber.grabPixels();
         if(alpha) {
            boolean hasAlpha = false;
            for(int i = 0; i < imgPixels.length; ++i) {
               if(imgPixels[i] >>> 24 != 255) {
                  hasAlpha = true;
                  break;
               }
            }
            if(hasAlpha) {
               imgAlpha = new int[width * height];
               for(int i = 0; i < imgPixels.length; ++i)
                  imgAlpha[i] = imgPixels[i] >>> 24;
            }
         }
         return new int[][]{{width, height}, imgPixels, imgAlpha};
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public Rectangle tr() {
      return this.tr(false);
   }
   
   /**
    * Rounds each component separately, so tr = {10.4, 5.6, 20.5, 8} gives (10, 6, 21, 8). The
    * returned rectangle is brc_cache, reused by every call, and vr() reshapes it in place.
    */
   public Rectangle tr(boolean withOffset) {
      if(this.brc_cache == null)
         this.brc_cache = new Rectangle();
      double dx = this.tr[0];
      double dy = this.tr[1];
      if(withOffset) {
         dx += this.off(0);
         dy += this.off(1);
      }
      this.brc_cache.reshape((int)Math.round(dx), (int)Math.round(dy), (int)Math.round(this.tr[2]), (int)Math.round(this.tr[3]));
      return this.brc_cache;
   }
   
   /**
    * Bounds with offset, widened to a diagonal-sized square when rotated, then clipped against tsr
    * or the virtual target's own visible rectangle. For example, width 30 and height 40 rotated
    * give size 52, with x moved left by 12 and y moved up by 7.
    */
   public Rectangle vr() {
      if(this.vr_cache == null)
         this.vr_cache = new Rectangle();
      Rectangle bounds = this.tr(true);
      if(this.r != 0.0D) {
         int size = (int)Math.sqrt(this.tr[2] * this.tr[2] + this.tr[3] * this.tr[3]) + 2;
         bounds.reshape(bounds.x - (size - bounds.width) / 2 - 1, bounds.y - (size - bounds.height) / 2 - 1, size, size);
      }

      Rectangle ogr = this.virtualTarget == this.target?this.tsr:this.virtualTarget.vr();
      int x = Math.max(ogr.x, bounds.x);
      int xend = Math.min(ogr.x + ogr.width, bounds.x + bounds.width);
      int y = Math.max(ogr.y, bounds.y);
      int yend = Math.min(ogr.y + ogr.height, bounds.y + bounds.height);
      // Only a negative overlap collapses to (0, 0, 0, 0); rectangles that merely touch keep their
      // position with zero width or height.
      if(xend - x < 0 || yend - y < 0) {
         xend = 0;
         yend = 0;
         y = 0;
         x = 0;
      }

      this.vr_cache.reshape(x, y, xend - x, yend - y);
      return this.vr_cache;
   }

   /**
    * Rotates the pointer by -r about the rectangle's centre into unrotated local coordinates, then
    * requires it strictly inside the width and height. Edges therefore miss, and inside() can
    * exclude more. A MOUSE_EXIT event never counts as a hit, but an ongoing drag always does.
    */
   public final boolean mi(Event event) {
      if(this.drag)
         return true;
      if(!this.ac)
         return false;
      int x = event.x;
      int y = event.y;
      Rectangle bounds = this.tr(false);
      double cos = Math.cos(Math.toRadians(-this.r));
      double sin = Math.sin(Math.toRadians(-this.r));
      double dx = x - bounds.x - bounds.width / 2.0D;
      double dy = y - bounds.y - bounds.height / 2.0D;
      double hx = dx * cos - dy * sin + bounds.width / 2.0D;
      double hy = dy * cos + dx * sin + bounds.height / 2.0D;
      return hx > 0.0D && hx < bounds.width && hy > 0.0D && hy < bounds.height && this.inside((int)hx, (int)hy) && event.id != Event.MOUSE_EXIT;
   }
   
   public boolean inside(int x, int y) {
      return true;
   }

   /**
    * A change in hit state fires 29103 on entering or 29104 on leaving. During that, event.id is
    * set to ENTER or EXIT for mouseEvent and then restored. Other events fire only while hit or
    * dragging: 29105 for down, 29106 for up, 29101 for move and 29102 for anything else. drag is
    * cleared after the dispatch, so a release outside still reaches the node that was pressed.
    */
   public void mouse(Event event) {
      int x = event.x;
      int y = event.y;
      int startId = event.id;
      boolean hit = this.mi(event);
      if(hit && event.id == Event.MOUSE_DOWN)
         this.drag = true;
      if(this.hov != hit) {
         this.create2DNumberEv(event.x, event.y, hit?29103:29104);
         if(hit) {
            event.id = Event.MOUSE_ENTER;
            this.m.mouseOverObj = this;
         } else {
            event.id = Event.MOUSE_EXIT;
            this.m.mouseOverObj = null;
         }

         this.mouseEvent(event);
         event.id = startId;
      }
      this.hov = hit;
      if(event.id != Event.MOUSE_ENTER && event.id != Event.MOUSE_EXIT && (hit || this.drag)) {
         this.create2DNumberEv(x, y, event.id == Event.MOUSE_DOWN?29105:(event.id == Event.MOUSE_UP?29106:(event.id == Event.MOUSE_MOVE?29101:29102)));
         this.mouseEvent(event);
      }

      if(event.id == Event.MOUSE_UP)
         this.drag = false;
   }

   public void mouseEvent(Event event) {
   }

   /**
    * Calls cp() on the child first when the low byte of its bc is below 255, and then hands back
    * its fp[0].
    */
   public int[] pixels(int index) {
      bob1 child = (bob1)this.gd(index);
      if((child.bc & 255) < 255)
         child.cp();
      return child.fp[0];
   }

   public Rectangle getGr(int index) {
      return ((bob1)this.gd(index)).fp[0] == null?EMPTY_RECT:((bob1)this.gd(index)).gr;
   }

   /**
    * Mixes red and blue together in the 0xff00ff lanes and green in the 0xff00 lane, weighting
    * color1 by alpha/256. The top byte of the result is zero. For example, alpha 128 with 0xFF0000
    * over 0 gives 0x7F0000.
    */
   public static final int blend(int alpha, int color1, int color2) {
      return (alpha * ((color1 & 0xff00ff) - (color2 & 0xff00ff)) >>> 8) + color2 & 0xff00ff | ((alpha * ((color1 & 0xff00) - (color2 & 0xff00)) >>> 8) + color2 & 0xff00);
   }

   public void apply(int[] image, int imgWidth, Rectangle gr, int[] alpha, int alphaWidth, Rectangle agr, boolean antialias) {
      this.apply(image, imgWidth, gr, alpha, alphaWidth, agr, antialias, this.tr);
   }

   // Draws the image rotated by r into the target buffer, one scanline of the rotated quad at a time.
   public void apply(int[] image, int scanStride, Rectangle gr, int[] alpha, int aScanStride, Rectangle agr, boolean antialias, double[] transform) {
      // Works in destination coordinates, with the virtual target chain's offset added to the
      // transform's corner.
      double left = transform[0] + this.off(0);
      double upper = transform[1] + this.off(1);
      Rectangle vrect = this.vr();
      Rectangle target = this.target.gr;
      // Opacity 50 gives 128 and 100 gives 256, which is clamped to 255 below; below about 0.4
      // nothing is drawn.
      int globalAlpha = (int)(this.getEffectiveOpacity() * 2.56D);
      if(globalAlpha <= 0)
         return;
      if(globalAlpha > 255)
         globalAlpha = 255;
      if(this.cornerX == null) {
         this.cornerX = new double[4];
         this.cornerY = new double[4];
      }
      // In antialias mode, source rows are tracked as 16.16 values, so the wrap limit is the row
      // count shifted left by 16. Otherwise the row offset is a flat array index.
      int pixLimit = antialias?image.length / scanStride << 16:image.length;
      int apLimit = alpha == null?0:(antialias?alpha.length / aScanStride << 16:alpha.length);
      int[] dest = this.sourcePixels();
      // Subtracted from every rotated corner; antialias uses a quarter pixel because spans are
      // measured in half pixels.
      double lower = !antialias?0.5D:0.25D;
      boolean endPt = false;
      boolean startPt = false;
      double minY = 1.0E20D;
      double maxY = -1.0E20D;
      // Corners are set up as 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left, so +1
      // walks the right side and +3 the left side in scanlineX.
      this.cornerX[3] = left;
      this.cornerX[0] = left;
      this.cornerX[2] = this.cornerX[1] = left + transform[2];
      this.cornerY[1] = upper;
      this.cornerY[0] = upper;
      this.cornerY[3] = this.cornerY[2] = upper + transform[3];
      int topIndex = -1;
      int botIndex = -1;
      double sin = Math.sin(Math.toRadians(this.r));
      double cos = Math.cos(Math.toRadians(this.r));
      // Each corner is rotated by r about the centre. The topmost and bottommost corners are
      // remembered, and startPt/endPt record whether any corner lies right of the visible left
      // edge or left of its right edge.
      for(int i = 0; i < 4; ++i) {
         double cx = left + transform[2] / 2.0D;
         double cy = upper + transform[3] / 2.0D;
         this.cornerX[i] -= cx;
         this.cornerY[i] -= cy;
         double px = cx + (this.cornerX[i] * cos - this.cornerY[i] * sin - lower);
         double py = cy + (this.cornerX[i] * sin + this.cornerY[i] * cos - lower);
         this.cornerX[i] = px;
         this.cornerY[i] = py;
         if(px >= (double)vrect.x)
            startPt = true;
         if(px < (double)(vrect.x + vrect.width))
            endPt = true;
         if(py < minY) {
            minY = py;
            topIndex = i;
         }
         if(py > maxY) {
            maxY = py;
            botIndex = i;
         }
      }

      // Nothing is drawn when the quad starts below the visible area, when vrect.y is negative, or
      // when all corners lie off one side.
      if(minY >= vrect.y + vrect.height || vrect.y < 0 || !startPt || !endPt)
         return;
      double resid_x = lower - (left + transform[2] / 2.0D);
      double resid_y = lower - (upper + transform[3] / 2.0D);
      // Source steps per destination pixel in 16.16; gr.width 100 drawn at width 50 gives 131072,
      // which is two source pixels per destination pixel.
      double scaleX = 65536 * gr.width / transform[2];
      double scaleY = 65536 * gr.height / transform[3];
      // The inverse rotation: one destination pixel to the right moves the source by (dxx, dyx),
      // and one row down moves it by (dxy, dyy).
      int dxx = (int)(cos * scaleX);
      int dxy = (int)(sin * scaleX);
      int dyx = (int)(-sin * scaleY);
      int dyy = (int)(cos * scaleY);
      // Source position of destination pixel (0, 0). It maps the quad's centre, shifted by the
      // sub-pixel residual, onto the centre of gr.
      int orgx = (int)(65536 * (gr.x + gr.width / 2) + resid_x * dxx + resid_y * dxy);
      int orgy = (int)(65536 * (gr.y + gr.height / 2) + resid_x * dyx + resid_y * dyy);
      int ddxx = 0;
      int ddyy = 0;
      int ddxy = 0;
      int ddyx = 0;
      int partialOrgX = 0;
      int partialOrgY = 0;
      // Same mapping for the mask; with no agr all mask steps stay 0.
      if(agr != null) {
         double aScaleX = 65536 * agr.width / transform[2];
         double aScaleY = 65536 * agr.height / transform[3];
         ddxx = (int)(cos * aScaleX);
         ddxy = (int)(sin * aScaleX);
         ddyx = (int)(-sin * aScaleY);
         ddyy = (int)(cos * aScaleY);
         partialOrgX = (int)(65536 * (agr.x + agr.width / 2) + resid_x * ddxx + resid_y * ddxy);
         partialOrgY = (int)(65536 * (agr.y + agr.height / 2) + resid_x * ddyx + resid_y * ddyy);
      }

      // Horizontal steps are halved because antialias walks x in half-pixel units.
      if(antialias) {
         dxx /= 2;
         dyx /= 2;
         ddxx /= 2;
         ddyx /= 2;
      }
      // Rows run from the floor of the top corner to one past the floor of the bottom corner,
      // clipped to the visible rectangle.
      double y_pos = (int)minY;
      double bot = 1 + (int)maxY;
      if(y_pos < (double)vrect.y)
         y_pos = (double)vrect.y;
      int currLine = target.width * (int)y_pos;
      int xEnd = vrect.x + vrect.width;
      if(bot > (double)(vrect.y + vrect.height))
         bot = (double)(vrect.y + vrect.height);
      // Coverage thresholds: a first pixel starting less than d_top past the left edge is skipped,
      // and a last pixel more than d_bot past the right edge is dropped. Without antialias they
      // are 0.25 and 0.75.
      double d_top = lower / 2.0D;
      double d_bot = 1.0D - d_top;

      while(y_pos < bot) {
         // Sentinels for an empty span: left 2000 and right 0 make both inner loops run zero
         // times.
         int left_x = 2000;
         int right_x = 0;
         int alt_left_x = 2000;
         int alt_right_x = 0;
         double f_left_x = this.scanlineX(topIndex, botIndex, y_pos, true) * (double)(antialias?2:1);
         double f_right_x = this.scanlineX(topIndex, botIndex, y_pos, false) * (double)(antialias?2:1);
         if(f_right_x - f_left_x > 0.0D && f_left_x < (double)(xEnd << (antialias?1:0)) && f_right_x > (double)vrect.x) {
            // The left end is clipped to the visible rectangle; otherwise it is the first whole
            // pixel after the edge.
            left_x = f_left_x < (double)vrect.x?vrect.x:(int)f_left_x + 1;
            right_x = (int)f_right_x + 1;
            if((double)left_x - f_left_x < d_top)
               ++left_x;
            if((double)right_x - f_right_x > d_bot)
               --right_x;
         }

         int srcx = (int)(orgx + dxx * left_x + dxy * y_pos);
         int srcy = (int)(orgy + dyx * left_x + dyy * y_pos);
         int agrsrcx = (int)(partialOrgX + ddxx * left_x + ddxy * y_pos);
         int agrsrcy = (int)(partialOrgY + ddyx * left_x + ddyy * y_pos);
         if(!antialias) {
            if(right_x > xEnd)
               right_x = xEnd;
            int dstptr = currLine + left_x;
            int maxptr = currLine + right_x;
            // Rows are stepped as srcrow, a row offset, plus a separate fraction fracY. fracY
            // starts as the fraction minus 65536, so rising above 0 signals a carry. For example,
            // a fraction of 0x4000 with a step of 0x8000 carries on the second step.
            int fracY = (srcy & 0xffff) == 0?0:(srcy & 0xffff) - 65536;
            int fracYStep = dyx & 0xffff;
            int srcrow = (srcy >> 16) * scanStride;
            int srcrowdiff = (dyx >> 16) * scanStride;
            int afracY = agrsrcy & 0xffff;
            int afracYStep = ddyx & 0xffff;
            int arow = (agrsrcy >> 16) * aScanStride;
            int arowdiff = (ddyx >> 16) * aScanStride;
            // Pre-decremented because the loop test pre-increments.
            --dstptr;
            int rowWidth = scanStride << 16;

            while(++dstptr < maxptr) {
               int pa;
               if(alpha != null) {
                  // Coordinates outside the mask or image wrap by modulo, so the source repeats
                  // instead of indexing out of range.
                  if(agrsrcx >= aScanStride << 16 || agrsrcx < 0)
                     agrsrcx = (agrsrcx + (aScanStride << 16)) % (aScanStride << 16);
                  if(arow >= apLimit || arow < 0)
                     arow = (arow + apLimit) % apLimit;
                  pa = alpha[(agrsrcx >> 16) + arow] & 255;
                  if(globalAlpha < 256)
                     pa = pa * globalAlpha >> 8;
                  agrsrcx += ddxx;
                  arow += arowdiff;
                  afracY += afracYStep;
                  if((afracY >> 16) > 0) {
                     arow += aScanStride;
                     afracY -= 65536;
                  }
               } else {
                  pa = globalAlpha;
               }

               if(srcx >= rowWidth || srcx < 0)
                  srcx = (srcx + rowWidth) % rowWidth;
               if(srcrow >= pixLimit || srcrow < 0)
                  srcrow = (srcrow + pixLimit) % pixLimit;
               // A coverage of 0 leaves the destination unchanged, values from 1 to 254 blend, and
               // 255 copies.
               if(pa < 255) {
                  if(pa > 0)
                     dest[dstptr] = blend(pa, image[(srcx >> 16) + srcrow], dest[dstptr]);
               } else {
                  dest[dstptr] = image[(srcx >> 16) + srcrow];
               }

               srcx += dxx;
               srcrow += srcrowdiff;
               if((fracY += fracYStep) > 0) {
                  fracY -= 65536;
                  srcrow += rowWidth >> 16;
               }
            }
            scanStride = rowWidth >> 16;
         } else {
            // Supersampling: two half-pixel scanlines are averaged into each destination pixel.
            double ady = y_pos + 0.5D;
            double f_alt_left_x = this.scanlineX(topIndex, botIndex, ady, true) * 2.0D;
            double f_alt_right_x = this.scanlineX(topIndex, botIndex, ady, false) * 2.0D;
            if(f_alt_right_x - f_alt_left_x > 0.0D && f_alt_left_x < (double)(xEnd << 1) && f_alt_right_x > (double)vrect.x) {
               alt_left_x = f_alt_left_x < (double)vrect.x?vrect.x:(int)f_alt_left_x + 1;
               alt_right_x = (int)f_alt_right_x + 1;
               if((double)alt_left_x - f_alt_left_x < d_top)
                  ++alt_left_x;
               if((double)alt_right_x - f_alt_right_x > d_bot)
                  --alt_right_x;
            }

            int srcx2 = (int)(orgx + dxx * alt_left_x + dxy * ady);
            int srcy2 = (int)(orgy + dyx * alt_left_x + dyy * ady);
            int agrsrcx2 = (int)(partialOrgX + ddxx * alt_left_x + ddxy * ady);
            int agrsrcy2 = (int)(partialOrgY + ddyx * alt_left_x + ddyy * ady);
            // Covers the union of both rows' spans, starting at an even half-pixel and ending
            // rounded up to even, so each pair lines up with one destination pixel.
            int jStart = left_x < alt_left_x?left_x:alt_left_x;
            int jEnd = right_x > alt_right_x?right_x:alt_right_x;
            int jx = jStart >> 1 << 1;
            if(jEnd % 2 == 1)
               jEnd = 1 + (jEnd >> 1) << 1;
            if(jEnd > xEnd << 1)
               jEnd = xEnd << 1;
            int sum = 0;
            boolean firstHalf = true;
            y_pos = ady - 0.5D;

            for(; jx < jEnd; ++jx) {
               int bg = dest[(jx >> 1) + currLine];
               int c1;
               // A half-pixel outside a row's span samples the existing destination pixel, which
               // softens the edges.
               if(left_x <= jx && jx < right_x) {
                  int pa;
                  if(alpha != null) {
                     if(agrsrcx >= aScanStride << 16 || agrsrcx < 0)
                        agrsrcx = (agrsrcx + (aScanStride << 16)) % (aScanStride << 16);
                     if(agrsrcy >= apLimit || agrsrcy < 0)
                        agrsrcy = (agrsrcy + apLimit) % apLimit;
                     pa = alpha[(agrsrcx >> 16) + (agrsrcy >> 16) * aScanStride] & 255;
                     if(globalAlpha < 256)
                        pa = pa * globalAlpha >> 8;
                     agrsrcx += ddxx;
                     agrsrcy += ddyx;
                  } else {
                     pa = globalAlpha;
                  }

                  if(srcx >= scanStride << 16 || srcx < 0)
                     srcx = (srcx + (scanStride << 16)) % (scanStride << 16);
                  if(srcy >= pixLimit || srcy < 0)
                     srcy = (srcy + pixLimit) % pixLimit;
                  if(pa == 0) {
                     c1 = bg;
                  } else {
                     c1 = image[(srcx >> 16) + (srcy >> 16) * scanStride];
                     if(pa < 255)
                        c1 = blend(pa, c1, bg);
                  }

                  srcx += dxx;
                  srcy += dyx;
               } else {
                  c1 = bg;
               }

               if(alt_left_x <= jx && jx < alt_right_x) {
                  int pa;
                  if(alpha != null) {
                     if(agrsrcx2 >= aScanStride << 16 || agrsrcx2 < 0)
                        agrsrcx2 = (agrsrcx2 + (aScanStride << 16)) % (aScanStride << 16);
                     if(agrsrcy2 >= apLimit || agrsrcy2 < 0)
                        agrsrcy2 = (agrsrcy2 + apLimit) % apLimit;
                     pa = alpha[(agrsrcx2 >> 16) + (agrsrcy2 >> 16) * aScanStride] & 255;
                     if(globalAlpha < 256)
                        pa = pa * globalAlpha >> 8;
                     agrsrcx2 += ddxx;
                     agrsrcy2 += ddyx;
                  } else {
                     pa = globalAlpha;
                  }

                  if(srcx2 >= scanStride << 16 || srcx2 < 0)
                     srcx2 = (srcx2 + (scanStride << 16)) % (scanStride << 16);
                  if(srcy2 >= pixLimit || srcy2 < 0)
                     srcy2 = (srcy2 + pixLimit) % pixLimit;
                  int c2;
                  if(pa == 0) {
                     c2 = bg;
                  } else {
                     c2 = image[(srcx2 >> 16) + (srcy2 >> 16) * scanStride];
                     if(pa < 255)
                        c2 = blend(pa, c2, bg);
                  }

                  // Masking clears bits before summing; four samples of 0x808080 sum to 0x2020200,
                  // and shifting right by 2 gives 0x808080 back.
                  sum += (c1 & 0xfefeff) + (c2 & 0xfefeff) & 0x1fdfdff;
                  srcx2 += dxx;
                  srcy2 += dyx;
               } else {
                  sum += (c1 & 0xfefeff) + (bg & 0xfefeff) & 0x1fdfdff;
               }

               // The sum is written and reset after every second half-pixel, so each destination
               // pixel gets four samples.
               if(firstHalf) {
                  firstHalf = false;
               } else {
                  dest[(jx >> 1) + currLine] = sum >> 2;
                  sum = 0;
                  firstHalf = true;
               }
            }
         }

         ++y_pos;
         currLine += target.width;
      }

   }

   // Interpolates the x position of the quad's edge at the given y, walking the corners from topIndex.
   private double scanlineX(int topIndex, int botIndex, double y, boolean leftEdge) {
      // Outside the quad's vertical extent it returns the empty-span sentinels. Otherwise it walks
      // corners from the top, stepping 3 for the left edge and 1 for the right, until reaching one
      // at or below y, and interpolates along that edge. On an unrotated quad the left edge is
      // corner 0 to corner 3.
      if(y < this.cornerY[topIndex] || y > this.cornerY[botIndex])
         return leftEdge?2000.0D:0.0D;
      int current = topIndex;

      int next;
      do {
         next = current;
         current = (current + (leftEdge?3:1)) % 4;
      } while(y > this.cornerY[current]);

      return this.cornerX[next] + (y - this.cornerY[next]) / (this.cornerY[current] - this.cornerY[next]) * (this.cornerX[current] - this.cornerX[next]);
   }

   /**
    * Draws the array from m.gb, sized to tsr, unrotated at tr(). An alphaIndex of -1 means no
    * mask; otherwise the child's fp[0] and getGr rectangle serve as the mask.
    */
   public void apply(int alphaIndex) {
      if(alphaIndex == -1)
         this.applyFast(this.m.gb(this.tsr.width * this.tsr.height), this.tsr.width, this.tr(), null, 0, null);
      else
         this.applyFast(this.m.gb(this.tsr.width * this.tsr.height), this.tsr.width, this.tr(), ((bob1)this.gd(alphaIndex)).fp[0], this.getGr(alphaIndex).width, this.getGr(alphaIndex));
   }

   /**
    * Unrotated path. Each visible row picks a source row by scaling and wraps it modulo the image
    * height. Source x advances one pixel per destination pixel, while mask x advances in 16.16
    * steps; a mask 50 wide over a 100-wide rectangle gives half a step per pixel.
    */
   public void applyFast(int[] image, int imgWidth, Rectangle gr, int[] alpha, int alphaWidth, Rectangle agr) {
      int globalAlpha = (int)(this.getEffectiveOpacity() * 2.56D);
      if(globalAlpha <= 0)
         return;
      Rectangle bounds = this.tr(true);
      Rectangle nobounds = this.tr(false);
      Rectangle target = this.target.gr;
      Rectangle vrect = this.vr();
      // Skips drawing when the rectangle without offset lies wholly outside tsr.
      if((nobounds.x >= this.tsr.width) | (nobounds.x + nobounds.width < 0) | (nobounds.y >= this.tsr.height) | (nobounds.y + nobounds.height < 0))
         return;
      int[] dest = this.sourcePixels();
      int imgHeight = image.length / imgWidth;
      int alptHeight = alpha != null?alpha.length / alphaWidth:0;

      for(int y = vrect.y; y < vrect.y + vrect.height; ++y) {
         int dptr = vrect.x + y * target.width;
         int maxdptr = dptr + vrect.width;
         int curr_iy = gr.y + (y - bounds.y) * gr.height / bounds.height;
         int sptr = gr.x + vrect.x - bounds.x + curr_iy % imgHeight * imgWidth;
         if(alpha != null) {
            int ddx = (agr.width << 16) / bounds.width;
            int alphax = (vrect.x - bounds.x) * agr.width / bounds.width << 16;
            int alphay = (y - bounds.y) * agr.height / bounds.height;
            alphay %= alptHeight;
            alphay *= alphaWidth;

            while(dptr < maxdptr) {
               int a = alpha[(alphax >> 16) + alphay] & 255;
               if(globalAlpha < 256)
                  a = a * globalAlpha >> 8;
               if(a >= 255) {
                  dest[dptr] = image[sptr];
               } else if(a > 0) {
                  dest[dptr] = blend(a, image[sptr], dest[dptr]);
               }

               alphax += ddx;
               ++dptr;
               ++sptr;
            }
         } else if(globalAlpha < 255) {
            while(dptr < maxdptr) {
               dest[dptr] = blend(globalAlpha, image[sptr], dest[dptr]);
               ++dptr;
               ++sptr;
            }
         } else {
            // A fully opaque image with no mask copies whole rows directly.
            System.arraycopy(image, sptr, dest, dptr, vrect.width);
         }
      }

   }

   /**
    * Bounds with offset, padded by one pixel, so (10, 10, 20, 30) becomes (9, 9, 22, 32); rotated
    * nodes use the diagonal square instead. A node with zero opacity yields (-1, -1, 0, 0), so its
    * dirt must be marked before opacity drops.
    */
   public Rectangle gr() { 
      if(this.bounds_cache == null) 
         this.bounds_cache = new Rectangle();  
      if(this.getEffectiveOpacity() <= 0.0D) {
         this.bounds_cache.reshape(-1, -1, 0, 0);
      } else {
         Rectangle bounds = this.tr(true);
         if(this.r == 0.0D) {
            this.bounds_cache.reshape(bounds.x - 1, bounds.y - 1, bounds.width + 2, bounds.height + 2);
         } else {
            int size = (int)Math.sqrt(this.tr[2] * this.tr[2] + this.tr[3] * this.tr[3]) + 2;
            this.bounds_cache.reshape(bounds.x - (size - bounds.width) / 2 - 1, bounds.y - (size - bounds.height) / 2 - 1, size, size);
         }
      }

      return this.bounds_cache;
   }

   /**
    * The AWT Event carries note as target, id 0, source as x, eventId as y, dest as key and param
    * as modifiers.
    */
   public void sdi(int source, int eventId, int dest, int param, String note) {
      if(this.m.l != null)
         this.m.l.handleEvent(new Event(note, 0L, 0, source, eventId, dest, param));
   }

   /**
    * While events are allowed, every wiring entry whose wSP matches is reported through sdi and
    * then handled by its wDW node, so several destinations can fire in order. After all of them,
    * the payload goes to recycleObject. Otherwise the event is queued with the payload and this
    * node attached, and nothing is recycled.
    */
   public void handleEvCaller(bob sn, int event_id) {
      int i;
      if(this.m.eventsAllowed) {
         for(i = 0; i < this.wSP.length; ++i) {
            if(event_id == this.wSP[i]) {
               short param = this.wDP[i];
               bob target = this.wDW[i];
               String note = sn == null?"":sn.toString();
               this.sdi(this.nr, event_id, this.wDW[i].nr, param, note);
               ++event_depth;
               // Past 5000 nested dispatches, only a status message is shown and the handler is
               // skipped; the counter is still decremented.
               if(event_depth > 5000) {
                  this.a.showStatus("Too many nested events");
               } else {
                  target.handleEv(sn, param);
               }

               --event_depth;
            }
         }

         if(sn != null)
            this.m.recycleObject(sn);
      } else {
         Event queued = (Event)this.m.getObject(Event.class);
         queued.id = event_id;
         queued.arg = sn;
         queued.target = this;
         this.m.eventQueue.addElement(queued);
      }
   }

   public void createEv(bob sn, int ev_id) {
      this.handleEvCaller(sn, ev_id);
   }

   public void createNumberEv(double num, int ev_id) {
      // Each create*Ev method fills a payload from getObject and dispatches it; handleEvCaller
      // later passes that payload to recycleObject.
      bob10 ne = (bob10)this.m.getObject(bob10.class);
      ne.value = num;
      this.handleEvCaller(ne, ev_id);
   }

   public void createBooleanEv(boolean bool, int ev_id) {
      bob11 be = (bob11)this.m.getObject(bob11.class);
      be.value = bool;
      this.handleEvCaller(be, ev_id);
   }

   public void createTextEv(String str, int ev_id) {
      bob12 te = (bob12)this.m.getObject(bob12.class);
      te.value = str;
      this.handleEvCaller(te, ev_id);
   }

   public void create2DNumberEv(double x, double y, int ev_id) {
      bob13 pe = (bob13)this.m.getObject(bob13.class);
      pe.x = x;
      pe.y = y;
      this.handleEvCaller(pe, ev_id);
   }

   public void createColorEv(int color, int ev_id) {
      bob14 ce = (bob14)this.m.getObject(bob14.class);
      ce.color = color;
      this.handleEvCaller(ce, ev_id);
   }

   public void enableSysEv(int etype) {
      // The contains check keeps one entry per node and event type.
      if(!this.m.eventListeners[etype].contains(this))
         this.m.eventListeners[etype].addElement(this);
   }

   public void disableSysEv(int etype) {
      int pos = this.m.eventListeners[etype].indexOf(this);
      // Disabling nulls the slot instead of removing it, so other listeners keep their positions.
      if(pos != -1)
         this.m.eventListeners[etype].setElementAt(null, pos);
   }

   public void handleSysEv(Event event) {
   }

   /**
    * Copies one contiguous run from the first to the last pixel of gr() clipped to tsr, including
    * pixels between rows. For example, width 100 with dr (10, 5, 20, 3) copies indices 510 to 729.
    */
   public int[] targetPixels() {
      int[] changed = this.m.gb(this.tsr.width * (this.tsr.height + 2));
      Rectangle dr = this.gr().intersection(this.tsr);
      if(dr.width > 0 && dr.height > 0) {
         int begin = dr.x + dr.y * this.tsr.width;
         int njump = dr.height * this.tsr.width - (this.tsr.width - dr.width);
         System.arraycopy(this.sourcePixels(), begin, changed, begin, njump);
      }

      return changed;
   }

   public int[] sourcePixels() {
      return this.target.sourcePixels(this.sourceMode);
   }

   public void rd(DataInputStream in) {
   }

   public bob gd(int index) {
      return this._d[index];
   }

   public void ap() {
   }
   
   /**
    * ap() runs while sourceMode is false, so any sourcePixels call during it asks the target with
    * false; the flag is restored before dirt is marked.
    */
   public void stamp() {
      this.sourceMode = false;
      this.ap();
      this.sourceMode = true;
      this.addDirtToScene();
   }

   public void handleEv(bob value, int param) {
      switch(param) {
      // The old area is marked before moving, so both old and new positions are redrawn.
      case 29004:
         this.addDirtToScene();
         this.setPosition(((bob13)value).x, ((bob13)value).y);
         break;
      case 29006:
         this.addDirtToScene();
         // Sizes are kept at 1 or more. The new centre is computed from the current corner, so the
         // top-left stays put: corner (10, 10) at size 40×20 passes (30, 20), and setPosition
         // subtracts (20, 10).
         this.tr[2] = Math.max(1.0D, ((bob13)value).x);
         this.tr[3] = Math.max(1.0D, ((bob13)value).y);
         this.setPosition(this.tr[0] + (this._a == 0.0D?this.tr[2] / 2.0D:0.0D), this.tr[1] + (this._a == 0.0D?this.tr[3] / 2.0D:0.0D));
         break;
      case 29013:
         double a = ((bob10)value).value;
         // Marked before the change, because once opacity is 0 gr() returns an empty rectangle.
         if(a == 0.0D)
            this.addDirtToScene();
         this.opacity = a;
         this.makeDirty();
         break;
      case 29014:
      case 29015:
         while(this.target.moveLayer(this, param == 29014));
         break;
      case 29016:
      case 29017:
         this.target.moveLayer(this, param == 29016);
         break;
      case 30001:
         this.stamp();
         break;
      case 30002:
         this.ac = true;
         this.makeDirty();
         break;
      case 30003:
         // Dirt is marked while still active, then ac is cleared and onDeactivate runs.
         this.addDirtToScene();
         this.ac = false;
         this.onDeactivate();
      }
   }
   
   public boolean vs() {
      return false;
   }
   
   private void setPosition(double x, double y) {
      if(this._a == 0.0D) {
         x -= this.tr[2] / 2.0D;
         y -= this.tr[3] / 2.0D;
      }
      
      this.tr[0] = x;
      this.tr[1] = y;
      this.makeDirty();
   }
   
   public final double off(int i) {
      // Adds up tr[i] along the virtualTarget chain until reaching a node whose virtualTarget is
      // its target; one parent at x 50 gives 50.
      return this.target != this.virtualTarget?this.virtualTarget.tr[i] + this.virtualTarget.off(i):0.0D;
   }

   protected double getEffectiveOpacity() {
      // Uses only the virtual target's own opacity field, so 80 and 50 give 40.
      return this.target == this.virtualTarget?this.opacity:this.virtualTarget.opacity * this.opacity / 100.0D;
   }
   
   public void onLoad() {
   }
   
   public void setCursor(Cursor cursor) {
      this.cursor = cursor;
   }

   protected void onDeactivate() {
   }

   // Decodes an encoded string literal with a repeating five-value XOR key.
   private static String decodeString(String s) {
      char[] cs = s.toCharArray();
      int length = cs.length;
      for(int i = 0; i < length; i++) {
         char c = cs[i];
         int key;
         // The key cycles every five characters, and applying XOR twice returns the input.
         switch(i % 5) {
         case 0:
            key = 39;
            break;
         case 1:
            key = 125;
            break;
         case 2:
            key = 32;
            break;
         case 3:
            key = 114;
            break;
         default:
            key = 63;
            break;
         }
         cs[i] = (char)(c ^ key);
      }
      return new String(cs);
   }
}
