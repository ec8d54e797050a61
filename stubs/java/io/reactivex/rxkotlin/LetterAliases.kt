// Stand-in for RxKotlin's subscribeBy under the obfuscated name the app's code calls (io.reactivex.rxkotlin.p).
@file:JvmName("RxKotlinLetterAliases")
package io.reactivex.rxkotlin

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/** subscribeBy(onError, onNext). */
fun <T : Any> Observable<T>.p(onError: (Throwable) -> Unit, onNext: (T) -> Unit): Disposable =
    subscribeBy(onError = onError, onNext = onNext)
