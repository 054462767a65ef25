// Stand-in for the AdsMogo ad SDK's listener interface.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
	void onRequestAd(String s);

	void onReceiveAd(ViewGroup v, String s);

	void onRealClickAd();

	void onFailedReceiveAd();

	void onCloseMogoDialog();

	boolean onCloseAd();

	void onClickAd(String s);

	Class getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum e);
}
