/*
 * Delivers values from a source to registered observers. onSubscribe runs on each subscribe call,
 * while emitNext and emitError push to every observer in the list. map, subscribeOn and observeOn
 * return a new Observable that subscribes to this one and transforms or reschedules each value.
 * Disposing the new one disposes this one too. observeOn stores its scheduler on this instance, so
 * it can be called only once per instance.
 */
package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList

class Observable<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val onDispose: (() -> Unit)?
) {
    companion object Creator {
        fun <T> create(onSubscribe: OnSubscribe<T>, onDispose: (() -> Unit)?) =
            Observable(onSubscribe,onDispose)

        // Delivers the value only when both the value and the subscriber are present
        private fun <T> notifyNext(subscriber: ((T) -> Unit)?, o: T?) {
            if (o == null) return
            subscriber?.invoke(o)
        }
    }

    /**
     * Set only by observeOn; map and subscribeOn copy it onto the Observable they return.
     */
    private var scheduler: TaskRunner? = null

    private val observers: MutableList<Observer<T>> = CopyOnWriteArrayList()

    fun <R> map(transformer: (T) -> R): Observable<R> {
        val result = Observable.create<R>(object : OnSubscribe<R> {
            override fun subscribe(subscriber: (R) -> Unit) {
                // When transformer returns null, notifyNext drops the result, so the subscriber
                // gets nothing for that value.
                this@Observable.subscribe({ o -> notifyNext(subscriber, transformer.invoke(o)) },
                    MapErrorForwarder(subscriber))
            }
        },{ this.dispose() })

        // Only marks the result with this scheduler, so a later observeOn on the result throws and
        // the result's own map or subscribeOn pass the scheduler on.
        scheduler?.let {
            result.observeOn(it)
        }
        return result
    }

    fun subscribeOn(scheduler: TaskRunner): Observable<T> {
        val result = Observable.create(object : OnSubscribe<T>{
            override fun subscribe(subscriber: (T) -> Unit) {
                // Each upstream value is handed to the worker, so the downstream subscriber runs
                // on that runner's thread instead of the emitting one.
                this@Observable.subscribe({ o -> scheduler.worker().execute(Runnable {
                    notifyNext(subscriber, o)
                }
                ) }, SubscribeErrorForwarder(subscriber))
            }
        },{ this.dispose() })
        this.scheduler?.let {
            result.observeOn(it)
        }
        return result
    }

    fun observeOn(scheduler: TaskRunner): Observable<T> {
        if (this.scheduler != null){
            throw IllegalArgumentException("you already had set target scheduler for subscriber!!")
        }
        this.scheduler = scheduler
        return Observable.create(object : OnSubscribe<T>{
            override fun subscribe(subscriber: (T) -> Unit) {
                // The scheduler is read when each value arrives, not when subscribe is called.
                this@Observable.subscribe({ o ->
                this@Observable.scheduler!!.worker().execute(
                    Runnable { notifyNext(subscriber, o) }) }, ObserveErrorForwarder(subscriber))
            }
        },{this.dispose()})
    }

    /**
     * Both lambda overloads use the default autoDispose of false, so their CallbackObserver gets
     * no disposable and stays subscribed.
     */
    fun subscribe(subscriber: (T) -> Unit, onError: ((Throwable) -> Unit)?): Disposable {
        val callbackObserver = CallbackObserver(subscriber,onError)
        return subscribe(callbackObserver)
    }

    fun subscribe(subscriber: (T) -> Unit) : Disposable {
        return subscribe(CallbackObserver(subscriber, null))
    }

    fun subscribe(subscriber: Observer<T>, autoDispose: Boolean = false): Disposable {
        // Subscribing the same observer again keeps a single list entry but runs onSubscribe
        // again.
        if (!observers.contains(subscriber)) {
            observers.add(subscriber)
        }

        val subscription: Subscription = Subscription(subscriber, autoDispose)
        // A CallbackObserver disposes itself after its first value or error, even one delivered
        // during onSubscribe, since it gets its subscription before.
        if (autoDispose && subscriber is CallbackObserver<*>) {
            subscriber.setDisposable(subscription)
        }

        try {
            // The observer itself is passed as the value callback, and since it is an
            // ErrorHandler, derived observables can reach its onError.
            onSubscribe.subscribe(subscriber)
        } catch (e: Exception) {
            // A failing onSubscribe is reported to every registered observer, not only the one
            // subscribing.
            emitError(e)
        }

        // Any other observer is disposed at once, so the returned subscription is already disposed.
        if (autoDispose) {
            if (subscriber !is CallbackObserver<*>) {
                subscription.dispose()
            }
        }
        return subscription
    }

    /**
     * Drops all observers at once. For a derived Observable, onDispose disposes the upstream one,
     * so the call climbs the chain.
     */
    fun dispose() {
        observers.clear()
        onDispose?.invoke()
    }



    private inner class Subscription(
        private val observer: Observer<T>,
        private val autoDispose: Boolean
    ) : Disposable {
        // Removes the observer and releases the source once nobody is left
        override fun dispose() {
            synchronized(observers) {
                if (observers.indexOf(observer) >= 0) {
                    observers.remove(observer)
                }
            }
            // This check also runs when the observer was already removed, so a second dispose on
            // the last subscription runs onDispose again.
            if (observers.isEmpty()) {
                onDispose?.invoke()
            }
        }

    }

    fun emitError(e: Throwable) {
        for (observer in observers) {
            observer.onError(e)
        }
    }

    /**
     * Returns whether any observers remain after delivery. For example, a single auto-disposing
     * CallbackObserver receives the value, removes itself, and the call returns false.
     */
    fun emitNext(result: Any): Boolean {
        for (observer in observers) {
            @Suppress("UNCHECKED_CAST")
            notifyNext<T>(observer, result as T)
        }
        return observers.isNotEmpty()
    }

    /**
     * Passes an upstream error on only when the downstream callback is also an ErrorHandler, such
     * as an Observer; a plain lambda gets nothing.
     */
    private class MapErrorForwarder<R>(private val subscriber: ((R) -> Unit)) : Function1<Throwable, Unit> {
        override fun invoke(p1: Throwable) {
            forwardError(p1)
        }

        private fun forwardError(e: Throwable) {
            if (subscriber is ErrorHandler) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * Same rule as MapErrorForwarder, used by subscribeOn.
     */
    private class SubscribeErrorForwarder<T>(private val subscriber: ((T) -> Unit)) : Function1<Throwable, Unit> {
        override fun invoke(p1: Throwable) {
            forwardError(p1)
        }

        private fun forwardError(e: Throwable) {
            if (subscriber is ErrorHandler) {
                subscriber.onError(e)
            }
        }
    }

    /**
     * Same rule again, used by observeOn.
     */
    private class ObserveErrorForwarder<T>(private val subscriber: ((T) -> Unit)) : Function1<Throwable, Unit> {
        override fun invoke(p1: Throwable) {
            forwardError(p1)
        }

        private fun forwardError(e: Throwable) {
            if (subscriber is ErrorHandler) {
                subscriber.onError(e)
            }
        }
    }
}
