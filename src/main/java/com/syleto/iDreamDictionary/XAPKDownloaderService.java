/*
 * Configures the expansion-file downloader base service, which calls these overridden getters for
 * its licensing public key, the salt for its stored preferences, and the receiver class whose
 * alarm restarts it. Each getter returns a fixed constant, so every call yields the same value.
 */
package com.syleto.iDreamDictionary;

public class XAPKDownloaderService extends
        com.google.android.vending.expansion.downloader.impl.DownloaderService {
    private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgQacDOe6O+rTSfmZKUsYpU1Z/6x2v00CMZKG70voMjcbi9xX9DvYkPTRQikYITtizSq8objLnmrYo5XfontaD7djimZoSNteD0agf3rLsVaNNI8y3YWVFfmURxbZy6RH6Ut57azOb2RKMlRwc2YSxCMT/q4E8t0UkOwEOJSG8GBmzY+80+pr6v2/nCtjqWp2Yf2ETFUaESAu1GLY4nFQawDT3yeSLpkEt+uqKQB3AyznnY8pDPjdxeMlnXPNjkvVPlnQ/9iqcNbFtwDilCbwUj/kBHxOMc0byvDxYxSDIRL+zxvKBzF+ukpI7J+iKl3iOv3Ec2eDYQAscY/KV3pG+wIDAQAB";
    // Placeholder salt
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0 };

    /**
     * This public key comes from your Android Market publisher account, and it
     * used by the LVL to validate responses from Market on your behalf.
     */
    @Override
    public String getPublicKey() {
        // The same constant string is returned on every call, so the key can only be changed by
        // editing the field.
        return BASE64_PUBLIC_KEY;
    }

    /**
     * This is used by the preference obfuscator to make sure that your secret
     * data is not discovered by casual data mining.
     */
    @Override
    public byte[] getSALT() {
        return SALT;
    }

    /**
     * Class name of the alarm receiver used to restart this service.
     */
    @Override
    public String getAlarmReceiverClassName() {
        return XAPKReceiver.class.getName();
    }
}
