/*
 * Tests signed key=value data and file storage helpers. SignSerialization is checked through a
 * full round trip: it builds an encoded query string, signs it with an RSA private key given as
 * PEM, parses it back, and verifies it with the public key. FileHelper is checked for internal,
 * app and external text storage, for recursive deletion, and for the storage permission check, all
 * on Robolectric's simulated activity and file system.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import game.FileHelper;
import game.SignSerialization;

import java.io.File;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class SignedDataAndFilesTest extends AppTestBase {

    /**
     * Each call gives a new 1024-bit pair, so a second call yields a public key that cannot verify
     * a signature made by the first pair.
     */
    private static KeyPair keyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /**
     * For JDK RSA keys, getEncoded gives PKCS#8 for the private key and X.509 for the public key,
     * which match the PRIVATE KEY and PUBLIC KEY labels. The MIME encoder wraps the Base64 into
     * 76-character lines.
     */
    private static String pem(String kind, Key key) {
        return "-----BEGIN " + kind + " KEY-----\n" + Base64.getMimeEncoder().encodeToString(key.getEncoded()) + "\n-----END " + kind + " KEY-----\n";
    }

    @Test
    public void signedDataSerializesAndVerifies() throws Exception {
        KeyPair keys = keyPair();
        SignSerialization data = new SignSerialization().setItem("uid", "u 1&2").setItem("amount", "5");
        // Items keep insertion order and are form-URL-encoded: a space becomes + and & becomes
        // %26, so "u 1&2" gives "u+1%262".
        assertEquals("uid=u+1%262&amount=5", data.getSignData());
        String text = data.setPrivateKey(pem("PRIVATE", keys.getPrivate())).serialize();
        // Serializing appends sign_type=rsa and the signature after the signed items, so the
        // signed text stays a prefix of the output.
        assertTrue(text.startsWith("uid=u+1%262&amount=5&sign_type=rsa&sign="));
        SignSerialization read = SignSerialization.unserialize(text).setPublicKey(pem("PUBLIC", keys.getPublic()));
        // Unserializing decodes values back, turning "u+1%262" into "u 1&2" again.
        assertEquals("u 1&2", read.getItem("uid"));
        assertTrue(read.verify());
    }

    @Test
    public void changedDataOrAWrongKeyFailsAndMisuseThrows() throws Exception {
        KeyPair keys = keyPair();
        String text = new SignSerialization().setItem("amount", "5").setPrivateKey(pem("PRIVATE", keys.getPrivate())).serialize();
        // Editing one value after signing must fail verification, and so must verifying with
        // another pair's public key.
        assertFalse(SignSerialization.unserialize(text.replace("amount=5", "amount=6")).setPublicKey(pem("PUBLIC", keys.getPublic())).verify());
        assertFalse(SignSerialization.unserialize(text).setPublicKey(pem("PUBLIC", keyPair().getPublic())).verify());
        SignSerialization data = new SignSerialization().setItem("amount", "5");
        // sign and sign_type are reserved and cannot be set as items. With no keys set, sign and
        // verify throw.
        assertThrows(Exception.class, () -> data.setItem("sign", "x"));
        assertThrows(Exception.class, () -> data.setItem("sign_type", "md5"));
        assertThrows(Exception.class, data::sign);
        assertThrows(Exception.class, data::verify);
    }

    @Test
    public void filesKeepTextInternallyAndExternally() throws Exception {
        FileHelper files = new FileHelper();
        // A file that does not exist reads as an empty string, not null and not an exception.
        assertEquals("", files.read(activity, "a.txt"));
        assertEquals("", files.readInternal(activity, "b.txt"));
        files.write(activity, "a.txt", "one");
        assertTrue(files.writeInternal(activity, "b.txt", "two"));
        assertEquals("one", files.read(activity, "a.txt"));
        assertEquals("two", files.readInternal(activity, "b.txt"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        files.writeExternal("c.txt", "x");
        // The four-argument form with true appends, so "x" then "y" reads "xy". The two-argument
        // form replaces the content, so "z" is left alone.
        files.writeExternal("c.txt", "y", FileHelper.DEFAULT_STORAGE_DIRECTORY, true);
        assertEquals("xy", files.readExternal("c.txt"));
        files.writeExternal("c.txt", "z");
        assertEquals("z", files.readExternal("c.txt"));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory("acmestudio"), "c.txt").isFile());

        // The text is 601 characters, and each é takes two bytes in UTF-8, making 1201 bytes. All
        // three stores must return it unchanged, with no character split or lost.
        String split = "a" + "é".repeat(600);
        files.write(activity, "a.txt", split);
        files.writeInternal(activity, "b.txt", split);
        files.writeExternal("c.txt", split);
        assertEquals(List.of(split, split, split), List.of(files.read(activity, "a.txt"), files.readInternal(activity, "b.txt"), files.readExternal("c.txt")));
    }

    @Test
    public void deleteDirRemovesATree() throws Exception {
        // The tree contains a file nested two directories deep. deleteDir must remove it whole,
        // then return false for a missing directory and for null.
        File root = new File(activity.getFilesDir(), "tree");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());
        assertTrue(FileHelper.deleteDir(root));
        assertFalse(root.exists());
        assertFalse(FileHelper.deleteDir(root));
        assertFalse(FileHelper.deleteDir(null));
    }

    @Test
    public void storagePermissionIsAskedForUnlessGranted() {
        // With false as the second argument, nothing is requested. The one-argument form asks for
        // both storage permissions and returns false until they are granted. Granting write alone
        // is enough to get true.
        assertFalse(FileHelper.verifyStoragePermissions(activity, false));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(FileHelper.verifyStoragePermissions(activity));
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(FileHelper.verifyStoragePermissions(activity));
    }
}
