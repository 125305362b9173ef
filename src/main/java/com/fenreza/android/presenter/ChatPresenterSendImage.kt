/*
 * Suspends while Compressor writes a compressed copy of an image file, logs its path and byte
 * length, and returns that copy.
 */
package com.fenreza.android.presenter

import com.fenreza.android.FenrezaApp
import com.fenreza.android.utilities.Logger
import id.zelory.compressor.Compressor
import java.io.File

internal suspend fun compressImage(originalFile: File): File {
  val compressedImageFile = Compressor.compress(FenrezaApp.INSTANCE, originalFile)
  Logger.d("compressedImageFile " + compressedImageFile.absolutePath + " lenght : " + compressedImageFile.length())
  return compressedImageFile
}
