/*
 * Persistable task entry: an int id, a flags int, a timestamp and an optional byte payload, stored
 * in TaskDataMap under its id.
 */
package com.welderel.tasks;

import com.welderel.utils.Persistable;
import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TaskRecord implements Persistable {
   private int id;
   private int flags;
   private long timestamp;
   private byte[] payload;

   /**
    * Gives id 0; TaskDataMap.readRecord uses this constructor and then overwrites every field from
    * the stream.
    */
   TaskRecord() {
      this(0);
   }

   public TaskRecord(int id) {
      this.id = id;
      this.timestamp = 0L;
      this.flags = 0;
      this.payload = null;
   }

   @Override
   public void externalize(DataOutput output) throws IOException {
      byte[] payload = this.payload;
      // Field order here (id, timestamp, flags, then payload) must match internalize exactly,
      // since the stream carries no field tags.
      output.writeInt(this.id);
      output.writeLong(this.timestamp);
      output.writeInt(this.flags);
      DataStreams.writeBytes(output, payload);
   }

   public int getId() {
      return this.id;
   }

   public byte[] getPayload() {
      return this.payload;
   }

   @Override
   public void internalize(DataInput input) throws IOException {
      int id = input.readInt();
      this.id = id;
      long timestamp = input.readLong();
      this.timestamp = timestamp;
      int flags = input.readInt();
      this.flags = flags;
      byte[] payload = DataStreams.readByteArray(input, 4096L);
      this.payload = payload;
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setPayload(byte[] payload) {
      this.payload = payload;
   }
}
