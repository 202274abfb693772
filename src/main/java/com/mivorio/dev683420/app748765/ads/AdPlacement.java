/*
 * Stand-in for the ad service: this build links no ad network. The placements that the screens
 * name when they ask AdLoader for an ad.
 */
package com.mivorio.dev683420.app748765.ads;

public enum AdPlacement {
    CONTENT
}
