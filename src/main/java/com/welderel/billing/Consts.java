/*
 * Shared billing constants, plus int-to-enum conversions that map market integer codes by ordinal
 * position.
 */
package com.welderel.billing;

public class Consts
{
  public static long NO_REQUEST_ID = -1L;

  public static enum PurchaseState
  {
    PURCHASED, CANCELED, REFUNDED;

	public static Consts.PurchaseState valueOf(int paramInt)
    {
      Consts.PurchaseState[] arrayOfPurchaseState = values();
      if ((paramInt >= 0) && (paramInt < arrayOfPurchaseState.length))
    	  return arrayOfPurchaseState[paramInt];
      
      // Out-of-range states fall back to CANCELED: 2 gives REFUNDED, while 3 or -1 gives CANCELED.
      return CANCELED;
    }
  }

  public static enum ResponseCode
  {
	RESULT_OK,
	RESULT_USER_CANCELED,
	RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;
	
	public static Consts.ResponseCode valueOf(int paramInt)
    {
      Consts.ResponseCode[] arrayOfResponseCode = values();
      if ((paramInt >= 0) && (paramInt < arrayOfResponseCode.length))
    	  return arrayOfResponseCode[paramInt];
      
      // Codes outside 0 to 6 become RESULT_ERROR, for example 7 or -1, while 0 gives RESULT_OK.
      return RESULT_ERROR;
    }
  }
}
