/*
 * Encodes an optional LocalItem as a marker byte (0 for null, 1 for present), an int type code and
 * the item's own data. Only type 2 is handled: CurrentItemFlight.fromInput reads it and the item's
 * externalize writes it.
 */
package com.welderel.sync;

import com.welderel.push.item.CurrentItemFlight;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LocalItemSerializer {
   public static final LocalItem readLocalItem(DataInput input) throws IOException {
      byte marker = input.readByte();
      switch(marker) {
      case 0:
         return null;
      case 1:
         return readFlightItem(input);
      default:
         throw new IOException();
      }
   }

   private static final LocalItem readFlightItem(DataInput input) throws IOException {
      int type = input.readInt();
      switch(type) {
      case 2:
         return CurrentItemFlight.fromInput(input);
      default:
         throw new IOException("not supported");
      }
   }

   public static final void writeLocalItem(DataOutput output, LocalItem item) throws IOException {
      if(item == null) {
         output.writeByte(0);
      } else {
         int type = item.getItemType();
         output.writeByte(1);
         // Marker and type are written before the type is checked, so an unsupported type throws
         // after those bytes are already on the output.
         output.writeInt(type);
         switch(type) {
         case 2:
            item.externalize(output);
            return;
         default:
            throw new IOException("not supported");
         }
      }
   }
}
