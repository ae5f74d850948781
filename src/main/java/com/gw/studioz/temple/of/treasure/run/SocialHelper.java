/*
 * Wraps a Context to check whether a social app is installed and to open a Facebook page in the
 * Facebook app. Both methods return false on failure instead of throwing.
 */
package com.gw.studioz.temple.of.treasure.run;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.framework.core.Social;

public final class SocialHelper
{
  Context context;
  
  public SocialHelper(Context paramContext)
  {
    this.context = paramContext;
  }
  
  /**
   * Maps the network to its Android package name and asks the package manager; a missing package
   * throws NameNotFoundException and gives false.
   */
  public final boolean isAppInstalled(Social.Network paramNetwork)
  {
    try
    {
      String str = null;
      switch (paramNetwork)
      {
      case FACEBOOK: 
        str = "com.facebook.katana";
        break;
      case MESSENGER: 
        str = "com.facebook.orca";
        break;
      case TWITTER: 
        str = "com.twitter.android";
        break;
      case GMAIL: 
        str = "com.google.android.gm";
        break;
      case GOOGLE_PLUS: 
        str = "com.google.android.apps.plus";
        break;
      case WHATS_APP: 
        str = "com.whatsapp";
      }
      return this.context.getPackageManager().getApplicationInfo(str, 0) != null;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
    return false;
  }
  
  public final boolean openFacebookPage(String paramString)
  {
    try
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      String str = "fb://page/" + paramString;
      Uri.parse(str);
      localIntent.setData(Uri.parse(str));
      this.context.startActivity(localIntent);
      return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
}
