// Stand-in for Vungle's AdMob mediation adapter: only its class names the network whose extras an AdRequest carries.
package com.vungle.mediation;

public class VungleAdapter {
}
