package com.michael.library.base

/**
 * Parent of the repositories that talk to a remote service.
 */
open class BaseRemoteRepository
