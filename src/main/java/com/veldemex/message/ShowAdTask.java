/*
 * Runnable that passes an ad-shown placement id and result code to the package-private native
 * onShowAD when run.
 */
package com.veldemex.message;

class ShowAdTask implements Runnable {
	final int placementId;
    final int resCode;
    final PfQueueEvent owner;

	ShowAdTask(PfQueueEvent owner, int placementId, int resCode) {
        this.owner = owner;
		this.placementId = placementId;
		this.resCode = resCode;
	}

	@Override
	public void run() {
		PfQueueEvent.onShowAD(placementId, resCode);
	}
}
