/*
 * Nests a callback interface for positive and negative button clicks inside an empty class.
 */
package com.fendato.kolkatapolice.Interface

class ListenerButtonClick<T> {


interface Listener<T>
{
    fun onPositiveButtonClick()
    fun onNegativeButtonClick()

}}
