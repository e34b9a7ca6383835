/*
 * Wraps a value callback and an optional error callback as an Observer that, once given a
 * Disposable, disposes it after the first value or error.
 */
package com.heytap.nearx.cloudconfig.observable

class CallbackObserver<T>(private val subscriber: (T) -> Unit, private val errorAction:((Throwable) -> Unit)?) : Observer<T> {

    private var disposable: Disposable? = null

    fun setDisposable(disposable: Disposable){
        this.disposable = disposable
    }

    override fun invoke(p1: T) {
        subscriber.invoke(p1)
        disposable?.dispose()
    }

    override fun onError(e: Throwable) {
        errorAction?.invoke(e)
        disposable?.dispose()
    }

}
