/*
 * Gives any DOM node a text() shortcut that returns its textContent.
 */
package ru.valvoro.extensions

import org.w3c.dom.Node

fun Node.text(): String? = textContent
