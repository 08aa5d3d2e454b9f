package com.norteria.data

import androidx.paging.PageKeyedDataSource

/**
 * Adds no members of its own; subclasses supply the PageKeyedDataSource load callbacks.
 */
abstract class CollectionsPageDataStore<Key , Value>: PageKeyedDataSource<Key, Value>() {}
