/*
 * Persistent store of task records keyed by int id, plus an enabled bit and an interval in
 * milliseconds. externalize writes the flags int, the interval long and the map, and internalize
 * reads them back in that order. This object tells DataStreams how to create the map and how to
 * read or write its keys and values. The boolean mutators report whether anything changed.
 */
package com.welderel.tasks;

import com.welderel.utils.DataStreams;
import com.welderel.utils.KeyValueWriter;
import com.welderel.utils.MapReader;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class TaskDataMap implements Persistable, KeyValueWriter, MapReader {
   private int enabled = 0;
   /**
    * Default of 15000 ms, the lower bound, which resetInterval also restores.
    */
   private long interval = 15000L;
   /**
    * Null until putAll or internalize sets it; copyExcept, isEmpty and removeKey treat null like
    * an empty map.
    */
   private LinkedHashMap<Integer, TaskRecord> records = null;

   public TaskDataMap() {
   }

   // Keeps the interval between 15 seconds and 12 hours.
   private static long clampInterval(long interval) {
      return DataStreams.clampLong(15000L, interval, 43200000L);
   }

   private boolean resetInterval() {
      return this.setInterval(15000L);
   }

   /**
    * Builds a new insertion-ordered map of the stored records whose ids are not in excluded (null
    * excludes nothing), skipping null entries; the record objects are shared, not copied. Returns
    * null, not an empty map, when there are no records or none survive the filter.
    */
   public LinkedHashMap<Integer, TaskRecord> copyExcept(Set<Integer> excluded) {
      LinkedHashMap<Integer, TaskRecord> result = null;
      LinkedHashMap<Integer, TaskRecord> records = this.records;
      if(records != null && !records.isEmpty()) {
         Iterator<TaskRecord> iterator = records.values().iterator();

         while(true) {
            while(true) {
               TaskRecord record;
               do {
                  if(!iterator.hasNext()) {
                     return result;
                  }

                  record = iterator.next();
               } while(record == null);

               Integer id = Integer.valueOf(record.getId());
               if(excluded == null || !excluded.contains(id)) {
                  if(result == null) {
                     result = new LinkedHashMap<>();
                  }

                  result.put(id, record);
               }
            }
         }
      } else {
         return null;
      }
   }

   public LinkedHashMap<Integer, TaskRecord> createRecordMap() {
      return new LinkedHashMap<>();
   }

   @Override
   public Map createMap() {
      return createRecordMap();
   }

   @Override
   public void externalize(DataOutput output) throws IOException {
      output.writeInt(this.enabled);
      output.writeLong(this.interval);
      DataStreams.writeMap(this, output, (Map)this.records);
   }

   public final boolean isEnabled() {
      return DataStreams.isBitSet(this.enabled, 0);
   }

   /**
    * Creates the map on first use even if newRecords is null or empty. A record whose id is
    * already present replaces the earlier one but keeps that entry's original position.
    */
   public void putAll(TaskRecord[] newRecords) {
      LinkedHashMap<Integer, TaskRecord> records = this.records;
      if(records == null) {
         records = new LinkedHashMap<>();
         this.records = records;
      }

      if(newRecords != null) {
         int length = newRecords.length;
         if(length > 0) {
            int i = 0;

            while(true) {
               if(i >= length) {
                  break;
               }

               TaskRecord record = newRecords[i];
               if(record != null) {
                  records.put(Integer.valueOf(record.getId()), record);
               }

               ++i;
            }
         }
      }

   }

   public TaskRecord readRecord(DataInput input) throws IOException {
      TaskRecord record = new TaskRecord();
      record.internalize(input);
      return record;
   }

   @Override
   public Object readValue(DataInput input) throws IOException {
      return readRecord(input);
   }

   public Integer readTaskId(DataInput input) throws IOException {
      return Integer.valueOf(input.readInt());
   }

   @Override
   public Object readKey(DataInput input) throws IOException {
      return readTaskId(input);
   }

   @Override
   public void internalize(DataInput input) throws IOException {
      this.enabled = input.readInt();
      // The stored value goes through clampInterval before it is kept, so the in-memory interval
      // stays within the bounds whatever the stream holds.
      long interval = clampInterval(input.readLong());
      this.interval = interval;
      // readMap gets this object as its MapReader, so keys come from readTaskId and values from
      // readRecord.
      this.records = (LinkedHashMap)DataStreams.readMap(this, input, (Map)null);
   }

   // Once no records remain, the interval falls back to its default.
   public boolean removeKey(int id) {
      boolean changed = false;
      HashMap<Integer, TaskRecord> records = this.records;
      boolean empty;
      if(records != null && !records.isEmpty()) {
         int size = records.size();
         boolean removed;
         if(records.remove(Integer.valueOf(id)) != null) {
            removed = true;
         } else {
            removed = false;
         }

         // Reports a change when the id was found; the size comparison covers the same case.
         if(removed || size != records.size()) {
            changed = true;
         }

         empty = records.isEmpty();
      } else {
         empty = true;
      }

      // An empty or absent map resets the interval even if the id was not present, and counts as a
      // change only if the interval was not already 15000.
      if(empty && this.resetInterval()) {
         changed = true;
      }

      return changed;
   }

   /**
    * On logout the stored records are dropped and the interval falls back to its default.
    */
   public boolean handleLogout() {
      boolean changed = !this.isEmpty();
      this.records = null;
      // resetInterval is evaluated first so short-circuiting never skips it. changed was captured
      // before the map was nulled, so an already empty store returns true only if the interval
      // moved.
      return this.resetInterval() || changed;
   }

   public final boolean setEnabled(boolean enabled) {
      boolean changed;
      // Compares against bit 0 only, so an unchanged state returns false without touching the
      // flags.
      if(enabled == this.isEnabled()) {
         changed = false;
      } else {
         this.enabled = DataStreams.setBit(this.enabled, 0, enabled);
         changed = true;
      }

      return changed;
   }

   public boolean setInterval(long interval) {
      // Returns whether the clamped value differs from the current one; with bounds 15000 and
      // 43200000, asking for 5000 while at 15000 returns false.
      long clamped = DataStreams.clampLong(15000L, interval, 43200000L);
      boolean changed;
      if(this.interval != clamped) {
         this.interval = clamped;
         changed = true;
      } else {
         changed = false;
      }

      return changed;
   }

   public long getInterval() {
      return DataStreams.clampLong(15000L, this.interval, 43200000L);
   }

   public boolean isEmpty() {
      HashMap<Integer, TaskRecord> records = this.records;
      boolean empty;
      if(records != null && !records.isEmpty()) {
         empty = false;
      } else {
         empty = true;
      }

      return empty;
   }

   public void writeKey(DataOutput output, Integer key) throws IOException {
      output.writeInt(key.intValue());
   }

   @Override
   public void writeKey(DataOutput output, Object key) throws IOException {
      writeKey(output, (Integer)key);
   }

   public void writeRecord(DataOutput output, TaskRecord record) throws IOException {
      record.externalize(output);
   }

   @Override
   public void writeValue(DataOutput output, Object value) throws IOException {
      writeRecord(output, (TaskRecord)value);
   }
}
