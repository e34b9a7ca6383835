package com.heytap.nearx.cloudconfig.observable

/**
 * Any exception thrown here is sent to every observer.
 */
interface OnSubscribe<T> {
	/**
	 * Called whenever a subscriber is attached
	 *
	 * @param subscriber the subscriber
	 */
	fun subscribe(subscriber:(T) -> Unit)

}
