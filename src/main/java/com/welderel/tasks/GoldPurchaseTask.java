/*
 * Persisted task that reports a purchase to the server and, on success, updates the subscription
 * and starts a sync. updateGold fills a Base64-encoded request template from the current
 * environment with URL-encoded user, device, order and receipt values. It sends the request
 * through a signed, basic-auth call and polls the RequestTask until it finishes. The listener from
 * service.createTaskRunner supplies the outcome, which is broadcast as a GOLD_RESULT intent and
 * shown as a notification when the server answered. The payload round-trips through
 * GoldPurchaseData; a false result from execute makes the worker retry.
 */
package com.welderel.tasks;

import android.content.Context;
import android.content.Intent;

import com.galletix.request.prototype.LiResponse;
import com.galletix.request.prototype.LiResponseParsers;
import com.galletix.request.prototype.SubscriptionType;
import com.galletix.utils.AppConstants;
import com.galletix.utils.Base64;
import com.welderel.AppSettings;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.billing.SignedHttpRequest;
import com.welderel.utils.DebugLog;
import com.welderel.utils.Download2$Status;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestTask;
import com.welderel.utils.StringUtils;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.BasicAuthConfigurer;
import com.welderel.utils.http.RequestBuilders;
import com.welderel.utils.http.ResponseData;
import com.welderel.utils.http.ResponseDataHandler;
import com.welderel.utils.http.XmlResponseHandler2;
import com.welderel.utils.xml.parser.EntityParser;
import com.welderel.utils.xml.parser.XmlEntity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

public final class GoldPurchaseTask extends AbstractTask {
   private final TasksService.GoldPurchaseData purchaseData;

   public GoldPurchaseTask(TasksService.GoldPurchaseData data) {
      // Type 1, priority 0: sorts ahead of any task with a larger priority value in TaskQueue.
      super(1, 0);
      if (data == null) {
         throw new IllegalArgumentException();
      } else {
         this.purchaseData = data;
      }
   }

   public static Task fromRecord(TaskRecord record) throws IOException {
      byte[] bytes = record.getPayload();
      if (bytes == null) {
         throw new IOException("no data");
      } else {
         ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
         DataInputStream dataStream = new DataInputStream(inputStream);
         TasksService.GoldPurchaseData data = new TasksService.GoldPurchaseData();
         data.internalize(dataStream);
         dataStream.close();
         return new GoldPurchaseTask(data);
      }
   }

   /**
    * The template is stored Base64-encoded; the decoded bytes are read as US-ASCII before
    * String.format fills them in.
    */
   private String toAsciiString(String text) throws IOException {
        byte[] bytes = Base64.decode(text);
        return new String(bytes, "US-ASCII");
    }

    /**
     * Null becomes an empty string, so every format placeholder gets text.
     */
    private static String urlEncode(String value) {
        return value == null ? "" : URLEncoder.encode(value);
    }

