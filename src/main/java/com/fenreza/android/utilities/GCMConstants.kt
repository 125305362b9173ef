/*
 * Key names used to read fields out of a GCM message payload, covering the message id, origin,
 * media kind (audio, image, video, map), size and file name.
 */
package com.fenreza.android.utilities

interface GCMConstants {

    companion object {
        // Bundle information to extract from GCM JSON
        val ORIGIN = "origin"
        val MESSAGE = "message"
        val ID = "id"
        val INFO = "info"
        val DATA = "data"
        val MEDIA = "media"
        val AUDIO = "audio"
        val IMAGE = "image"
        val VIDEO = "video"
        val MAP = "map"
        val SIZE = "size"
        val FILE_ID = "filename"
    }
}
