// Stand-in for the ads SDK's mediation adapter class: only used as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
