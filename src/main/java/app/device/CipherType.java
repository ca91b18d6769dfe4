/*
 * Chooses the direction of SdkUtils.cipher: Encode encrypts, Decode decrypts.
 */
package app.device;

public enum CipherType {
    Encode, Decode
}
