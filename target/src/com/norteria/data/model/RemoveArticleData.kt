package com.norteria.data.model

/**
 * Holds a single string message; data-class equality compares only that field.
 */
data class RemoveArticleData(val message :String){
}
