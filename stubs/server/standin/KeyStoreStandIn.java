package standin;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the device's Android Keystore (the "AndroidKeyStore" provider), which Robolectric
 * does not have: AES keys made by KeyGenerator.getInstance("AES", "AndroidKeyStore") with a
 * KeyGenParameterSpec are kept in memory under their alias for this JVM, and KeyStore
 * "AndroidKeyStore" gives them back by alias. The keys are plain JVM AES keys, so the cipher work is
 * the JVM's own. StandIns.start installs it.
 */
public final class KeyStoreStandIn extends Provider {

	private static final Map<String, Key> KEYS = new ConcurrentHashMap<String, Key>();

	private KeyStoreStandIn() {
		super("AndroidKeyStore", "1.0", "stand-in for the Android Keystore");
		put("KeyStore.AndroidKeyStore", Store.class.getName());
		put("KeyGenerator.AES", Generator.class.getName());
	}

	static void install() {
		if (Security.getProvider("AndroidKeyStore") == null) {
			Security.addProvider(new KeyStoreStandIn());
		}
	}

	/** Makes an AES key and keeps it under the spec's alias. */
	public static final class Generator extends KeyGeneratorSpi {
		private String alias;

		@Override
		protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
			alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
		}

		@Override
		protected void engineInit(SecureRandom random) {
			throw new UnsupportedOperationException("the Android Keystore needs a KeyGenParameterSpec");
		}

		@Override
		protected void engineInit(int keysize, SecureRandom random) {
			engineInit(random);
		}

		@Override
		protected SecretKey engineGenerateKey() {
			try {
				SecretKey key = KeyGenerator.getInstance("AES").generateKey();
				KEYS.put(alias, key);
				return key;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Gives the keys back by alias; nothing is loaded from a stream, and no other entry is kept. */
	public static final class Store extends KeyStoreSpi {
		@Override
		public void engineLoad(InputStream stream, char[] password) {
		}

		@Override
		public Key engineGetKey(String alias, char[] password) {
			return KEYS.get(alias);
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineDeleteEntry(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Enumeration<String> engineAliases() {
			throw new UnsupportedOperationException();
		}

		@Override
		public int engineSize() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException();
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			throw new UnsupportedOperationException();
		}
	}
}
