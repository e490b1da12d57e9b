/*
 * Handler callback for S: on the handler's thread it looks up the tile for a posted NMapTileData
 * and delivers its bitmap through tryDeliver.
 */
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.maps.mapcore.NMapTileData;

class am implements Handler.Callback {
   final S owner;

   am(S owner) {
      this.owner = owner;
   }

   @Override
   public boolean handleMessage(Message message) {
      // Other messages return false, so the Handler's own handleMessage still runs.
      if(message.what == 0 && message.obj instanceof NMapTileData) {
         NMapTileData tileData = (NMapTileData)message.obj;
         l tile = this.owner.tileManager.c(tileData.b());
         Bitmap bitmap = tileData.c();
         if(bitmap != null) {
            if(!this.owner.tryDeliver(tile, bitmap, tileData.a())) {
               tileData.d();
            }
         } else if(tile != null && tile.h()) {
            tile.a(8);
         }

         return true;
      } else {
         return false;
      }
   }
}
