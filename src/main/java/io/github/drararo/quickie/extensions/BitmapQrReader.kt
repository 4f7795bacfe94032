package io.github.drararo.quickie.extensions

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Parses the provided Bitmap for a QR code using ZXing's QRCodeReader in a [CoroutineScope].
 * On success it triggers the given result callback function with a [String] which contains the decoded result.
 * On failure it triggers the given callback function with a corresponding [Throwable].
 *
 * @param onSuccess The function which will be called with the decoded QR code result.
 * @param onFailure The function which will be called with any resulting [Throwable].
 */
public fun Bitmap.readQrCode(
    onSuccess: (qrCode: String) -> Unit,
    onFailure: (exception: Throwable) -> Unit,
) {
    // Callbacks run on a Default dispatcher thread, not the main thread, and this scope is not
    // tied to any lifecycle.
    CoroutineScope(Dispatchers.Default).launch {
        val qrCodeReader = QRCodeReader()
        runCatching {
            val intArray = IntArray(width * height)
            getPixels(intArray, 0, width, 0, 0, width, height)
            val binaryBitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, intArray)))
            qrCodeReader.decode(binaryBitmap).text
        }.onSuccess(onSuccess).onFailure {
            // Only a missing code triggers the inverted retry; other decode errors are reported
            // directly.
            when (it) {
                is NotFoundException -> {
                    // retry with inverted colors to detect light-on-dark QR codes
                    runCatching {
                        val intArray = IntArray(width * height)
                        getPixels(intArray, 0, width, 0, 0, width, height)
                        for (pixel in intArray.indices) {
                            // inv() flips every bit, so each RGB channel becomes 255 minus its
                            // value: 0xFFFFFFFF (white) becomes 0x00000000 (black).
                            intArray[pixel] = intArray[pixel].inv()
                        }
                        val binaryBitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, intArray)))
                        qrCodeReader.decode(binaryBitmap).text
                    }.onFailure { error ->
                        onFailure(error)
                    }.getOrNull()?.let { result -> onSuccess(result) }
                }
                else -> onFailure(it)
            }
        }
    }
}
