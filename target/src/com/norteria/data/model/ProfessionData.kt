package com.norteria.data.model

/**
 * A recursive tree: children holds more ProfessionData, and parent_id or children may be null.
 */
data class ProfessionData(val id:Int,
                          val title:String,
                          val parent_id:Int?,
                          val children:List<ProfessionData>?)
