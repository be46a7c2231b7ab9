// Stands in for the CDN SDK's entry point (obfuscated org.norbelor.cdn_sdk.a_2). No CDN is used:
// streams are played from the URL as given, so the SDK counts as ready at once and the player can
// be created when the CDN policy is on.
package org.norbelor.cdn_sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

public final class a_2 {
  private a_2() {
  }

  /** Init; the handler would get message 4 once the SDK is loaded, which it needs not be. */
  public static void g(Context context, String customer, Bundle params, Handler handler) {
  }

  /** Whether the SDK is ready. */
  public static boolean h() {
    return true;
  }

  /** Called after the player is released. */
  public static void f() {
  }

  /** Shutdown. */
  public static void i() {
  }
}
