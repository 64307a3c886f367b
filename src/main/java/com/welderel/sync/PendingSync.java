/*
 * Mutable holder for one pending sync request: a target url, a tag, an opaque payload and an
 * active flag, all cleared together by reset.
 */
package com.welderel.sync;

import com.welderel.utils.StringUtils;

public final class PendingSync {
   private boolean active = false;
   private Object payload;
   private String tag;
   private String url;

   public final void reset() {
      this.active = false;
      this.payload = null;
      this.tag = null;
      this.url = null;
   }

   public void setPayload(Object payload) {
      this.payload = payload;
   }

   public void setTag(String tag) {
      this.tag = tag;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void setUrl(String url) {
      this.url = url;
   }

   public boolean isActive() {
      return this.active;
   }

   /**
    * Ready needs the flag set and a non-blank url; tag and payload are not checked, so a request
    * can be ready with a null payload.
    */
   public boolean isReady() {
      boolean ready;
      if(this.isActive() && !StringUtils.isBlank(this.url)) {
         ready = true;
      } else {
         ready = false;
      }

      return ready;
   }

   public Object getPayload() {
      return this.payload;
   }

   public String getTag() {
      return this.tag;
   }

   public String getUrl() {
      return this.url;
   }
}
