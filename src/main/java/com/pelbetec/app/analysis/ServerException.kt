/*
 * An exception that carries only a message and is open to subclasses.
 */
package com.pelbetec.app.analysis

open class ServerException(message: String) : Exception(message)
