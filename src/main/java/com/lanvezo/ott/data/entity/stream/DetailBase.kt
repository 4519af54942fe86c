/*
 * Holds the descriptive fields of one content item (identifiers, names, episode counts, people,
 * posters, rating and a list of SpotLight entries) as an immutable data class with no methods of
 * its own.
 */
package com.lanvezo.ott.data.entity.stream

/**
 * Every parameter has a default, so an instance can be built with no arguments; most fields are
 * still nullable, so a null can arrive despite the empty-string default.
 */
data class DetailBase(val code: String? = "",

                      val originalID: String? = "",

                      val categoryCode: String? = "",  // 栏目

                      val name: String? = "",

                      val subtitle: String? = "",

                      val desc: String? = "",

                      val type: Int = 0,

                      val contentType: String? = "",

                      val episodeNum: Int = 0,

                      val updateEpisodeNum: Int = 0,

                      val updateEpisodeTitle: String? = "",

                      val director: String? = "",

                      val actor: String? = "",

                      val poster: String? = "",

                      val horizPoster: String? = "",

                      val genre: String? = "",

                      val rating: String? = "",

                      val custom: String? = "",

                      val spotlights: List<SpotLight>? = listOf(),

                      val markPos: Int? = 0,

                      val markUrl: String? = ""
                      )
