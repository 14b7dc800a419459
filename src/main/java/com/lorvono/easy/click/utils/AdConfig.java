/*
 * Holds the app and ad unit identifier strings plus an install id as public static fields that are
 * not final, so any code can read or reassign them without an instance.
 */
package com.lorvono.easy.click.utils;

public class AdConfig {

  public static String appId = "ca-app-pub-0000000000000000~0000000000";
  public static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000000";
  public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";
  public static String rewardedAdUnitId = "ca-app-pub-0000000000000000/0000000000";
  public static String nativeAdUnitId = "ca-app-pub-0000000000000000/0000000000";
  public static String appOpenAdUnitId = "ca-app-pub-0000000000000000/0000000000";
  public static String installId = "00000000-0000-0000-0000-000000000000";
}