   private boolean updateGold(TasksService service) throws IOException {
      // Starts true: when the current environment has no template, nothing is sent and the task
      // counts as done.
      boolean result = true;
      boolean debug = DebugLog.isDebugEnabled();
      String httpBody = AppConstants.getCurrentEnvironment().getGoldUpdateTemplate();
      if (httpBody != null) {
         if (!NetworkUtils.isNetworkConnected(service)) {
            if (debug) {
               DebugLog.logDebug(TasksService.logTag, "Network not available, aborting update to gold");
            }

            // With no network the task is retried later rather than dropped.
            result = false;
         } else {
            AppSettings settings = AppSettings.getInstance(service);
            httpBody = this.toAsciiString(httpBody);
            String userId = null;
            if (settings.isSignedIn()) {
               userId = settings.getPrimaryUserIdentifier();
            }

            if (StringUtils.isEmpty(userId)) {
               // When the user is signed out or has no primary id, the product id is sent in the
               // user slot.
               userId = this.purchaseData.getProductId();
            }

            userId = urlEncode(userId);
            String signature = urlEncode(this.purchaseData.getOrderId());
            String json = urlEncode(this.purchaseData.getReceipt());
            String deviceType = urlEncode(settings.getDeviceModel());
            // The template takes five values in order: user, platform, device model, order id and
            // receipt.
            httpBody = String.format(httpBody, userId, "Android", deviceType, signature, json);
            GoldUpdateCallback callback = service.createTaskRunner();
            RequestConfig config = this.buildPurchaseCall(service, httpBody, callback, settings.getAuthIdentifier(), settings.getPassword());
            RequestTask task = new RequestTask(config, callback);
            task.executeParallel();
            // the answer is read right below: wait until the listener has had it
            try {
               while (task.getStatus() != Download2$Status.FINISHED) {
                  Thread.sleep(50L);
               }
            } catch (InterruptedException e) {
               // Restores the interrupt flag. The callback is read at once, possibly before the
               // request has finished.
               Thread.currentThread().interrupt();
            }
            // success comes from hasErrorCode and result from hasCode. A false result means no
            // usable answer, and it is returned so the worker retries.
            boolean success = callback.hasErrorCode();
            result = callback.hasCode();
            String message = callback.getMessage();
            if (success) {
               if (debug) {
                  DebugLog.logDebug(TasksService.logTag, "Status updated successfully, about to set status & execute sync.");
               }

               // Sets the subscription to code 2 and not relevant, stores it, then asks
               // PollingService to sync.
               SubscriptionType subscntype = settings.getSubscriptionType();
               subscntype.setCode(2);
               subscntype.setRelevant(false);
               settings.setSubscriptionType(subscntype);
               settings.setSubscriptionType(subscntype);
               PollingService.requestInitiateSync(service);
            } else if (debug) {
               if (result) {
                  DebugLog.logDebug(TasksService.logTag, "Status updated failed, valid response from the server (" + callback.getCode() + ", " + message + ") - will not retry.");
               } else {
                  DebugLog.logDebug(TasksService.logTag, "Status updated failed, invalid response from the server - will execute a retry.");
               }
            }

            Intent intent = IntentUtils.createPackageActionIntent(service, "app_actions.action.tasks.result.GOLD_RESULT");
            // Status is 0 for success, 1 for an answer without success and 2 for no usable answer.
            // For example, hasCode true with hasErrorCode false gives 1.
            intent.putExtra("result.status", result ? (success ? 0 : 1) : 2);
            intent.putExtra("result.message", message);
            service.sendBroadcast(intent, AppConstants.getGeneralPermission(service));
            // No notification is shown when there is no usable answer, because the false result
            // means the task will run again.
            if (result) {
               if (success) {
                  TasksService.showNotification(service, service.getString(R.string.gold_notification_title), service.getString(R.string.gold_subscription_activated_successful));
               } else {
                  TasksService.showNotification(service, service.getString(R.string.gold_notification_title), service.getString(R.string.gold_subscription_is_not_activated, new Object[]{StringUtils.nullToEmpty(message)}));
               }
            }
         }
      }

      return result;
   }

   private EntityParser<LiResponse<XmlEntity>> buildResponseParser() {
      return LiResponseParsers.createResponseParser("", null);
   }

   /**
    * Chains the response parser into an XML handler wrapped by a ResponseDataHandler. It builds
    * the config from a SignedHttpRequest carrying the body, then attaches basic-auth credentials
    * to that request.
    */
   public RequestConfig<ResponseData<LiResponse<XmlEntity>>> buildPurchaseCall(Context ctx, String requestBody, ResultListener<ResponseData<LiResponse<XmlEntity>>> cb, String username, String password) {
      EntityParser parser = this.buildResponseParser();
      XmlResponseHandler2 xmlHandler = new XmlResponseHandler2(parser);
      ResponseDataHandler handler = new ResponseDataHandler(xmlHandler);
      SignedHttpRequest req = new SignedHttpRequest(ctx, requestBody);
      RequestConfig config = RequestBuilders.createRequest(req, handler);
      BasicAuthConfigurer authConfigurer = new BasicAuthConfigurer(username, password);
      req.setHandler(authConfigurer);
      return config;
   }

   @Override
   public boolean allowsWhenStopped() {
      return false;
   }

   @Override
   public boolean execute(TasksService service) {
      boolean flag = false;

      try {
         flag = this.updateGold(service);
      } catch (IOException e) {
         if (DebugLog.isInfoEnabled()) {
            DebugLog.logInfo(TasksService.logTag, "Failed on update to gold : " + e);
         }
      }

      return flag;
   }

   @Override
   public TaskRecord toRecord() throws IOException {
      TaskRecord record = new TaskRecord();
      record.setId(this.getType());
      record.setPayload(this.purchaseData.toByteArray());
      return record;
   }

   @Override
   public boolean isPersisted() {
      return true;
   }
}
