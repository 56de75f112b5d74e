/*
 * Checks Encryptor with a 32-character key and a 16-character IV. Encrypting must change the
 * message's leading bytes, Decrypt with the same key must restore it byte for byte, and a
 * different 32-character key must yield either null or other bytes. A key of the wrong length is
 * expected to throw IllegalArgumentException in the constructor.
 */
package com.eldara.protocol_old.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A plain Application: the cipher needs no app start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptorTest {
    private static final String IV = "0123456789abcdef";

    @Test
    public void deviceMessageComesBackWholeOnlyWithItsKey() {
        Encryptor device = new Encryptor("k3yOfTheSwitchBoardInTheHall0001", IV);
        byte[] message = "{\"call\":\"action\",\"port\":2,\"state\":60}".getBytes(StandardCharsets.UTF_8);

        byte[] wire = device.Encrypt(message);
        // Compares only the first message.length bytes, since the encrypted output may be longer.
        assertFalse(Arrays.equals(message, Arrays.copyOf(wire, message.length)));
        assertArrayEquals(message, device.Decrypt(wire));

        byte[] other = new Encryptor("anotherDevicesKeyThatIsNotRight0", IV).Decrypt(wire);
        // Passes whether the wrong key makes Decrypt return null or garbage.
        assertFalse(other != null && Arrays.equals(message, other));
    }

    @Test(expected = IllegalArgumentException.class)
    public void keyMustBe32Bytes() {
        new Encryptor("short", IV);
    }
}
