// Stand-in for the ad service's view, which is not rebuilt: the app only declares a field of this type.
package com.admob.android.ads;

public class AdView
{
}
