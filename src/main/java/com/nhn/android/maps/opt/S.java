/*
 * Receives downloaded tile data through NMapTileData.Callback and derives a state from tileManager
 * and checkType. It decodes, post-processes and stores the bitmap only for states 2 to 6. After
 * each decode, and for any call with a null stream, tileData is posted as message 0 to a Handler;
 * its am callback runs on the Looper of the thread that built this object and calls tryDeliver. On
 * success, tryDeliver hands the tile to tileDispatcher, and dispatchTile and dispatchSecondary
 * pick the tile's next state from tileManager.j() and its flags.
 */
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nhn.android.maps.mapcore.NMapTileData;
import com.nhn.android.maps.maplib.NGPoint;

import java.io.InputStream;

public class S implements NMapTileData.Callback {
   final aL tileManager;
   private final be tileDispatcher;
   private final Paint paint;
   private final Handler handler;

   public S(aL tileManager, be tileDispatcher) {
      this.paint = new Paint();
      this.handler = new Handler(new am(this));
      this.tileManager = tileManager;
      this.tileDispatcher = tileDispatcher;
      // 204 of 255, about 80% opaque; used only when compositing a tile whose tileData.a() is 3.
      this.paint.setAlpha(204);
   }

   // Overlay states are drawn on top of an existing base tile bitmap
   private boolean isComposite(int tileState) {
      // State 6 composites only when l.b() is true; states 3, 4 and 5 always do.
      return tileState == 6?l.b():tileState == 3 || tileState == 4 || tileState == 6 || tileState == 5;
   }

   private boolean needsDecode(int tileState) {
      return tileState == 2 || tileState == 3 || tileState == 4 || tileState == 6 || tileState == 5;
   }

   /**
    * Proceeds only when o.a accepts both arguments. Composite states draw the new bitmap at the
    * origin over the base from tileManager.d, recycle it and store the base; with no base nothing
    * is stored.
    */
   private void applyBitmap(Bitmap bitmap, int tileState, NMapTileData tileData) {
      if(o.a(bitmap) && o.a(tileData)) {
         if(this.isComposite(tileState)) {
            Bitmap base;
            if((base = this.tileManager.d(tileData.b())) != null) {
               (new Canvas(base)).drawBitmap(bitmap, 0.0F, 0.0F, tileData.a() == 3?this.paint:null);
               bitmap.recycle();
               tileData.a(base);
            }
         } else {
            tileData.a(bitmap);
         }
      }

   }

   private void dispatchTile(l tile) {
      if(o.a(tile)) {
         // With j() equal to 1, flags l, k, m are tried in that order, setting 6, 4 or 5 and
         // passing the tile to c, b or d; none set, or any other j(), gives 3 via a.
         switch(this.tileManager.j()) {
         case 1:
            if(this.tileManager.l()) {
               tile.a(6);
               this.tileManager.c(tile);
               return;
            } else if(this.tileManager.k()) {
               tile.a(4);
               this.tileManager.b(tile);
               return;
            } else if(this.tileManager.m()) {
               tile.a(5);
               this.tileManager.d(tile);
               return;
            } else {
               tile.a(3);
               this.tileManager.a(tile);
               return;
            }
         default:
            tile.a(3);
            this.tileManager.a(tile);
         }
      }

   }

   private void dispatchSecondary(l tile) {
      if(o.a(tile)) {
         // Only j() equal to 2 tries k, l, m for 4, 6 or 5; when none is set, case 2 falls through
         // to default, giving 7 as for every other j().
         switch(this.tileManager.j()) {
         case 2:
            if(this.tileManager.k()) {
               tile.a(4);
               this.tileManager.b(tile);
               return;
            } else if(this.tileManager.l()) {
               tile.a(6);
               this.tileManager.c(tile);
               return;
            } else if(this.tileManager.m()) {
               tile.a(5);
               this.tileManager.d(tile);
               return;
            }
         default:
            tile.a(7);
         }
      }

   }

   private boolean isPending(l tile, int tileType) {
      return o.a(tile) && (tile.j() && tileType == 3 || tile.k() && tileType == 4 || tile.l() && tileType == 5);
   }

   // Returns 8 when the tile type does not match the expected layer
   private int checkType(int tileState, int tileType) {
      // Expected pairs: 3 needs 2, 4 needs 3, 6 needs 4, 5 needs 5, 2 needs tileManager.i(). A
      // match returns tileState unchanged.
      return tileState == 3 && tileType != 2?8:(tileState == 4 && tileType != 3?8:(tileState == 6 && tileType != 4?8:(tileState == 5 && tileType != 5?8:(tileState == 2 && tileType != this.tileManager.i()?8:tileState))));
   }

   /**
    * Three paths in order: h() with type equal to tileManager.i(), i() with type 2, then
    * isPending; each stores the bitmap first. A null tile or no match returns false, skipping
    * tileDispatcher.
    */
   boolean tryDeliver(l tile, Bitmap bitmap, int tileType) {
      boolean delivered = true;
      if(tile != null) {
         if(tile.h() && this.tileManager.i() == tileType) {
            tile.a(bitmap);
            if(this.tileManager.j() > 0) {
               this.dispatchTile(tile);
            } else {
               tile.a(7);
            }
         } else if(tile.i() && tileType == 2) {
            tile.a(bitmap);
            this.dispatchSecondary(tile);
         } else if(this.isPending(tile, tileType)) {
            tile.a(bitmap);
            tile.a(7);
         } else {
            delivered = false;
         }
      } else {
         delivered = false;
      }

      if(delivered) {
         this.tileDispatcher.a(tile);
      }

      return delivered;
   }

   @Override
   public void processData(InputStream stream, int length, NMapTileData tileData, int errCode) {
      if(tileData == null) {
         Log.e("NMapTileDataHandler", "processData: tileData is null, errCode=" + errCode);
      } else if(stream == null) {
         this.handler.sendMessage(Message.obtain(this.handler, 0, tileData));
      } else {
         int tileType = tileData.a();
         NGPoint point = new NGPoint(-1, -1);
         // Example: manager state 4 with type 3 stays 4 and is decoded; state 4 with type 2
         // becomes 8 and is skipped.
         int tileState = this.checkType(this.tileManager.a(tileData.b(), tileType, point), tileType);
         // States outside needsDecode, including the mismatch value 8, are neither decoded nor
         // posted.
         if(this.needsDecode(tileState)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if(bitmap == null) {
               Log.w("NMapTileDataHandler", "processData: retry loading url=" + tileData.getRequestUrl());
               // One retry through d.a with the request URL when the stream does not decode.
               bitmap = d.a(tileData.getRequestUrl());
            }

            Bitmap.Config config = !l.b() && tileType == 4?l.b:l.a;
            Bitmap processed = this.tileDispatcher.a(bitmap, point, config);

            // A different bitmap from tileDispatcher replaces the original, which is recycled;
            // null keeps the original.
            if(processed != null && processed != bitmap) {
               if(bitmap != null) {
                  bitmap.recycle();
               }
               bitmap = processed;
            }

            if(bitmap != null) {
               this.applyBitmap(bitmap, tileState, tileData);
            } else {
               Log.e("NMapTileDataHandler", "processData: imageData failed to decode url=" + tileData.getRequestUrl());
            }

            this.handler.sendMessage(Message.obtain(this.handler, 0, tileData));
         }
      }

   }
}
