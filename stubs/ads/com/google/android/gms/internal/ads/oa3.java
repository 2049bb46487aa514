// Stand-in for a Google Mobile Ads internal class.
package com.google.android.gms.internal.ads;

public class oa3 {
}
