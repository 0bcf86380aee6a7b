/*
 * Wraps each element in a calculated Delayed for a DelayedArray.
 */
package ru.valvoro.core

fun <E:Any> Collection<E>.getDelayed(): DelayedArray<E, E> = DelayedArray(this.map { Delayed(it) })
