/*
 * Callable as a plain value callback, yet also able to receive errors.
 */
package com.heytap.nearx.cloudconfig.observable

interface Observer<T>: ErrorHandler, Function1<T, Unit>
