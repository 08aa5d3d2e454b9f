// Stand-in for the app's own server (which cannot be had): reference data and `dependencies`.
package com.norteria.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.norteria.data.model.CategoryData
import com.norteria.data.model.DependencyData
import com.norteria.data.model.QuestionData
import com.norteria.data.response.DependencyResponse

/**
 * The reference data of `backend/reference.json` (on the class path): upload constants, grades,
 * professions, provinces, religions, marital states, dissatisfaction options and the consultation
 * categories. The file lists categories flat with `parent_id`; each category is served with its
 * `children`, and every category, parent or leaf, stays in the top-level list, where the app looks
 * them up by id.
 */
class Reference(file: JsonObject) {

    val dependencies: DependencyData

    init {
        val categories = file.getAsJsonArray("categories").map { it.asJsonObject }
        fun withChildren(category: JsonObject): JsonObject = category.deepCopy().apply {
            val children = JsonArray()
            categories.filter { it.text("parent_id") == category.text("id") }.forEach { children.add(withChildren(it)) }
            add("children", children)
        }
        val served = file.deepCopy()
        served.add("categories", JsonArray().apply { categories.forEach { add(withChildren(it)) } })
        dependencies = Gson().fromJson(served, DependencyData::class.java)
    }

    fun category(id: Int): CategoryData? = dependencies.categories.firstOrNull { it.id == id }

    fun categoryTitle(id: Int): String = category(id)?.title ?: ""

    /** The fee (rial) of a consultation in category [categoryId] at grade [gradeId]: 1 general, 4 specialist. */
    fun wage(categoryId: Int, gradeId: Int): Int = when (gradeId) {
        1 -> category(categoryId)?.general_wage ?: 0
        4 -> category(categoryId)?.professional_wage ?: 0
        else -> 0
    }

    fun questions(categoryId: Int): List<QuestionData> = category(categoryId)?.questions ?: emptyList()

    fun gradeTitle(id: Int): String = dependencies.grades?.firstOrNull { it.id == id }?.title ?: ""

    fun provinceTitle(id: Int): String = dependencies.base_provinces?.firstOrNull { it.id == id }?.title ?: ""

    fun dissatisfactionTitle(id: Int): String = dependencies.dissatisfaction_options.firstOrNull { it.id == id }?.title ?: ""

    /** `dependencies`: the reference data as DependencyResponse. */
    fun endpoints(): Map<String, (Call) -> Any> = mapOf(
        "dependencies" to { _: Call -> DependencyResponse(OK, dependencies) }
    )

    companion object {
        fun load(): Reference {
            val stream = Reference::class.java.getResourceAsStream("/backend/reference.json")
                ?: error("backend/reference.json is not on the class path")
            return Reference(stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject })
        }
    }
}
