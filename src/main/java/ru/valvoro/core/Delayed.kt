/*
 * Holds a value that is either given up front or computed by a factory on first request and then
 * cached.
 */
package ru.valvoro.core

class Delayed<T> {
    sealed class Value<T>{
        class Lazy<T>(val factory:()->T): Value<T>()
        class Calculated<T>(val value:T): Value<T>()
    }

    internal var rawValue:Value<T>

    /**
     * The factory runs on the first call only, and later calls return the stored result.
     */
    fun value():T = when(val value = rawValue){
            is Value.Lazy->{
                val calculated = value.factory()
                rawValue = Value.Calculated(calculated)
                calculated
            }
            is Value.Calculated -> {
                value.value
            }
        }

    constructor(value:T) {
        rawValue = Value.Calculated(value)
    }
    constructor(initializer:()->T){
        rawValue = Value.Lazy(initializer)
    }
}
