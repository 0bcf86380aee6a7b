package ru.valvoro.core

import java.lang.ref.WeakReference

class MulticastDelegate<T:Any> {
    val weakDelegates: ArrayList<WeakReference<T>> = ArrayList()

    fun addDelegate(delegate: T){
        weakDelegates.add(delegate.weak())
    }


    operator fun invoke(invocation: (T) -> Unit){
        // Delegates are held weakly, so collected ones are dropped before invoking.
        weakDelegates.retainAll({it.get() != null})
        weakDelegates
            .forEach {invocation(it.get()!!)}
    }

}

fun <T : Any> T.weak(): WeakReference<T> = WeakReference(this)
