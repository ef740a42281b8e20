package com.telravel.sdk;

public final class R {
   private R() {
   }

   public static final class string {
      public static int download_channel = 2131755134;
      public static int download_failed = 2131755135;
      public static int download_success = 2131755136;
      public static int privacy_content = 2131755250;

      private string() {
      }
   }
}
