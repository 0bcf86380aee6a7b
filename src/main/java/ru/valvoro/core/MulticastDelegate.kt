package ru.valvoro.core

import java.lang.ref.WeakReference

class MulticastDelegate<T:Any> {
    val weakDelegates: ArrayList<WeakReference<T>> = ArrayList()

    @Synchronized
    fun addDelegate(delegate: T){
        weakDelegates.add(delegate.weak())
    }


    operator fun invoke(invocation: (T) -> Unit){
        // Delegates are held weakly, so collected ones are dropped before invoking, and one
        // collected meanwhile is skipped.
        synchronized(this) {
            weakDelegates.retainAll({it.get() != null})
            weakDelegates.toList()
        }.forEach {it.get()?.let(invocation)}
    }

}

fun <T : Any> T.weak(): WeakReference<T> = WeakReference(this)
