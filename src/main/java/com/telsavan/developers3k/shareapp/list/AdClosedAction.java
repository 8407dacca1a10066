/*
 * When the interstitial closes, opens the tapped package's action menu and then requests the next
 * ad.
 */
package com.telsavan.developers3k.shareapp.list;

import com.google.android.gms.ads.AdListener;

class AdClosedAction extends AdListener {
  final AppItemClickListener listener ;
   public AdClosedAction(AppItemClickListener listener){
	this.listener = listener;
 }
 @Override
	public void onAdClosed() {
		super.onAdClosed();
        listener.adapter.showActionDialog(listener.packageName);
		listener.adapter.loadAd();
	}
}
