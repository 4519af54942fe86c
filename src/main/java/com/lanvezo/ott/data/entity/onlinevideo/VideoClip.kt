/*
 * Serializable value holding one episode's playback fields; videoTitle gives the stored title, or
 * episodeIndex as text (episode 3 gives "3") when null or blank.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

data class VideoClip(val videoCode: String? = null,
                     val episodeIndex: Int = 0,
                     val videoDesc: String? = null,
                     val free: Int = 0,
                     val markId: String? = null,
                     val duration: Int = 0,
                     val uri: String? = null,
                     val originalID: String? = null): Serializable {

    // Falls back to the episode index when no title is present
    var videoTitle: String? = null
        get() = if (field.isNullOrBlank()) episodeIndex.toString() else field
        /**
         * Declared in the body, so equals, hashCode and copy ignore it.
         */
        private set
}
