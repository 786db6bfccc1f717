/*
 * Keeps the app's RSA key pair and the helpers for exchanging keys with a server. Each constructor
 * first deletes legacy preference entries, then generates a pair when needed. Generation stores
 * the PKCS#8 private key and the stripped public modulus, both Base64, through an XOR-and-Base64
 * encoding keyed by the AppUtils.getImei value, plus a timestamp under SPKAN. With no pair in
 * memory, public-key reads and decryption use those stored values. Static helpers encrypt with a
 * modulus and the fixed exponent AQAB, decrypt with PKCS#8 bytes, and convert public keys to and
 * from RSAKeyValue XML.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.util.AppUtils;

public class RsaKeyStore  {
    public Activity activity;
    public SharedPreferences prefs;

    /**
     * Stays null when a constructor finds no reason to generate, and then getPublicKeyString and
     * decrypt read the stored strings instead.
     */
    public KeyPair keyPair;

    public RsaKeyStore(Activity activity,SharedPreferences prefs, int keySize) throws NoSuchAlgorithmException {
        this.prefs = prefs;
        this.activity = activity;
        clearLegacyKeys();
        // keyPair is still null here, so this reads the stored modulus. An empty result, which
        // getSecureString also returns after any failure, triggers generation.
        if(getPublicKeyString().isEmpty())
            generateKeyPair(keySize);
    }
    public RsaKeyStore(Activity activity, SharedPreferences prefs, int keySize, boolean forceNew, boolean checkEmpty)throws NoSuchAlgorithmException {
        this.prefs = prefs;
        this.activity = activity;
        clearLegacyKeys();
        //generate a new keypair if forced, if the key is empty or if the stored key is at least 10 days old
        if (forceNew || (checkEmpty && getPublicKeyString().isEmpty()) ||
                (this.prefs.getLong("SPKAN",-1)!=-1 && AppUtils.daysBetween(new Date(this.prefs.getLong("SPKAN",0)), new Date()) >= 10) ) {
            generateKeyPair(keySize);
        }
    }
    public final void clearLegacyKeys() {
        // Only the legacy private key entry is checked. When it is absent, the other three legacy
        // entries are left untouched.
        if(!prefs.getString(AppUtils.getImei(activity)+ "myPrivateKey", "").isEmpty()){
            SharedPreferences.Editor editor = prefs.edit();
            //clear legacy RSA keys
            editor.remove(AppUtils.getImei(activity)+ "myPrivateKey");
            editor.remove(AppUtils.getImei(activity)+ "myPublicKey");
            //clear legacy stored server keys
            editor.remove("SPK");
            editor.remove("SPKA");
            editor.apply();
        }
    }



    public final void generateKeyPair(int keySize) throws NoSuchAlgorithmException {
        // Sizes below 1024 bits are rejected before any provider lookup.
        if(keySize<1024)
            throw new IllegalArgumentException("Key size not valid");

        //generate and store key pair
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(keySize);
        keyPair = kpg.genKeyPair();

        String kEnc= Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP);
        // The name passed here already begins with the getImei value. putSecureString prefixes it
        // once more, but only for the XOR key, not for the preference name.
        putSecureString(AppUtils.getImei(activity) + "mpkkE", kEnc);
        long now=new Date().getTime();
        SharedPreferences.Editor editor = prefs.edit();
        // The age check in the second constructor reads this timestamp. It is written in its own
        // apply() before the public key is stored.
        editor.putLong("SPKAN",now);
        editor.apply();


        //make sure to strip any xml wrapper
        kEnc= stripXmlWrapper(toXmlString((RSAPublicKey) keyPair.getPublic()));
        putSecureString(AppUtils.getImei(activity) + "mpkE", kEnc);

    }

    public static String stripXmlWrapper(String xmlString) {
        // Removes only the exact declaration and the wrapper of a key whose exponent is AQAB; with
        // any other exponent the closing tags remain. Example:
        // "<RSAKeyValue><Modulus>abc=</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>" becomes
        // "abc=". A null input gives "".
        return xmlString!=null ? xmlString.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "")
                .replace("<RSAKeyValue><Modulus>", "")
                .replace("</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>", "") : "";
    }
    public final String getStoredPublicKey(){
        return  getSecureString(activity,AppUtils.getImei(activity) + "mpkE", "");
    }
    public final String getPublicKeyString() {
        if(keyPair==null) //retrieve locally stored key
            return getStoredPublicKey();
        // Recomputed on each call from the in-memory key, using the same conversion
        // generateKeyPair used when storing.
        return stripXmlWrapper(toXmlString((RSAPublicKey) keyPair.getPublic()));
    }

    //decrypt a base64 encoded RSA encrypted message
    public String decrypt(String message) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        //if we dont hold our keypair in memory retrieve the private key from local store
        if(keyPair==null)
            return RsaKeyStore.decryptRsa(message,
                    Base64.decode(getSecureString(activity,AppUtils.getImei(activity) + "mpkkE", ""),
                            Base64.NO_WRAP));

        return RsaKeyStore.decryptRsa(message,
                keyPair.getPrivate().getEncoded());
    }



