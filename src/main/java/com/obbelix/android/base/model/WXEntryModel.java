package com.obbelix.android.base.model;

/**
 * Public fields with no accessors. Unset fields stay null or 0.
 */
public class WXEntryModel {
   public String message;
   public int type;
   public String RespCounts;
   public String RespSwitch;
   public String title;
   public String taId;
   public String TransAmt;
}
