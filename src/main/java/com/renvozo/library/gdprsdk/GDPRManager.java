/*
 * Decides whether the device should be treated as inside the GDPR region, using either the SIM's
 * mobile country code or the default locale's country. isInGdpr delegates to a replaceable static
 * checker and otherwise uses operatorChecker. operatorChecker asks the SIM check first and uses
 * the locale check only when the SIM state is UNAVAILABLE. The checkers read the static code lists
 * at call time, so the lists exist before any check runs even though they are declared later.
 */
package com.renvozo.library.gdprsdk;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManager
{
  /**
   * Uses the first entry of the default LocaleList on API 24 and above, and Locale.getDefault()
   * below that. Its country code is matched exactly against gdprCountryCodes, so case and spelling
   * must match the list.
   */
  public static final RegionChecker localeChecker = new RegionChecker()
  {
    @Override
    public boolean isInRegion(Context context)
    {
      Locale locale;
      if (Build.VERSION.SDK_INT >= 24) {
        locale = LocaleList.getDefault().get(0);
      } else {
        locale = Locale.getDefault();
      }
      return GDPRManager.gdprCountryCodes.contains(locale.getCountry());
    }
  };
  public static final SimRegionChecker simChecker = new SimRegionChecker()
  {
    @Override
    public GDPRManager.GDPR_STATE getGdprState(Context context)
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
      // The system service may be missing, in which case the state is UNAVAILABLE rather than a
      // failure.
      if (telephonyManager != null)
      {
        // 5 is TelephonyManager.SIM_STATE_READY
        if (telephonyManager.getSimState() != 5) {
          return GDPRManager.GDPR_STATE.UNAVAILABLE;
        }
        String simOperator = telephonyManager.getSimOperator();
        if ((simOperator != null) && (simOperator.length() >= 3))
        {
          // the first three digits are the mobile country code
          int countryCode = 0;
          // A non-numeric prefix makes parseInt throw. The exception is only logged and
          // countryCode stays 0, which the next check turns into UNAVAILABLE.
          try
          {
            countryCode = Integer.parseInt(simOperator.substring(0, 3));
          }
          catch (Exception exception)
          {
            exception.printStackTrace();
          }
          if (countryCode < 1) {
            return GDPRManager.GDPR_STATE.UNAVAILABLE;
          }
          // Example: an operator string "23201" gives the prefix "232", which is in
          // gdprOperatorCodes, so the result is IN_GDPR. A prefix not in the list gives
          // NOT_IN_GDPR. contains compares the boxed values with equals.
          if (GDPRManager.gdprOperatorCodes.contains(Integer.valueOf(countryCode))) {
            return GDPRManager.GDPR_STATE.IN_GDPR;
          }
          return GDPRManager.GDPR_STATE.NOT_IN_GDPR;
        }
        return GDPRManager.GDPR_STATE.UNAVAILABLE;
      }
      return GDPRManager.GDPR_STATE.UNAVAILABLE;
    }
    
    @Override
    public boolean isInRegion(Context context)
    {
      // Only IN_GDPR counts as in region; an unavailable SIM state gives false here, with no
      // locale fallback.
      GDPRManager.GDPR_STATE state = getGdprState(context);
      return (state != GDPRManager.GDPR_STATE.UNAVAILABLE) && (state != GDPRManager.GDPR_STATE.NOT_IN_GDPR);
    }
  };
  public static final RegionChecker operatorChecker = new RegionChecker()
  {
    @Override
    public boolean isInRegion(Context context)
    {
      GDPRManager.GDPR_STATE state = GDPRManager.simChecker.getGdprState(context);
      if (state != GDPRManager.GDPR_STATE.UNAVAILABLE) {
        return state == GDPRManager.GDPR_STATE.IN_GDPR;
      }
      // fall back to the locale when the SIM gives no answer
      return GDPRManager.localeChecker.isInRegion(context);
    }
  };
  /**
   * Declared after the three checkers, so operatorChecker is already set when this field is
   * initialised.
   */
  public static final RegionChecker defaultChecker = operatorChecker;
  /**
   * Assign a checker here to replace the check; while this is null, isInGdpr uses defaultChecker.
   */
  public static RegionChecker checker = null;
  /**
   * Arrays.asList gives a fixed-size list, so these lists can be replaced as a whole but not grown
   * or shrunk.
   */
  public static List<String> gdprCountryCodes = Arrays.asList(new String[] { "AT", "IT", "BE", "BG", "LV", "LT", "HR", "LU", "CY", "MT", "CZ", "CS", "NL", "DK", "PL", "EE", "PT", "FI", "SF", "RO", "SK", "FR", "DE", "SI", "GR", "ES", "HU", "SE", "IE", "GB", "GF" });
  public static List<Integer> gdprOperatorCodes = Arrays.asList(new Integer[] { Integer.valueOf(232), Integer.valueOf(222), Integer.valueOf(206), Integer.valueOf(284), Integer.valueOf(247), Integer.valueOf(246), Integer.valueOf(219), Integer.valueOf(270), Integer.valueOf(280), Integer.valueOf(278), Integer.valueOf(230), Integer.valueOf(204), Integer.valueOf(238), Integer.valueOf(260), Integer.valueOf(248), Integer.valueOf(268), Integer.valueOf(244), Integer.valueOf(226), Integer.valueOf(231), Integer.valueOf(208), Integer.valueOf(340), Integer.valueOf(647), Integer.valueOf(547), Integer.valueOf(546), Integer.valueOf(308), Integer.valueOf(262), Integer.valueOf(293), Integer.valueOf(202), Integer.valueOf(214), Integer.valueOf(216), Integer.valueOf(240), Integer.valueOf(272), Integer.valueOf(234), Integer.valueOf(235), Integer.valueOf(365), Integer.valueOf(995), Integer.valueOf(348), Integer.valueOf(346), Integer.valueOf(750), Integer.valueOf(266), Integer.valueOf(354) });
  
  public static boolean isInGdpr(Context context)
  {
    RegionChecker localRegionChecker = checker;
    if (localRegionChecker == null) {
      return defaultChecker.isInRegion(context);
    }
    return localRegionChecker.isInRegion(context);
  }
  
  public static abstract interface RegionChecker
  {
    public abstract boolean isInRegion(Context context);
  }
  
  public static abstract interface SimRegionChecker
    extends GDPRManager.RegionChecker
  {
    public abstract GDPRManager.GDPR_STATE getGdprState(Context context);
  }
  
  public static enum GDPR_STATE
  {
    UNAVAILABLE,
    NOT_IN_GDPR,
    IN_GDPR;
    
    private GDPR_STATE() {}
  }
}
