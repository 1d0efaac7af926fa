/*
 * Decides whether the program is licensed by checking a DSA signature over a license file. The
 * file comes from a path given through setLicensePath, or else from the working directory and then
 * the user's home. Its bytes are read as an X.509 public key, and a fixed signature is verified
 * against those same bytes. The result is kept in a static flag that isLicensed returns, and a
 * valid file is copied to the default places it was not read from.
 */
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

final class LicenseChecker implements Constants {
	private static String userHome = System.getProperty("user.home");
	private static boolean licensed = false;
	private static String licensePath = "license.px";
	private static boolean useCustomPath = false;

	static {
		System.getProperty("java.io.tmpdir");
		System.getProperty("file.separator");
		long[] ticks = { 0L, 0L };
	}

	public LicenseChecker() {
		new DesCipher();
	}

	/**
	 * callCopy[0] stays true when the file was found in the working directory, so it is copied to
	 * home. callCopy[1] is set true only when the file came from home, so it is copied back to the
	 * working directory.
	 */
	protected static boolean checkLicense() {
		boolean[] callCopy = { true, true };

		try {
			File check;
			if (useCustomPath) {
				check = new File(licensePath);

				// A missing custom file clears the custom flag, so the next call searches the
				// default places.
				if (!check.exists()) {
					useCustomPath = false;
					return false;
				}
			} else {
				check = new File("license.px");
				if (!check.exists()) {
					callCopy[0] = false;
					check = new File(userHome + "/license.px");

					if (!check.exists()) {
						return false;
					}

					callCopy[1] = true;
				} else {
					callCopy[1] = false;
				}
			}
			FileInputStream in = new FileInputStream(check);

			// The whole file is read in one call and decoded as an encoded public key.
			byte[] encKey = new byte[in.available()];

			in.read(encKey);
			in.close();

			X509EncodedKeySpec magicKeySpec = new X509EncodedKeySpec(encKey);
			KeyFactory keyFactory = KeyFactory.getInstance("DSA", "SUN");

			PublicKey publicKey = keyFactory.generatePublic(magicKeySpec);
			byte[] sig = FileUtil.decodeBase64("MCwCFDuvEigx7m1otDzlo2H2M32TI84/AhRLlftI0V1dXxK4HPoVZDoD4DA7Gw==");

			Signature signature = Signature.getInstance("SHA1withDSA", "SUN");

			signature.initVerify(publicKey);
			FileInputStream fis = new FileInputStream(check);
			BufferedInputStream bufin = new BufferedInputStream(fis);
			byte[] buffer = new byte[1024];
			while (bufin.available() != 0) {
				int len = bufin.read(buffer);
				signature.update(buffer, 0, len);
			}

			bufin.close();

			// licensed is only assigned here, so an early return or an exception keeps the value
			// from any earlier call, which starts false.
			licensed = signature.verify(sig);
		} catch (Exception e) {
			ErrorLogger.logSevere(e.toString() + "KeyCheck:checkx", 1);
		}
		if (licensed) {
			if (useCustomPath) {
				FileUtil.copyFile(licensePath, "license.px");
				FileUtil.copyFile(licensePath, userHome + "/license.px");
				useCustomPath = false;
			} else {
				if (callCopy[0]) {
					FileUtil.copyFile("license.px", userHome + "/license.px");
				}
				if (callCopy[1]) {
					FileUtil.copyFile(userHome + "/license.px", "license.px");
				}
			}
		}
		return licensed;
	}

	/**
	 * The next checkLicense reads this path first, and a successful check clears the flag again.
	 */
	protected static void setLicensePath(String licenseURL) {
		licensePath = licenseURL;
		useCustomPath = true;
	}

	protected static boolean isLicensed() {
		return licensed;
	}
}
