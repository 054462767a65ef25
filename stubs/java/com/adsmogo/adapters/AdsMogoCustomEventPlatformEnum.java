// Stand-in for the AdsMogo ad SDK's custom platform enum.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
	AdsMogoCustomEventPlatform_1
}
