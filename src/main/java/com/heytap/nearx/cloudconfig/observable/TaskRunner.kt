/*
 * Hands out dispatchers for running tasks. The shared instance from getInstance, and execute, both
 * use one fixed pool of five threads. An instance built with onMain true runs tasks on the Android
 * main thread through a lazily created Handler.
 */
package com.heytap.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

class TaskRunner private constructor(onMain: Boolean = false) {

    private val lazyWorker = lazy { HandlerDispatcher() }

    private val onMain: Boolean = onMain

    companion object {
        private var ioExecutor = Executors.newFixedThreadPool(5)

        private val ioScheduler = TaskRunner()

        private val mainScheduler = TaskRunner(true)

        @JvmStatic
        fun getInstance(): TaskRunner = ioScheduler

        fun execute(task: Runnable) {
            ioExecutor.execute(task)
        }
    }

    /**
     * The pool path builds a new ExecutorDispatcher on each call over the same shared pool; the
     * main path reuses one dispatcher per instance.
     */
    fun worker(): Dispatcher {
        return if (onMain) {
            this.getMainWorker()
        } else {
            ExecutorDispatcher(ioExecutor)
        }
    }

    private fun getMainWorker(): HandlerDispatcher {
        return lazyWorker.value
    }

    interface Dispatcher {
        /**
         * Request task execution
         * @param action the task
         */
        fun execute(action: Runnable)
    }

    class ExecutorDispatcher(private val executor: Executor) : Dispatcher {
        override fun execute(action: Runnable) {
            executor.execute(action)
        }
    }

    class HandlerDispatcher : Dispatcher {
        private val handler: Handler = Handler(Looper.getMainLooper())
        override fun execute(action: Runnable) {
            // On the main thread the task runs inline, so it can run before tasks posted earlier
            // that are still queued.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                handler.post { action.run() }
            }
        }
    }
}