////////////////////////////////////////////////////////////////////////////////////////////////////


    public static String decryptRsa(String encMessage, byte[] privKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // DEFAULT flags let the Base64 input contain line breaks, and the plaintext is read as
        // UTF-8. With RSA/ECB a single doFinal handles one block, so the ciphertext must be one
        // block of the key size.
        byte[] messageBytes = Base64.decode(encMessage, Base64.DEFAULT);
        /* Get the Key */
        PKCS8EncodedKeySpec privKeySpec = new PKCS8EncodedKeySpec(privKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(privKeySpec);

        Cipher decCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        decCipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decryptedText = decCipher.doFinal(messageBytes);
        String res = new String(decryptedText,"UTF-8");

        return res;

    }


    public static String encryptRsa(String messageToEnc, String pubKeyString)  {
        try {
            Cipher encCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // convert the modulus to BigInteger
            BigInteger modulus = new BigInteger(1, Base64.decode(pubKeyString, Base64.NO_WRAP));
            // public exponent AQAB
            byte[] exponent = Base64.decode("AQAB", Base64.NO_WRAP);
            BigInteger e = new BigInteger(1, exponent);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec pubSpec = new RSAPublicKeySpec(modulus, e);
            PublicKey publicKey = keyFactory.generatePublic(pubSpec);
            encCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding limits the UTF-8 message to the key length in bytes minus 11;
            // for a 2048-bit key that is 256 - 11 = 245 bytes. Longer input throws, and
            // sneakyThrow passes the exception on unchanged.
            byte[] cipherText = encCipher.doFinal(messageToEnc.getBytes("UTF-8"));
            return Base64.encodeToString(cipherText, Base64.NO_WRAP);

        } catch (Throwable t)  {
            throw sneakyThrow(t);
        }
    }


////////////////////////////////////////////////////////////////////////////////////////////////////


    public final void putSecureString(String keyName, String plainText ) {
        SharedPreferences.Editor editor = prefs.edit();
        String realKeyName =AppUtils.getImei(activity) + keyName;
        // Each plaintext byte is XORed with the key byte at the same index, wrapping around; with
        // a 20-byte key, byte 25 uses key byte 5. getBytes uses the platform default charset, and
        // a null plainText passes null to putString.
        byte[] ciphertext = plainText ==null? null :xorBytes(plainText.getBytes(), realKeyName.getBytes());
        editor.putString(keyName, plainText==null?null: new String(Base64.encode(ciphertext, Base64.DEFAULT)));
        editor.apply();
    }
    public final String getSecureString(Activity activity, String keyName, String defaultVal) {
        try {
            String encPass = prefs.getString(keyName, "");

            // The XOR key is rebuilt from the activity argument rather than the field, and it must
            // equal the one putSecureString used for the value to decode.
            String realKeyName =AppUtils.getImei(activity) + keyName;
            byte[] ciphertext = encPass ==null? null :xorBytes(Base64.decode(encPass, Base64.DEFAULT), realKeyName.getBytes());
            String clearTextPass = ciphertext==null ? null : new String(ciphertext );

            // A missing preference reads as "", decodes to an empty string and returns defaultVal.
            // Any exception, including one from getImei, returns "" rather than defaultVal.
            return !clearTextPass.isEmpty()? clearTextPass: defaultVal;
        }
        catch (Exception e){
            return "";
        }

    }


////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String toXmlString(RSAPublicKey rsaKey) {
        String xmlString = "";
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();
            // Without this the JDK's transformer adds standalone="no", which stripXmlWrapper keeps.
            doc.setXmlStandalone(true);

            Element keyValue = doc
                    .createElement("RSAKeyValue");
            doc.appendChild(keyValue);
            Element modulus = doc.createElement("Modulus");
            keyValue.appendChild(modulus);
            byte[] modulusBARaw = rsaKey.getModulus().toByteArray();
            // padNum ends as the count of leading zero bytes. Example: a 2048-bit modulus with its
            // top bit set gives 257 bytes from toByteArray, led by one 0x00 sign byte, so padNum
            // becomes 1 and 256 bytes are copied.
            int padNum = -1;
            //the XML value does not include the leading zero bytes of the modulus
            for (int i = 0; i < modulusBARaw.length && modulusBARaw[i] == 0; i++) { padNum = i; }
            padNum++;
            byte[] modulusBAPadded = new byte[modulusBARaw.length - padNum];
            System.arraycopy(modulusBARaw, padNum, modulusBAPadded, 0, modulusBAPadded.length);

            Node modulusDataNode = doc.createTextNode(new String(Base64.encodeToString(modulusBAPadded, Base64.NO_WRAP)));
            modulus.appendChild(modulusDataNode);

            Element exponent = doc.createElement("Exponent");
            keyValue.appendChild(exponent);
            byte[] exponentBARaw = rsaKey.getPublicExponent().toByteArray();

            Node exponentNodeData = doc.createTextNode(new String(Base64.encodeToString(exponentBARaw, Base64.NO_WRAP)));
            exponent.appendChild(exponentNodeData);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer trans = tf.newTransformer();
            StringWriter sw = new StringWriter();
            trans.transform(new DOMSource(doc), new StreamResult(sw));
            xmlString = sw.getBuffer().toString();

        } catch (Throwable t)  { throw sneakyThrow(t); }


        return xmlString;
    }


    public static RSAPublicKey parsePublicKey(String keyValue) throws NoSuchAlgorithmException, InvalidKeySpecException {

        // Accepts either the full RSAKeyValue XML with exponent AQAB or a bare Base64 modulus. The
        // exponent is taken as AQAB whatever the input says.
        String theModulus = keyValue
                .replace("<RSAKeyValue><Modulus>", "")
                .replace("</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>", "");

        byte[] modulusBytes = Base64.decode(theModulus, Base64.NO_WRAP);
        byte[] exponent = Base64.decode("AQAB", Base64.NO_WRAP);

        BigInteger modulus = new BigInteger(1, modulusBytes);
        BigInteger e = new BigInteger(1, exponent);

        // Get Public Key Parameter
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKeySpec pubSpec = new RSAPublicKeySpec(modulus, e);
        RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(pubSpec);

        return pubKey;

    }



    public static String getStoredKeyString(Activity activity) throws NoSuchAlgorithmException, InvalidKeySpecException {
        activity.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE);
        // Reads the saved server key under getImei + SPKE, parses it and writes it back as
        // RSAKeyValue XML, so a stored bare modulus comes out wrapped.
        String  xmlKeyString = AppBaseActivity.getDecryptedPreference(activity,getSpkeKeyName(activity));
        RSAPublicKey storedPublicKey =  parsePublicKey( xmlKeyString );

        return toXmlString( storedPublicKey);
    }
    public static String getSpkeKeyName(Activity activity){
        return AppUtils.getImei(activity) + "SPKE";
    }

    /**
     * The server key saved by requestPK, or "" when none is saved.
     */
    public static String loadStoredKey(Activity activity) {
        return AppBaseActivity.getDecryptedPreference(activity, getSpkeKeyName(activity));
    }

    /**
     * The saved server key when there is one, otherwise the built-in one, as the bare modulus
     * encryptRsa takes.
     */
    public String resolvePublicKey(Activity activity, String storedKey, String builtInKey) {
        // Example: an empty storedKey and a built-in XML key give the built-in modulus without its
        // wrapper, while a stored bare modulus passes through stripXmlWrapper unchanged. storedKey
        // must not be null.
        return stripXmlWrapper(storedKey.isEmpty() ? builtInKey : storedKey);
    }

    public static byte[] xorBytes(byte[] a, byte[] b) {
        // The result has the length of a, and b repeats cyclically. b must be non-empty, since i %
        // 0 throws ArithmeticException.
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++)
            result[i] = (byte) (a[i] ^ b[i % b.length]);
        return result;
    }

    //rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unwrapped; the RuntimeException
        // return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
    ////////////////////////////////////////////////////////////////////////////////////////
}
