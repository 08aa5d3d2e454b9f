package com.norteria.jou.mapper

import com.norteria.domain.model.inform.RemoveArticleEntity
import com.norteria.jou.model.RemoveArticle

class RemoveArticleMapper {

    /**
     * Copies only the message field into RemoveArticle.
     */
    fun transform(removeArticleEntity: RemoveArticleEntity): RemoveArticle =
        RemoveArticle(removeArticleEntity.message)
}
