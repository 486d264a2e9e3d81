// Small replacement of the framework's security classes, written for this project.
package megasoft.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the passwords held in the daemons' property files. Format (this project's own):
 * Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5 cipher text of the UTF-8 password; the
 * AES key is the first 16 bytes of the SHA-256 of a phrase held in this class. crypter makes a value,
 * decrypter reads it back: decrypter(crypter(x)) equals x.
 */
public class Encryptor {
  private static final String PHRASE = "patrimoine/publipostage : mots de passe des demons";

  public Encryptor() { }

  public static String crypter(String plain) {
    try {
      byte[] iv = new byte[16];
      new SecureRandom().nextBytes(iv);
      byte[] c = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
      byte[] all = Arrays.copyOf(iv, 16 + c.length);
      System.arraycopy(c, 0, all, 16, c.length);
      return Base64.getEncoder().encodeToString(all);
    } catch (Exception e) {
      throw new IllegalStateException("Chiffrement impossible", e);
    }
  }

  public static String decrypter(String crypted) {
    try {
      byte[] all = Base64.getDecoder().decode(crypted.trim());
      byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16);
      return new String(plain, StandardCharsets.UTF_8);
    } catch (Exception e) {
      throw new IllegalArgumentException("Mot de passe chiffre illisible (attendu : valeur produite par Encryptor.crypter)", e);
    }
  }

  private static Cipher cipher(int mode, byte[] iv) throws Exception {
    byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(PHRASE.getBytes(StandardCharsets.UTF_8)), 16);
    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    return c;
  }
}
