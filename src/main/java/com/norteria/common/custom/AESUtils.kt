package com.norteria.common.custom

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's own encoding of the consultation QR text. MorePatientFragment and
 * MoreTempPatientFragment encrypt the consultation id into the code; QRDecoderActivity decrypts
 * what the camera reads. Both ends are in this app, so one fixed AES key held here is enough.
 *
 * Format: Base64 (no line breaks) of a random 16-byte IV followed by the AES/CBC/PKCS5 cipher text
 * of the UTF-8 plain text. The same plain text therefore gives a different code each time.
 */
object AESUtils {

    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_LENGTH = 16

    /**
     * 128-bit key shared by both ends.
     */
    private val key = SecretKeySpec("TebcallQrCodeKey".toByteArray(Charsets.UTF_8), "AES")

    /**
     * Encrypts [plain] into the QR text described above.
     */
    fun encrypt(plain: String): String {
        val iv = ByteArray(IV_LENGTH)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(iv))
        val encrypted = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    /**
     * Reverses [encrypt]. Text that was not made by encrypt throws: bad Base64
     * (IllegalArgumentException), fewer bytes than the IV, as with the empty string
     * (IndexOutOfBoundsException), or a wrong length or padding (a javax.crypto exception).
     */
    fun decrypt(cipher: String): String {
        val bytes = Base64.decode(cipher, Base64.NO_WRAP)
        val iv = bytes.copyOfRange(0, IV_LENGTH)
        val decipher = Cipher.getInstance(TRANSFORMATION)
        decipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
        return String(decipher.doFinal(bytes.copyOfRange(IV_LENGTH, bytes.size)), Charsets.UTF_8)
    }
}
