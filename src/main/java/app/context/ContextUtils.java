/*
 * Returns an application-level Context for a given Context and, on API 30 and above, carries the
 * caller's attribution tag over to it. findApplication also unwraps ContextWrapper chains until it
 * reaches the Application object.
 */
package app.context;

import app.compat.ContextHelper;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public abstract class ContextUtils {

  /**
   * Starts from getApplicationContext and replaces it with a context built from the caller's tag
   * only when running on API 30+ and that tag is non-null.
   */
  public static Context resolveAppContext(Context context) {
    Context appContext = context.getApplicationContext();
    if (Build.VERSION.SDK_INT >= 30) {
      String tag = ContextHelper.getAttributionTag(context);
      if (tag != null) {
        appContext = ContextHelper.createAttributionContext(appContext, tag);
      }
    }
    return appContext;
  }

  public static Application findApplication(Context startContext) {
    Context ctx = startContext.getApplicationContext();

    // Unwrap base contexts until the Application is found, keeping the attribution tag on API 30+.
    while (ctx instanceof ContextWrapper) {
      if (ctx instanceof Application) {
        return (Application) ctx;
      }
      ContextWrapper wrapper = (ContextWrapper) ctx;
      ctx = wrapper.getBaseContext();
      if (Build.VERSION.SDK_INT >= 30) {
        String tag = ContextHelper.getAttributionTag(wrapper);
        if (tag != null) {
          ctx = ContextHelper.createAttributionContext(ctx, tag);
        }
      }
    }
    // Reached when the chain ends in a non-wrapper context before any Application is found.
    return null;
  }
}
